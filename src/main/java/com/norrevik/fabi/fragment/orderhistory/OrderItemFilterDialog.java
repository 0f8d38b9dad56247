/*
 * Item picker for order history: choosing an item sets it as the fragment's item filter and
 * reloads the list.
 */
package com.norrevik.fabi.fragment.orderhistory;

import android.content.Context;

import com.norrevik.fabi.model.item.ItemDetail;

import java.util.ArrayList;

public class OrderItemFilterDialog extends ItemFilterDialog {
    final OrderHistoryFragment fragment;

    public OrderItemFilterDialog(
            OrderHistoryFragment fragment,
            Context context,
            String queryValue,
            ArrayList<ItemDetail> items
    ) {
        super(context, queryValue, items);
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(ItemDetail item) {
        OrderHistoryFragment.getItemIdText(fragment).setText(item.getItemName());
        // The id must be set before loadFilteredOrders, whose branch depends on it being
        // non-empty; the clear button is shown afterwards for the same id.
        OrderHistoryFragment.setItemId(fragment, item.getItemId());
        fragment.loadFilteredOrders();
        fragment.updateClearButton();
        dismiss();
    }
}
