/*
 * Links the log list and the detail dialog back to the fragment: tapping a record opens its detail
 * view, and a refresh request from the dialog reloads the fragment's logs.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

import com.norrevik.fabi.adapter.ReconItemClickListener;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;

public final class QrReconLogListener implements ReconItemClickListener, RefreshCallback {
    public final QrReconLogFragment fragment;

    public QrReconLogListener(QrReconLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.norrevik.fabi.adapter.ReconItemClickListener
    public void onItemClick(PaymentRecord obj) {
        QrReconLogFragment.showDetail(this.fragment, obj);
    }

    @Override // com.norrevik.fabi.fragment.setting.qrreconlog.RefreshCallback
    public void refresh() {
        this.fragment.reloadLogs();
    }
}
