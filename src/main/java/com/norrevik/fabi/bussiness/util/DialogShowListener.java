/*
 * Wires the two buttons of an AlertDialog once it is on screen. The positive button runs the
 * kind-0 update action, and the negative one gets an ActionClickListener for the same checker and
 * dialog.
 */
package com.norrevik.fabi.bussiness.util;

import android.content.DialogInterface;
import android.widget.Button;


import com.norrevik.fabi.adapter.ActionClickListener;

/**
 * Khi dialog hiện: gắn xử lý click cho hai nút của dialog.
 */

    public final class DialogShowListener implements DialogInterface.OnShowListener {
        public final androidx.appcompat.app.AlertDialog dialog;
        public final AppUpdateChecker dialogData;

        public DialogShowListener(AppUpdateChecker dialogData, androidx.appcompat.app.AlertDialog dialog) {
            this.dialogData = dialogData;
            this.dialog = dialog;
        }

        @Override
        public void onShow(DialogInterface dialogInterface) {
            final androidx.appcompat.app.AlertDialog dialog = this.dialog;
            // getButton returns null until the dialog is shown, so the wiring waits for onShow. A
            // listener set on the button itself also replaces the dialog's default dismiss on
            // click.
            final Button nextButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            nextButton.setOnClickListener(new ClickActionListener(dialogData, 0));
            final Button exitButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            exitButton.setOnClickListener(new ActionClickListener(3, dialogData, dialog));
        }
    }
