package com.norrevik.fabi.util;

import android.app.Activity;
import android.graphics.Color;

import alert.AlertDialog2;
import alert.DialogConfig;

/**
 * Replaces the dialog held by ActionListenerHolder with a new progress dialog and shows it. Later
 * calls to getDialog() get this one.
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
        ActionListenerHolder.setDialog(new AlertDialog2(this.activity, 5));

        DialogConfig progressConfig = ActionListenerHolder.getDialog().progressConfig;
        progressConfig.color = Color.parseColor("#A5DC86");
        // The colour is applied before show so the dialog first appears with it.
        progressConfig.apply();

        ActionListenerHolder.getDialog().setMessage(message);
        ActionListenerHolder.getDialog().setCancelable(cancelable);
        ActionListenerHolder.getDialog().show();
    }
}
