/*
 * Lets one listener class serve two buttons of the license renewal screen. Each instance is bound
 * to its activity and to an action code fixed when it is created.
 */
package com.norrevik.fabi.activities;

import android.view.View;

public final class RenewLicenseClickListener implements View.OnClickListener{

    public final int action;
    public final RenewLicenseActivity activity;

    public RenewLicenseClickListener(final RenewLicenseActivity RenewLicenseActivity, int action) {
        this.action = action;
        this.activity = RenewLicenseActivity;
    }

        @Override
        public final void onClick(View view) {
                // Action 0 closes the screen. Any other value goes back one step.
                switch (action) {
                case 0:
                RenewLicenseActivity.closeScreen(activity);
                break;
                default:
                RenewLicenseActivity.goToPreviousStep(activity);
                break;
        }
    }
}
