/*
 * Links table rows and the create dialog back to TableManageFragment: selecting a table opens it
 * for editing, and a save triggers a full reload of the sections and the list.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import com.norrevik.fabi.model.table.DiningTable;

import tableview.AreaSelectListener;

public final class TableManageRefreshListener implements AreaSelectListener, TableSaveListener {
    public final TableManageFragment fragment;

    public TableManageRefreshListener(TableManageFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public void onTableSelected(DiningTable table) {
        fragment.openCreateTable(table);
    }

    @Override
    public void onTableSaved() {
        TableManageFragment.reloadTables(fragment);
    }
}
