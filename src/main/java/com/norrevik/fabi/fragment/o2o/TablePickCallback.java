/*
 * Callback that receives the dining table the user picked.
 */
package com.norrevik.fabi.fragment.o2o;

import com.norrevik.fabi.model.table.DiningTable;

public interface TablePickCallback {
    void onTablePicked(DiningTable diningTable);
}
