/*
 * Decides what selecting a topping item does, after looking up its ItemDetail by a key built from
 * the item id and hash group.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.holder.item.SaleItemSelectListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleTopping;

import java.util.Objects;

public class ToppingItemSelectListener implements SaleItemSelectListener {
    final EditToppingNewFragment fragment;

    public ToppingItemSelectListener(EditToppingNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSaleItemSelected(SaleTopping saleTopping) {
        // For example, item id A1 and hash group G2 give the key A1G2.
        String key = saleTopping.getItemIdOrEmpty() + saleTopping.getHashGroupOrEmpty();
        ItemDetail itemDetail = (ItemDetail) EditToppingNewFragment.getItemsByKey(this.fragment).get(key);
        Objects.toString(itemDetail);
        // Items with customization options open the sub-topping dialog, and unknown keys do
        // nothing. Items whose eatWith is 1 are incremented directly, and all others open the
        // add-sale-detail dialog.
        if (itemDetail != null && itemDetail.getCustomizations() != null && itemDetail.getCustomizations().getOptions() != null) {
            EditToppingNewFragment.showSubToppingDialog(this.fragment, itemDetail, saleTopping);
        } else if (itemDetail == null) {
            return;
        } else if (itemDetail.getEatWith() == 1) {
            EditToppingNewFragment.incrementTopping(this.fragment, saleTopping);
        } else {
            EditToppingNewFragment.showAddSaleDetailDialog(this.fragment, itemDetail, saleTopping);
        }
    }
}
