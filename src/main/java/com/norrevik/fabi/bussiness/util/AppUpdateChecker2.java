/*
 * Asks Google Play for this app's update information, using the application instance as context. A
 * successful lookup goes to UpdateCallback, which gets the same AppUpdateManager and the caller's
 * ActivityResultLauncher. A failed lookup goes to UpdateFailureListener. The method returns at
 * once, and all later work happens in those listeners.
 */
package com.norrevik.fabi.bussiness.util;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.norrevik.fabi.app.App;

public class AppUpdateChecker2 {
    private static final int UPDATE_REQUEST_CODE = 102;

    public static void requestUpdate(ActivityResultLauncher updateCallback) {
        Context context = App.getInstance();
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(context);
        Task updateInfoTask = appUpdateManager.getAppUpdateInfo();
        UpdateCallback successListener = new UpdateCallback(appUpdateManager, updateCallback);
        // Success runs on TaskExecutors.MAIN_THREAD; the failure listener is added without an
        // executor.
        updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
        updateInfoTask.addOnFailureListener(new UpdateFailureListener());
    }
}
