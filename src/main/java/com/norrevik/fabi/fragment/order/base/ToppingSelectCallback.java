/*
 * Callback that feeds an updated SaleDetail2 back into a ToppingNewFragment, together with the
 * customization choice and sale topping captured at construction. The index selects the handler: 0
 * calls applyChoiceAndRefresh, and every other value, negatives included, calls
 * applySelectionAndRefresh.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.model.customization.CustomizationChoice;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;

public final class ToppingSelectCallback
    implements SaleItemCallback, SaleUpdateCallback
{
    public ToppingSelectCallback(ToppingNewFragment toppingnewfragment, CustomizationChoice customizationchoice, SaleTopping saletopping, int i)
    {
        index = i;
        fragment = toppingnewfragment;
        customization = customizationchoice;
        saleItem = saletopping;
    }

    @Override
    public final void onSaleUpdated(SaleDetail2 saledetail2)
    {
        int act = index;
        switch (act)
        {
        // The default branch is written first, but Java still matches case 0 exactly, so the order
        // of the branches has no effect.
        default:
        {
            CustomizationChoice customization2 = customization;
            SaleTopping saleitem2 = saleItem;
            ToppingNewFragment.applySelectionAndRefresh(fragment, customization2, saleitem2, saledetail2);
            break;
        }
        case 0:
            CustomizationChoice customization1 = customization;
            SaleTopping saleitem1 = saleItem;
            ToppingNewFragment.applyChoiceAndRefresh(fragment, customization1, saleitem1, saledetail2);
            break;
        }
    }

    public final CustomizationChoice customization;
    public final int index;
    public final SaleTopping saleItem;
    public final ToppingNewFragment fragment;
}
