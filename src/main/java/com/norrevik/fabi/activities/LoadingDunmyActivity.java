package com.norrevik.fabi.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A blank screen the app passes through while it starts again; it goes on to SplashActivity
 * (DelayedLaunchTask 0; the phone and POS mini forms use 1 and 2).
 */
public class LoadingDunmyActivity extends AppCompatActivity {

    protected int launchTaskId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new DelayedLaunchTask(this, launchTaskId()));
    }
}
