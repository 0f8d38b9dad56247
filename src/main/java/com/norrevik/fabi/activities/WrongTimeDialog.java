/*
 * Reports a mismatch between the local and cloud clocks. Both times are inserted into the
 * wrong_time text under the thongbao header. OK ends the whole process when exitOnConfirm is set,
 * and otherwise only dismisses the dialog. Cancel always just dismisses it.
 */
package com.norrevik.fabi.activities;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class WrongTimeDialog extends AlertActionDialog {
    final MainActivity activity;
    final boolean exitOnConfirm;
    final String localTime;
    final String cloudTime;

    public WrongTimeDialog(MainActivity activity, Context context, String localTime, String cloudTime, boolean exitOnConfirm) {
        super(context);
        this.activity = activity;
        this.localTime = localTime;
        this.cloudTime = cloudTime;
        this.exitOnConfirm = exitOnConfirm;
    }

    @Override
    public String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }


    @Override
    public String getMessageText() {
        // Example: localTime "10:00" and cloudTime "12:00" give "\nLocal10:00\nCloud: 12:00". That
        // text replaces every "#year" in the string.
        String time = "\nLocal" + localTime + "\n" + "Cloud: " + cloudTime;
        return getContext().getString(R.string.wrong_time).replace("#year", time);
    }

    @Override
    public void onOk() {
        if (exitOnConfirm) {
            // Status 1 terminates the process straight away, so dismiss is not called.
            System.exit(1);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }
}
