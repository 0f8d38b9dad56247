/*
 * Shows a message-only dialog, since the header is null. It records the user's answer in a counter
 * stored under NOT_SHOW_UPDATE_POP2 through the main activity's session manager.
 */
package com.norrevik.fabi.activities;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class UpdateReminderDialog extends AlertActionDialog {

    final MainActivity activity;

    public UpdateReminderDialog(MainActivity mainActivity, Context context) {
        super(context);
        this.activity = mainActivity;
    }

    @Override
    public final String getHeaderText() {
        return null;
    }

    @Override
    public final String getMessageText() {
        return getContext().getString(R.string.pos_sv_require_update);
    }

    @Override
    public final void onOk() {

        // OK raises the stored count by one, for example from 3 to 4.
        int notShowPop = activity.sessionManager.getInt(0, "NOT_SHOW_UPDATE_POP2");
        activity.sessionManager.putInt(notShowPop + 1, "NOT_SHOW_UPDATE_POP2");

        dismiss();
    }

    @Override
    public final void onCancel() {

        // Cancel writes 20 outright instead of incrementing, whatever the count was.
        activity.sessionManager.putInt(20, "NOT_SHOW_UPDATE_POP2");

        dismiss();
    }

}
