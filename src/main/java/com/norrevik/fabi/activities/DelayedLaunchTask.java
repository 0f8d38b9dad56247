/*
 * Runs a delayed step of app start-up, chosen by taskId. Ids 0, 1 and 2 move from their loading
 * screens to SplashActivity. Any other id runs SplashActivity.navigateNext. The stored activity
 * must be the class that the chosen case casts to, otherwise run throws ClassCastException.
 */
package com.norrevik.fabi.activities;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public final class DelayedLaunchTask implements Runnable {
    public final int taskId;
    public final AppCompatActivity activity;

    public DelayedLaunchTask(AppCompatActivity activity, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (taskId) {
            case 1:
                {
                    LoadingDunmyPhoneActivity self = (LoadingDunmyPhoneActivity) activity;
                    Intent next = new Intent(self, SplashActivity.class);
                    // CLEAR_TOP with NEW_TASK, followed by finish, removes the loading screen so
                    // that Back does not return to it.
                    next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    self.startActivity(next);
                    self.finish();
                    return;
                }
            case 2:
                {
                    LoadingDunmyPosMiniActivity self = (LoadingDunmyPosMiniActivity) activity;
                    Intent intent = new Intent(self, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    self.startActivity(intent);
                    self.finish();
                    return;
                }
            case 0:
                {
                    LoadingDunmyActivity self = (LoadingDunmyActivity) activity;
                    Intent intent = new Intent(self, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    self.startActivity(intent);
                    self.finish();
                    return;
                }
            default:
                {
                    // SplashActivity schedules id 3, which lands here.
                    SplashActivity.navigateNext((SplashActivity) activity);
                    return;
                }
        }
    }
}
