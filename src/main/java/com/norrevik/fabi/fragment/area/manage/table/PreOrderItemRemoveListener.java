/*
 * Forwards the remove action of a row in the pre-order adapter to PreOrderItemFragment.removeItem,
 * which drops the item and refreshes the list.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import com.norrevik.fabi.holder.item.ItemTagInterface;
import com.norrevik.fabi.model.item.ItemDetail;

public class PreOrderItemRemoveListener implements ItemTagInterface {

    final PreOrderItemFragment fragment;

    public PreOrderItemRemoveListener(PreOrderItemFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onItemRemove(ItemDetail d) {
        PreOrderItemFragment.removeItem(fragment, d);
    }
}
