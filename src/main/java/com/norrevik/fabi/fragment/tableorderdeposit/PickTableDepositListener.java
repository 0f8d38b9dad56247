/*
 * Hands a tapped table to the picker's listener and then closes the picker; long presses do
 * nothing.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.model.table.DiningTable;

import tableview.TableChangeListener;

public class PickTableDepositListener implements TableChangeListener {

    final PickTableDepositFragment fragment;

    public PickTableDepositListener(PickTableDepositFragment fragment1) {
        this.fragment = fragment1;
    }

    @Override
    public final void onTableClick(DiningTable table) {
        // The callback runs before dismissDialog, so the chosen table is delivered while the
        // dialog is still shown.
        PickTableDepositFragment.getListener(fragment).onTableSelected(table);
        fragment.dismissDialog(false, false);
    }

    @Override
    public final void onTableLongClick(DiningTable table) {
    }
}
