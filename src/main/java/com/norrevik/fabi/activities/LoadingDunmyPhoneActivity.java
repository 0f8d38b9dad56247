package com.norrevik.fabi.activities;

/** LoadingDunmyActivity of the phone layout. */
public class LoadingDunmyPhoneActivity extends LoadingDunmyActivity {

    @Override
    protected int launchTaskId() {
        return 1;
    }
}
