/*
 * Dialog button handler that sends the user to this app's page in system settings.
 * CheckInDebtClickListener uses it for its camera-permission message.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class AppSettingsClickListener implements DialogInterface.OnClickListener {

    public final DialogCheckInDebtFragment dialog;

    public AppSettingsClickListener(DialogCheckInDebtFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseDialogFragment dialog = this.dialog;
        // Opens the system settings page of this app so the user can grant the permission
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // NEW_TASK lets the settings screen start as its own task from this button callback.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A package URI carrying this app's package name selects whose details page opens.
        intent.setData(Uri.fromParts("package", dialog.activity.getPackageName(), null));
        dialog.activity.startActivity(intent);
    }
}
