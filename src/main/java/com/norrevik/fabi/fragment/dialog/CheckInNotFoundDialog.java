/*
 * Alert opened from the check-in debt fragment, with a notice header and the member-lookup message
 * taken from string resources. Cancel only closes it. OK closes it and then opens the offline
 * customer-debt creation dialog on the fragment's activity, wired back to the same check-in
 * fragment through a CheckInScanCallback.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class CheckInNotFoundDialog extends AlertActionDialog {
    final DialogCheckInDebtFragment fragment;

    public CheckInNotFoundDialog(DialogCheckInDebtFragment f, Context context) {
        super(context);
        fragment = f;
    }

    @Override
    public String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_find_member);
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }

    @Override
    public void onOk() {
        this.dismiss();
        DialogCreateCustomerDebtOfflineFragment newFragment = DialogCreateCustomerDebtOfflineFragment.newInstance(new CheckInScanCallback(this.fragment));
        // DIALOGCHECKGIN is the tag under which the new dialog is added to the fragment manager.
        newFragment.show(this.fragment.activity.getSupportFragmentManager(), "DIALOGCHECKGIN");
    }
}
