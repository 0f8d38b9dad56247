package com.norrevik.fabi.fragment.area.manage.table;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

/**
 * Asks before the table form is closed; OK closes it without saving.
 */
public class CloseConfirmDialog extends AlertActionDialog {
    final CreateTableManageFragment fragment;

    public CloseConfirmDialog(CreateTableManageFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public String getHeaderText() {
        return App.getInstance().getStringRes(R.string.printer_confirm_discard_title);
    }

    @Override
    public String getMessageText() {
        return App.getInstance().getStringRes(R.string.printer_confirm_discard_body);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onOk() {
        dismiss();
        fragment.dismissDialog(false, false);
    }
}
