/*
 * Builds an AppCompat confirm dialog from optional texts. A null or empty title or message becomes
 * an empty string, and empty button texts fall back to the app's default OK and Cancel labels.
 * Neither button gets a listener, so pressing one only closes the dialog.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.norrevik.fabi.R;

public class AlertDialogFactory {
    public static AlertDialog createConfirmDialog(Context context, String title, String message, boolean hideCancelButton, String okButtonText, String cancelButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else {
            builder.setTitle("");
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        } else {
            builder.setMessage((CharSequence) "");
        }
        String defaultOkLabel = context.getString(R.string.btn_ok);
        String okLabel = !TextUtils.isEmpty(okButtonText) ? okButtonText : defaultOkLabel;
        builder.setPositiveButton(okLabel, (DialogInterface.OnClickListener) null);

        // When hideCancelButton is true no negative button is added, and cancelButtonText is
        // ignored.
        if (!hideCancelButton) {
            String defaultCancelLabel = context.getString(R.string.btn_cancel);
            String cancelLabel = !TextUtils.isEmpty(cancelButtonText) ? cancelButtonText : defaultCancelLabel;
            builder.setNegativeButton(cancelLabel, (DialogInterface.OnClickListener) null);
        }
        return builder.create();
    }
}
