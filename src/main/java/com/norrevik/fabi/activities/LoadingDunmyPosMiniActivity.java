package com.norrevik.fabi.activities;

/** LoadingDunmyActivity of the POS mini. */
public class LoadingDunmyPosMiniActivity extends LoadingDunmyActivity {

    @Override
    protected int launchTaskId() {
        return 2;
    }
}
