/*
 * Handles the two header actions of TableManageFragment: kind 0 goes back, and any other kind
 * opens an empty create-table dialog if the user holds the create permission.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.view.View;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public final class TableManageClickListener implements View.OnClickListener {
    public final TableManageFragment fragment;

    // Selects which button of the fragment this listener serves
    public final int kind;

    public TableManageClickListener(TableManageFragment fragment,
                             final int kind) {
        super();

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {

            case 0:
                TableManageFragment.onBackClick(fragment);
                break;

            default:
                // The permission is read from the local data store on every click, so a change in
                // permission takes effect without rebuilding the screen. Without the permission,
                // only a toast appears.
                if (App.getInstance()
                        .getLocalDataStore().hasPermission("POS_TAB.CREATE")) {
                    fragment.openCreateTable(null);
                } else {
                    PosHelper.toast(R.string.mess_permission);
                }
                break;
        }
    }
}
