/*
 * Alert shown on back navigation after the connection was lost. OK finishes the host activity,
 * while Cancel resets the fragment's lost-connection counter and keeps the screen open. Both
 * buttons dismiss the dialog. The message comes from a string resource, and the header is null.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertMessageDialog;

public class OrderPhoneBackDialog extends AlertMessageDialog {
    final OrderPhoneClientFragment fragment;
    public OrderPhoneBackDialog(OrderPhoneClientFragment fragment, Context context) {
        super(context);
        this.fragment=fragment;
    }

    @Override
    public final void onOkClicked() {
        OrderPhoneClientFragment.getHostActivity(fragment).finish();
        dismiss();
    }

    @Override
    public final void onCancelClicked() {
        OrderPhoneClientFragment. resetLostConnectCount(fragment);
        dismiss();
    }

    @Override
    public final String getHeaderText() { return null; }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.back_mess_lost_connect);
    }
}
