/*
 * Confirmation dialog for the detail dialog's recon log. On OK it records the log as billed in the
 * local store, sets the in-memory bill status, asks the listener to refresh and closes the detail
 * dialog. Cancel closes only this dialog.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class MarkCheckedDialog extends AlertActionDialog {

    final QrReconLogDetailDialog fragment;

    public MarkCheckedDialog(QrReconLogDetailDialog fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.qr_recon_confirm_mark_checked);
    }

    @Override
    public final void onOk() {
        dismiss();
        // A failed database write is swallowed, so the refresh and close below still run. The
        // in-memory status is set only after the write returns.
        try {
            QrReconLogDao.getInstance(App.getInstance()).markBilledByPayment(
                    fragment.getReconLog().getTranId(),
                    fragment.getReconLog().getPaymentId());
            fragment.getReconLog().setBillStatus(1);
        } catch (Exception ignored) {}
        if (fragment.getListener() != null) {
            fragment.getListener().refresh();
        }
        fragment.dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
