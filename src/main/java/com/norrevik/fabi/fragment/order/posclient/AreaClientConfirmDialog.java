/*
 * Shows a confirmation dialog with no header and the given message. On OK it asks the area client
 * to force-open the stored table with the stored remark. Both OK and cancel dismiss the dialog.
 */
package com.norrevik.fabi.fragment.order.posclient;

import android.content.Context;

import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.table.DiningTable;

public class AreaClientConfirmDialog extends AlertActionDialog {
    final BaseAreaClient client;
    final String message;
    final String remark;
    final DiningTable table;

    public AreaClientConfirmDialog(BaseAreaClient client, Context context, String message, String remark, DiningTable table) {
        super(context);
        this.client = client;
        this.message = message;
        this.remark = remark;
        this.table = table;
    }

    @Override
    public final String getHeaderText() {
        return null;
    }

    @Override
    public final String getMessageText() {
        return this.message;
    }

    @Override
    public final void onOk() {
        BaseAreaClient client = this.client;
        String note = this.remark;
        // The remark is passed on as the note. The dialog holds no result of its own, so what
        // follows depends on forceOpenTable.
        client.forceOpenTable(this.table, note);
        this.dismiss();
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }
}
