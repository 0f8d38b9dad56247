/*
 * Holds a customization choice and a topping, so that when an updated sale detail comes back,
 * EditToppingNewFragment can apply it to them. The action code decides whether the update is
 * handled as a sub-topping change or a topping change.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.fragment.order.base.SaleItemCallback;
import com.norrevik.fabi.fragment.order.base.SaleUpdateCallback;
import com.norrevik.fabi.model.customization.CustomizationChoice;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;

public final class ToppingSaleItemListener implements SaleUpdateCallback, SaleItemCallback {
    public final int action;
    public final CustomizationChoice customization;
    public final EditToppingNewFragment fragment;
    public final SaleTopping saleItem;

    public ToppingSaleItemListener(EditToppingNewFragment fragment, CustomizationChoice customizationChoice, SaleTopping saleTopping, int action) {
        this.action = action;
        this.fragment = fragment;
        this.customization = customizationChoice;
        this.saleItem = saleTopping;
    }

    @Override
    public final void onSaleUpdated(SaleDetail2 saleDetail) {
        // Code 0 applies a sub-topping change; any other code applies a topping change. Both pass
        // the same customization and topping plus the incoming detail.
        switch (this.action) {
            case 0:
                EditToppingNewFragment.applySubToppingChange(this.fragment, this.customization, this.saleItem, saleDetail);
                return;
            default:
                EditToppingNewFragment.applyToppingChange(this.fragment, this.customization, this.saleItem, saleDetail);
                return;
        }
    }
}
