package com.norrevik.fabi.bussiness.util;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A failed in-app update lookup only leaves its trace; the app goes on with the installed version.
 */
public final class UpdateFailureListener implements OnFailureListener {

    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
    }
}
