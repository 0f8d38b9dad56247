/*
 * Confirmation dialog for the table form: confirming calls CreateTableManageFragment.resetSize and
 * then closes, while cancelling only closes and leaves the form unchanged. The header and message
 * are fetched from string resources through App each time the base dialog asks for them.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class TableOptionsDialog extends AlertActionDialog {
    final CreateTableManageFragment fragment;

    public TableOptionsDialog(CreateTableManageFragment fragment, Context context) {
        super(context);

        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onOk() {
        CreateTableManageFragment.resetSize(fragment);
        dismiss();
    }

    @Override
    public String getHeaderText() {
        return App.getInstance()
                .getStringRes(R.string.title_confirm_reload_table);
    }

    @Override
    public String getMessageText() {
        return App.getInstance()
                .getStringRes(R.string.message_confirm_reload_table);
    }
}
