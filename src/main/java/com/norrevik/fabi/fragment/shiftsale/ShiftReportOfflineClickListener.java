/*
 * A click handler for the offline shift report screen. Type 0 runs
 * ShiftReportOfflineFragment.onBackClicked with the clicked view, and any other type calls
 * showUnpaidItems.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.view.View;

public final class ShiftReportOfflineClickListener implements View.OnClickListener {
    public final int type;
    public final ShiftReportOfflineFragment fragment;

    public ShiftReportOfflineClickListener(ShiftReportOfflineFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                ShiftReportOfflineFragment.onBackClicked(fragment, v);
                break;
            }
            default: {
                ShiftReportOfflineFragment.showUnpaidItems(fragment);
                break;
            }
        }
    }
}
