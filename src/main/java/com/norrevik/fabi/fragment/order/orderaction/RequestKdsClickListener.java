/*
 * Single click listener shared by the buttons of RequestKDSFragment, with an action code fixed at
 * construction choosing the fragment handler. The clicked view is passed to the handlers for codes
 * 2 to 4 and to the fallback.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.view.View;

public final class RequestKdsClickListener implements View.OnClickListener {
    public final int action;
    public final RequestKDSFragment fragment;

    public RequestKdsClickListener(RequestKDSFragment requestKDSFragment, int i) {
        this.action = i;
        this.fragment = requestKDSFragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 4 mean close, submit changes, request, priority item and priority table; any
        // other code, not only 5, runs the confirm handler.
        switch (this.action) {
            case 0:
                this.fragment.dismiss();
                return;
            case 1:
                RequestKDSFragment.submitChanges(this.fragment);
                return;
            case 2:
                RequestKDSFragment.onRequestClicked(this.fragment, view);
                return;
            case 3:
                RequestKDSFragment.onPriorityItemClicked(this.fragment, view);
                return;
            case 4:
                RequestKDSFragment.onPriorityTableClicked(this.fragment, view);
                return;
            default:
                RequestKDSFragment.onConfirmClicked(this.fragment, view);
                return;
        }
    }
}
