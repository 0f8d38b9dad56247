/*
 * Implemented by TableManageRefreshListener, which reloads the whole table list whenever
 * onTableSaved is called.
 */
package com.norrevik.fabi.fragment.area.manage.table;

public interface TableSaveListener {
    void onTableSaved();
}
