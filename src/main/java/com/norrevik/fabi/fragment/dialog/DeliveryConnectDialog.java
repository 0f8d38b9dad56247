/*
 * Notice shown when a delivery provider reports it is not active. It has a fixed header and a
 * message picked by provider, and both buttons only dismiss it.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class DeliveryConnectDialog extends AlertActionDialog {

    final String provider;
    final DialogPickSaleDeliFragment fragment;

    public DeliveryConnectDialog(DialogPickSaleDeliFragment fragment,
                                 Context context, String provider) {
        super(context);
        this.fragment = fragment;
        this.provider = provider;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        // Only the exact string "AHAMOVE" selects its message; every other value, null included,
        // gets the mess_check_connect_grab text.
        if ("AHAMOVE".equals(this.provider)) {
            return App.getInstance().getStringRes(R.string.mess_check_connect_ahamove);
        }
        return App.getInstance().getStringRes(R.string.mess_check_connect_grab);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        dismiss();
    }
}
