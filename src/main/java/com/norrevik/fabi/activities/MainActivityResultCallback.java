package com.norrevik.fabi.activities;

import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.norrevik.fabi.vicescreen.ViceScreenManager;

/**
 * Results of MainActivity's two launchers: id 0 the update flow, which is checked again on
 * return; id 1 the overlay-permission screen, after which the vice screen starts if it was granted.
 */
public final class MainActivityResultCallback implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;
    public final int id;

    public MainActivityResultCallback(MainActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (id == 0) {
            activity.requestBluetoothAccess();
        } else if (Settings.canDrawOverlays(activity)) {
            ViceScreenManager.getInstance().postStart();
        }
    }
}
