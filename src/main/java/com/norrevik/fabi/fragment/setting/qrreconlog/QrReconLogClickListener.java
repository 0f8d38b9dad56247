/*
 * Routes clicks from the QR reconciliation log screen to its fragment. One listener class serves
 * several views, and the actionId given at construction picks what a click does: 0 and 1 select
 * those tabs, 2 opens the date menu anchored to the clicked view, 3 clears the search, 4 acts as
 * Back, and any other id shows the guide.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

import android.view.View;

public final class QrReconLogClickListener implements View.OnClickListener {
    public final int actionId;
    public final QrReconLogFragment fragment;

    public QrReconLogClickListener(QrReconLogFragment qrReconLogFragment, int i) {
        this.actionId = i;
        this.fragment = qrReconLogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View dialog) {
        QrReconLogFragment fragment = this.fragment;
        switch (this.actionId) {
            case 0:
                fragment.selectTab(0);
                return;
            case 1:
                fragment.selectTab(1);
                return;
            case 2:
                QrReconLogFragment.showDateMenu(fragment, dialog);
                return;
            case 3:
                QrReconLogFragment.clearSearch(fragment);
                return;
            case 4:
                fragment.getActivity().onBackPressed();
                return;
            default:
                QrReconLogFragment.showGuide(fragment);
                return;
        }
    }
}
