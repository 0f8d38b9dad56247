/*
 * Handles gestures on topping rows in the topping editor. A tap looks up the row's ItemDetail and
 * either opens the sub-topping editor for it or raises the topping's quantity. A long tap on an
 * unselected row resets its quantity to zero and refreshes the list and save button. A selected
 * row keeps its quantity and shows a toast instead.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.item.SaleItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.ToastUtil;

import java.util.Objects;

public class ToppingItemListener implements SaleItemActionListener {
    final EditToppingFragment fragment;

    public ToppingItemListener(EditToppingFragment editToppingFragment) {
        this.fragment = editToppingFragment;
    }

    @Override
    public final void onSaleItemClick(SaleTopping saleTopping) {
        // The key is getItemIdOrEmpty followed directly by getHashGroupOrEmpty, with no separator,
        // e.g. id "12" and group "ab" give key "12ab". A key with no entry yields null.
        ItemDetail itemDetail = (ItemDetail) EditToppingFragment.getItemsByKey(this.fragment).get(saleTopping.getItemIdOrEmpty() + saleTopping.getHashGroupOrEmpty());
        Objects.toString(itemDetail);
        // Only an item whose customizations hold option groups opens the sub-topping editor. A
        // missing detail or class just raises the quantity.
        if (itemDetail == null || itemDetail.getCustomizations() == null || itemDetail.getCustomizations().getOptions() == null) {
            EditToppingFragment.increaseToppingQuantity(this.fragment, saleTopping);
        } else {
            EditToppingFragment.openSubToppings(this.fragment, itemDetail, saleTopping);
        }
    }

    @Override
    public final void onSaleItemLongClick(SaleTopping saleTopping) {
        EditToppingFragment editToppingFragment = this.fragment;
        // A null topping skips the reset but still refreshes the adapter and the save button.
        if (saleTopping == null || !saleTopping.isSelected()) {
            if (saleTopping != null) {
                saleTopping.setQuantity(0.0d);
            }
            EditToppingFragment.getAdapter(this.fragment).notifyDataSetChanged();
            this.fragment.updateSaveButton();
            return;
        }
        // A selected topping is treated as fixed, so a long press does not clear it.
        ToastUtil.showToastText(editToppingFragment.getString(R.string.topping_quantity_fixed));
    }
}
