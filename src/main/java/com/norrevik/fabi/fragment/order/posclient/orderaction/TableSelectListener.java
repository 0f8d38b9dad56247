package com.norrevik.fabi.fragment.order.posclient.orderaction;

import androidx.annotation.NonNull;

import com.norrevik.fabi.model.table.DiningTable;
import tableview.TableChangeListener;

/**
 * Callback when user selects a table.
 */
public class TableSelectListener implements TableChangeListener {
    /**
     * Forwards a selected table to the fragment, then always calls dismissDialog(false, false).
     */
    final AttachTablePosClientFragment fragment;

    public TableSelectListener(@NonNull AttachTablePosClientFragment dialog) {
        fragment = dialog;
    }

    @Override
    public final void onTableClick(DiningTable table) {
        AttachTablePosClientFragment.onTableSelected(fragment, table);
        fragment.dismissDialog(false, false);
    }

    /**
     * Clearing a table is ignored.
     */
    @Override
    public final void onTableLongClick(DiningTable table) {
    }
}
