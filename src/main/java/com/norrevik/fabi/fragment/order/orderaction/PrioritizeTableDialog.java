/*
 * Confirmation dialog for RequestKDSFragment whose header and message come from app string
 * resources. Confirming submits all items through the fragment, while cancelling only closes the
 * dialog.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class PrioritizeTableDialog extends AlertActionDialog {
    final RequestKDSFragment fragment;

    public PrioritizeTableDialog(RequestKDSFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_prioritize_table);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // Items are submitted before dismiss runs, so the dialog stays up until submitAllItems
        // returns.
        RequestKDSFragment.submitAllItems(this.fragment);
        dismiss();
    }
}
