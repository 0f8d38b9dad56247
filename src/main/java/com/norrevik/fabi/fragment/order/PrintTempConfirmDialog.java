/*
 * A confirmation shown before a temporary print, with a fixed title and a caller-chosen message
 * resource, both read through the fragment. Confirm closes the dialog first and then has the
 * fragment save and print; cancel only closes.
 */
package com.norrevik.fabi.fragment.order;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class PrintTempConfirmDialog extends AlertActionDialog {
    /**
     * Any string resource id; it is passed straight to getString when the message is shown.
     */
    final int messageResId;
    final OrderTaTabletFragment fragment;

    public PrintTempConfirmDialog(OrderTaTabletFragment fragment, Context context, int messageResId) {
        super(context);
        this.fragment = fragment;
        this.messageResId = messageResId;
    }

    @Override
    public final String getHeaderText() {
        return fragment.getString(R.string.confirm_before_print_temp_title);
    }

    @Override
    public final String getMessageText() {
        return fragment.getString(this.messageResId);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        dismiss();
        OrderTaTabletFragment.saveAndPrint(fragment);
    }
}
