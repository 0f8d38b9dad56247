/*
 * Alert shown when the local server connection is lost. OK finishes the cart order's pending
 * change through the change tracker, passing false, and then finishes the host activity. Cancel
 * only closes the dialog and leaves the screen as it is.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertMessageDialog;

public class OrderPhoneLostConnectDialog extends AlertMessageDialog {
    final OrderPhoneClientFragment  fragment;
    public OrderPhoneLostConnectDialog(OrderPhoneClientFragment fragment, Context context) {
        super(context);
        this.fragment=fragment;
    }
    @Override
    public final void onOkClicked() {
        OrderPhoneClientFragment.getOrderChangeTracker(fragment).finishChange(OrderPhoneClientFragment.getCart(fragment).getOrder(), false);
        OrderPhoneClientFragment.getHostActivity(fragment).finish();
        dismiss();
    }
    @Override
    public final void onCancelClicked() {
        OrderPhoneClientFragment.getHostActivity(fragment);
        dismiss();
    }
    @Override
    public final String getHeaderText() { return null; }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.local_server_lost_connect);
    }
}
