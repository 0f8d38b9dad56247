/*
 * Handles the two toolbar buttons of the delivery screen. Mode 0 goes back through the host
 * activity, and any other mode opens the pick-sale dialog.
 */
package com.norrevik.fabi.fragment.delimanagement;

import android.view.View;

public final class ToolbarClickListener implements View.OnClickListener {
    static final int MODE_BACK = 0;
    static final int MODE_MORE = 1;

    public final int mode;
    public final DeliManagementFragment fragment;

    public ToolbarClickListener(DeliManagementFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case MODE_BACK:
                DeliManagementFragment.goBack(fragment);
                break;
            default:
                DeliManagementFragment.showPickSaleDialog(fragment);
                break;
        }
    }
}
