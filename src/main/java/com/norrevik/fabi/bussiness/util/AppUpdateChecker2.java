package com.norrevik.fabi.bussiness.util;

import android.content.Context;
import android.util.Log;

import com.norrevik.fabi.app.App;

import remote.RemoteTask;
import remote.RemoteTaskRunnable;
import remote.ServiceConnector;
import remote.ServiceLogger;
import tasks.CallbackExecutors;
import tasks.PendingTask;
import tasks.PendingTaskSource;
import tasks.PendingTasks;
import updates.UpdateResultHandler;

public class AppUpdateChecker2 {
    private static final int UPDATE_REQUEST_CODE = 102;

    /**
     * Starts an asynchronous update-info request for this app's package. updateCallback is reached
     * only through UpdateCallback on success; failures go to UpdateFailureListener.
     */
    public static void requestUpdate(UpdateResultHandler updateCallback) {
        Context context = App.getInstance();
        com.google.android.play.core.appupdate.z_2 component;
        // Lazily builds the shared update component, falling back to the given context
        synchronized (com.google.android.play.core.appupdate.f_2.class) {
            if (com.google.android.play.core.appupdate.f_2.a == null) {
                new com.google.android.play.core.appupdate.e_2(null);
                // The application context is preferred so the cached object does not hold a
                // shorter-lived context. The given context is used only when that returns null.
                Context applicationContext = context.getApplicationContext();
                com.google.android.play.core.appupdate.k_2 contextModule = new com.google.android.play.core.appupdate.k_2(
                        applicationContext != null ? applicationContext : context);
                com.google.android.play.core.appupdate.f_2.a = new com.google.android.play.core.appupdate.z_2(contextModule, null);
            }
            component = com.google.android.play.core.appupdate.f_2.a;
        }
        com.google.android.play.core.appupdate.b_2 appUpdateManager = (com.google.android.play.core.appupdate.b_2) component.a.zza();
        com.google.android.play.core.appupdate.i_2 managerImpl = (com.google.android.play.core.appupdate.i_2) appUpdateManager;
        com.google.android.play.core.appupdate.r_2 updateService = managerImpl.a;
        String packageName = managerImpl.b.getPackageName();
        ServiceLogger logger = com.google.android.play.core.appupdate.r_2.e;
        ServiceConnector connector = updateService.a;
        PendingTask updateInfoTask;
        // With no connector the request fails at once with code -9. It is logged at error level
        // (6) when PlayCore logging allows it, and the listeners below still receive that failure.
        if (connector == null) {
            Object[] args = {-9};
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore", ServiceLogger.format(logger.tag, "onError(%d)", args));
            }
            updateInfoTask = PendingTasks.failed(new com.google.android.play.core.install.a_2(-9));
        } else {
            logger.log("requestUpdateInfo(%s)", packageName);
            PendingTaskSource taskSource = new PendingTaskSource();
            RemoteTask remoteTask = new com.google.android.play.core.appupdate.o_2(updateService, taskSource, packageName, taskSource);
            RemoteTaskRunnable runnable = new RemoteTaskRunnable(connector, remoteTask.completionSource, taskSource, remoteTask);
            // The remote call runs later on the connector's handler. This method returns without
            // waiting, so the outcome arrives only through the listeners below.
            connector.getHandler().post(runnable);
            updateInfoTask = taskSource.task;
        }
        UpdateCallback successListener = new UpdateCallback(appUpdateManager, updateCallback);
        // Success runs on CallbackExecutors.DEFAULT; the failure listener is added without an
        // executor.
        updateInfoTask.addSuccessListener(CallbackExecutors.DEFAULT, successListener);
        updateInfoTask.addFailureListener(new UpdateFailureListener());
    }
}
