/*
 * Confirmation dialog for the prioritise-table action. Its header and message come from app string
 * resources, and only the OK button contacts the fragment, by sending the push-on-top request.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class RequestKDSPrioritizeDialog extends AlertActionDialog {
    final RequestKDSClientFragment fragment;

    public RequestKDSPrioritizeDialog(RequestKDSClientFragment requestKDSClientFragment, Context context) {
        super(context);
        this.fragment = requestKDSClientFragment;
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
        // The request goes out before the dialog is dismissed. Cancel closes the dialog without
        // touching the fragment.
        RequestKDSClientFragment.sendPushSaleOnTop(this.fragment);
        dismiss();
    }
}
