package com.norrevik.fabi.util;

import android.app.Activity;
import android.graphics.Color;

import cn.pedant.SweetAlert.ProgressHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Replaces the dialog held by ActionListenerHolder with a new progress dialog and shows it. Later
 * calls to get() get this one.
 */
public class ShowDialogTask implements Runnable {
    final Activity activity;
    final String message;
    final boolean cancelable;

    public ShowDialogTask(Activity activity, String message, boolean cancelable) {
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    public final void run() {
        ActionListenerHolder.set(new SweetAlertDialog(this.activity, SweetAlertDialog.PROGRESS_TYPE));

        ProgressHelper progressConfig = ActionListenerHolder.get().getProgressHelper();
        // The colour is applied before show so the dialog first appears with it.
        progressConfig.setBarColor(Color.parseColor("#A5DC86"));

        ActionListenerHolder.get().setTitleText(message);
        ActionListenerHolder.get().setCancelable(cancelable);
        ActionListenerHolder.get().show();
    }
}
