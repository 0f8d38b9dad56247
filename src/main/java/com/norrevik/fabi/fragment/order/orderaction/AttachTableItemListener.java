/*
 * Handles taps in the attach-table picker. A tap attaches the tapped DiningTable to the current
 * sale through the fragment's listener and then closes the dialog. Long taps do nothing.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.fragment.order.base.OrderMenuActions;
import com.norrevik.fabi.model.table.DiningTable;
import tableview.TableChangeListener;

public class AttachTableItemListener implements TableChangeListener {
    final AttachTableFragment fragment;

    public AttachTableItemListener(AttachTableFragment attachTableFragment) {
        this.fragment = attachTableFragment;
    }

    @Override
    public final void onTableClick(DiningTable diningTable) {
        ((OrderMenuActions) AttachTableFragment.getListener(this.fragment)).menu.attachTableToSale(diningTable);
        this.fragment.dismissDialog(false, false);
    }

    @Override
    public final void onTableLongClick(DiningTable diningTable) {
    }
}
