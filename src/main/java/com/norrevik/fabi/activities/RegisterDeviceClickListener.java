/*
 * Routes a click on the device registration screen by action code. 0 submits the entered device
 * code through the activity's static handler, and any other value opens the language chooser.
 */
package com.norrevik.fabi.activities;

import android.view.View;

public final class RegisterDeviceClickListener implements View.OnClickListener{

    public final int action;
    public final RegisterDeviceActivity activity;

    public RegisterDeviceClickListener(final RegisterDeviceActivity RegisterDeviceActivity, int action) {
        this.action = action;
        this.activity = RegisterDeviceActivity;
    }

        @Override
        public final void onClick(View view) {
                switch (action) {
                case 0:
                RegisterDeviceActivity.submitDeviceCode(activity);
                break;
                default:
                RegisterDeviceActivity.showLanguageDialog(activity);
                break;
        }
    }
}
