/*
 * Decides what selecting a topping does. It looks up the topping's ItemDetail in the fragment's
 * keyed map and then opens the sub-topping dialog, increments the topping, or opens the sale
 * detail dialog.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.holder.item.SaleItemSelectListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleTopping;

import java.util.Objects;

public class ToppingNewItemListener implements SaleItemSelectListener {
    final ToppingNewFragment fragment;

    public ToppingNewItemListener(ToppingNewFragment toppingNewFragment) {
        this.fragment = toppingNewFragment;
    }

    @Override // com.norrevik.fabi.holder.item.SaleItemSelectListener
    public final void onSaleItemSelected(SaleTopping saleTopping) {
        // The key is the item id followed by the hash group, e.g. id "A1" and group "G2" give
        // "A1G2"; a key with no match returns without any action.
        ItemDetail itemDetail = (ItemDetail) ToppingNewFragment.getItemsByKey(this.fragment).get(saleTopping.getItemIdOrEmpty() + saleTopping.getHashGroupOrEmpty());
        Objects.toString(itemDetail);
        if (itemDetail == null) {
            return;
        }
        // Items with customization options go to the sub-topping dialog first. Otherwise an item
        // with eatWith equal to 1 is just incremented, and any other value opens the sale detail
        // dialog.
        if (itemDetail != null && itemDetail.getCustomizations() != null && itemDetail.getCustomizations().getOptions() != null) {
            ToppingNewFragment.openSubToppingDialog(this.fragment, itemDetail, saleTopping);
        } else if (itemDetail.getEatWith() == 1) {
            ToppingNewFragment.incrementItem(this.fragment, saleTopping);
        } else {
            ToppingNewFragment.openSaleDetailDialog(this.fragment, itemDetail, saleTopping);
        }
    }
}
