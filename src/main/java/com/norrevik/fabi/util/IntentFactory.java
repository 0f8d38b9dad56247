package com.norrevik.fabi.util;

import android.content.Context;
import android.content.Intent;

import com.norrevik.fabi.activities.MainActivity;
import com.norrevik.fabi.activities.phone.MainPhoneActivity;
import com.norrevik.fabi.activities.posmini.MainPosMiniActivity;
import com.norrevik.fabi.activities.tablet.MainTabletActivity;

/**
 * Builds the intents of the app's screens.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    /**
     * The main screen in the form this device uses: POS mini, the phone layout of a client device,
     * the tablet layout on a large screen, else the plain main screen.
     */
    public static Intent createMainIntent(Context context) {
        Class<?> target;
        if (PosHelper.settings().isPosMini()) {
            target = MainPosMiniActivity.class;
        } else if (PosHelper.isPhoneLayout()) {
            target = MainPhoneActivity.class;
        } else if (KeyboardUtils.isTablet()) {
            target = MainTabletActivity.class;
        } else {
            target = MainActivity.class;
        }
        return new Intent(context, target);
    }
}
