/*
 * Dispatches clicks in the request dialog to the fragment using an integer action code fixed at
 * construction. Most of the handlers also receive the clicked view.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import android.view.View;

public final class RequestKDSClientClickListener implements View.OnClickListener {
    public final int action;
    public final RequestKDSClientFragment fragment;

    public RequestKDSClientClickListener(RequestKDSClientFragment requestKDSClientFragment, int i) {
        this.action = i;
        this.fragment = requestKDSClientFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Code 0 dismisses and 1 sends the delete request. Codes 2 to 4 go to the request,
        // item-priority and table-priority handlers, and any other code confirms an item as done.
        // Only codes 0 and 1 ignore the view.
        switch (this.action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                return;
            case 1:
                RequestKDSClientFragment.sendRequestDelete(this.fragment);
                return;
            case 2:
                RequestKDSClientFragment.onRequestClick(this.fragment, view);
                return;
            case 3:
                RequestKDSClientFragment.onPriorityItemClick(this.fragment, view);
                return;
            case 4:
                RequestKDSClientFragment.onPriorityTableClick(this.fragment, view);
                return;
            default:
                RequestKDSClientFragment.onConfirmItemDoneClick(this.fragment, view);
                return;
        }
    }
}
