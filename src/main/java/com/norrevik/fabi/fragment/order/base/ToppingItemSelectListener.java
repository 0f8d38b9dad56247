/*
 * Decides what happens when a topping line in ToppingNewFragment is tapped, based on the matching
 * item in the fragment's lookup map.
 */
package com.norrevik.fabi.fragment.order.base;

import java.util.Objects;

import com.norrevik.fabi.holder.item.SaleItemSelectListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleTopping;

public class ToppingItemSelectListener implements SaleItemSelectListener {
    final ToppingNewFragment fragment;

    public ToppingItemSelectListener(ToppingNewFragment toppingNewFragment) {
        this.fragment = toppingNewFragment;
    }

    @Override
    public final void onSaleItemSelected(SaleTopping item) {
        // The lookup key joins the item id and the hash group, e.g. id A1 and group g2 give A1g2.
        String key = item.getItemIdOrEmpty() + item.getHashGroupOrEmpty();
        ItemDetail itemDetail = (ItemDetail) ToppingNewFragment.getItemsByKey(fragment).get(key);
        Objects.toString(itemDetail);
        // An item with customization options opens the sub-topping dialog, and an item with
        // eatWith equal to 1 calls incrementItem. Anything else, including an item that was not
        // found, opens the sale detail dialog with a possibly null item.
        if (itemDetail != null && itemDetail.getCustomizations() != null
                        && itemDetail.getCustomizations().getOptions() != null) {
            ToppingNewFragment.openSubToppingDialog(fragment, itemDetail, item);
        } else if (itemDetail != null && itemDetail.getEatWith() == 1) {
            ToppingNewFragment.incrementItem(this.fragment, item);
        } else {
            ToppingNewFragment.openSaleDetailDialog(fragment, itemDetail, item);
        }
    }
}
