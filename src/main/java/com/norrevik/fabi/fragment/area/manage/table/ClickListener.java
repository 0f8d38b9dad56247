/*
 * Routes clicks from the views of the table create/edit dialog to CreateTableManageFragment. Each
 * view gets its own listener instance, and the int kind set at construction decides which action
 * runs. Kind 0 closes the dialog through the fragment's instance method; the other kinds call
 * static helpers that take the fragment as an argument.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final CreateTableManageFragment fragment;

    // Selects which button of the fragment this listener serves
    public final int kind;

    public ClickListener(CreateTableManageFragment fragment,
                  final int kind) {
        super();

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {

            case 0:
                fragment.dismissDialog(false, false);
                break;

            case 1:
                CreateTableManageFragment.saveTable(fragment);
                break;

            case 2:
                CreateTableManageFragment.updateStatusFromSwitch(fragment);
                break;

            case 3:
                CreateTableManageFragment.showAreaMenu(fragment);
                break;

            case 4:
                CreateTableManageFragment.showSourceMenu(fragment);
                break;

            case 5:
                CreateTableManageFragment.showOptionsDialog(fragment);
                break;

            // Any kind outside 0 to 5, including negative values, opens the pre-order dialog.
            default:
                CreateTableManageFragment.openPreOrderDialog(fragment);
                break;
        }
    }
}
