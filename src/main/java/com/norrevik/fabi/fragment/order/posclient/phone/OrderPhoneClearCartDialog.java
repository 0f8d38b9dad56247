/*
 * Confirm dialog for clearing the phone cart. Its header and message are read from the host
 * activity of the order fragment.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class OrderPhoneClearCartDialog extends AlertActionDialog {
    final OrderPhoneClientFragment fragment;

    public OrderPhoneClearCartDialog(OrderPhoneClientFragment orderPhoneClientFragment, Context context) {
        super(context);
        this.fragment = orderPhoneClientFragment;
    }

    @Override
    public final String getHeaderText() {
        // The strings come from the fragment's host activity here, whereas the other dialogs in
        // this package use App.getInstance().
        return OrderPhoneClientFragment.getHostActivity(this.fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return OrderPhoneClientFragment.getHostActivity(this.fragment).getString(R.string.mess_clear_cart);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // OK calls toggleFullscreenVideo on the fragment before closing, while cancel only closes.
        this.fragment.toggleFullscreenVideo();
        dismiss();
    }
}
