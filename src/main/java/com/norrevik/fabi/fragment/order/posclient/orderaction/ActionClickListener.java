package com.norrevik.fabi.fragment.order.posclient.orderaction;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Routes clicks for buttons in {@link AttachTablePosClientFragment}.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Action 0 calls dismissDialog(false, false). Any other value asks the fragment to reload if
     * it failed.
     */
    public final int action;
    public final AttachTablePosClientFragment fragment;

    public ActionClickListener(@NonNull AttachTablePosClientFragment dialog, int action) {
        this.action = action;
        fragment = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                fragment.dismissDialog(false, false);
                break;
            // Any action other than 0 lands here, not only 1.
            default:
                AttachTablePosClientFragment.retryIfFailed(fragment);
        }
    }

}
