/*
 * Receives the chosen DiningTable; DialogFragmentCallbackAdapter implements it.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.model.table.DiningTable;

public interface TableSelectionCallback {
    void onTableSelected(DiningTable table);
}
