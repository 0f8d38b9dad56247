/*
 * Handles taps on topping rows: a tap opens sub-toppings for items that have customization options
 * and otherwise raises the quantity, and a long press zeroes a topping's quantity unless that
 * quantity is fixed.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.holder.item.SaleItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleTopping;

import java.util.Objects;

public class ToppingItemCallback implements SaleItemActionListener {

    final ToppingFragment host;

    public ToppingItemCallback(ToppingFragment host) {
        this.host = host;
    }

    @Override
    public final void onSaleItemClick(SaleTopping topping) {
        // The lookup key is the item id, or empty, followed by the type id; for example, id "T5"
        // and type 2 give "T52".
        String key = topping.getItemIdOrEmpty() + topping.getItemTypeId();
        ItemDetail detail = (ItemDetail) ToppingFragment.getItemsByKey(host).get(key);
        Objects.toString(detail);

        // A missing item, missing customizations or missing options each fall back to increasing
        // the quantity.
        if (detail != null && detail.getCustomizations() != null && detail.getCustomizations().getOptions() != null) {
            ToppingFragment.showSubTopping(host, detail, topping);
            return;
        }
        ToppingFragment.increaseQuantity(host, topping);
    }

    @Override
    public final void onSaleItemLongClick(SaleTopping topping) {
        if (host.isQuantityFixed(topping)) {
            return;
        }
        topping.setQuantity(0.0);
        ToppingFragment.getToppingAdapter(host).notifyDataSetChanged();
        host.updateConfirmButton();
    }
}
