/*
 * Dialog click handler that opens the system app-details settings screen for this app's own
 * package, started from the owner's activity.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class AppSettingsListener implements DialogInterface.OnClickListener {
    public final OrderDetailPresenter owner;

    public AppSettingsListener(OrderDetailPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A "package" scheme URI carrying this app's package name picks which app's details page
        // the settings screen shows.
        intent1.setData(Uri.fromParts("package", owner.activity.getPackageName(), null));
        owner.activity.startActivity(intent1);
    }
}
