/*
 * Confirmation dialog shown before the local report is computed. The header and message come from
 * string resources, Cancel only closes the dialog, and OK submits a ReportOverViewRunnable of kind
 * 2 to the TaskManager and then closes.
 */
package com.norrevik.fabi.fragment.report;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

public class ReportOverViewWarningDialog extends AlertActionDialog {

    final ReportOverViewFragment fragment;

    public ReportOverViewWarningDialog(ReportOverViewFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.warning);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_warning_aeon);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // Kind 2 is the runnable case that calls computeLocalReport; the task is handed to
        // TaskManager before dismiss is called.
        TaskManager.getInstance().execute(new ReportOverViewRunnable(fragment, 2));
        dismiss();
    }
}
