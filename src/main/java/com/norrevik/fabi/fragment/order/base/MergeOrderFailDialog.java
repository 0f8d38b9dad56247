/*
 * Alert reporting a failed order merge. The title is fixed, and the body is the string resource
 * given at construction, read through BaseOrderAllNew.getString; OK and Cancel both just close.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class MergeOrderFailDialog extends AlertActionDialog {
    final BaseOrderAllNew order;
    /**
     * Must be a valid string resource id, or getString throws Resources.NotFoundException when the
     * message is built.
     */
    final int messageRes;

    public MergeOrderFailDialog(BaseOrderAllNew orderAllNew, Context context, int i) {
        super(context);
        this.order = orderAllNew;
        this.messageRes = i;
    }

    @Override
    public final String getHeaderText() {
        return this.order.getString(R.string.merge_order_fail_title);
    }

    @Override
    public final String getMessageText() {
        return this.order.getString(this.messageRes);
    }

    @Override
    public final void onOk() {
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
