/*
 * Asks the user to confirm clearing every order on the LAN server. It works like the single-order
 * dialog but uses the clear-all message.
 */
package com.norrevik.fabi.fragment.so;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class ClientLanDeleteAllDialog extends AlertActionDialog {

    final SoOrderClientLanFragment fragment;

    public ClientLanDeleteAllDialog(SoOrderClientLanFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return SoOrderClientLanFragment.activityForDeleteAllTitle(this.fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return SoOrderClientLanFragment.activityForDeleteAllMessage(this.fragment).getString(R.string.mess_clear_so);
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }

    @Override
    public final void onOk() {
        // "DELETE_ALL" is sent through the same delete call in place of a bill id, so the fragment
        // refreshes only after a "1" reply.
        SoOrderClientLanFragment.deleteSoOrder(this.fragment, "DELETE_ALL");
        this.dismiss();
    }
}
