/*
 * Click listener class shared by the check-in dialog's buttons, where kind picks the action. 0
 * skips check-in, 1 applies a voucher, 2 submits, 3 requests camera permission, 4 clears the
 * search text, and any other value opens member creation.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

public final class CheckInClickListener implements View.OnClickListener {

    public final int kind;
    public final DialogCheckInFragment fragment;


    public CheckInClickListener(DialogCheckInFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0:
                DialogCheckInFragment.onSkipCheckIn(this.fragment);
                return;
            case 1:
                DialogCheckInFragment.onApplyVoucher(this.fragment);
                return;
            case 2:
                // Submitting goes through the same fragment method that CheckInCallback.onScan
                // calls.
                this.fragment.submitCheckIn();
                return;
            case 3:
                DialogCheckInFragment.requestCameraPermission(this.fragment);
                return;
            case 4:
                DialogCheckInFragment.clearSearchText(this.fragment);
                return;
            default:
                // Any kind outside 0–4, including negative values, lands here.
                DialogCheckInFragment.onCreateMemberClick(this.fragment);
        }
    }
}
