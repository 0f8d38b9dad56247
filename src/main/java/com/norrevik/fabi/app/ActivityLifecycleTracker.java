/*
 * Tracks, for the whole app, how many activities are started, whether the app is in the
 * background, and which activity is in front. Start and stop move a counter kept in App. When the
 * counter falls to zero the app is marked as in the background, and the next start clears that
 * mark and calls releaseDevices. Resume records the front activity and lets several alert
 * components show what they have queued, and pause drops that record.
 */
package com.norrevik.fabi.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.bussiness.item.ItemClockAlert;
import com.norrevik.fabi.bussiness.network.NetworkAlertMonitor;
import com.norrevik.fabi.bussiness.o2o.TableMissAlert;
import com.norrevik.fabi.bussiness.payment.PaymentAlertPresenter;
import com.norrevik.fabi.bussiness.sound.VolumeAlertMonitor;

import java.lang.ref.WeakReference;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    final App app;

    public ActivityLifecycleTracker(App app) {
        this.app = app;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // This runs on each start while the count is zero: the background flag is cleared and
        // devices are released. onActivityStopped sets the flag when the count returns to zero.
        if (App.getActivityCount(app) == 0 && App.isInBackground(app)) {
            App.setInBackground(app, false);
            App.releaseDevices(app);
        }
        // Counted after the check above, so the check sees zero only for the first activity
        // started after all were stopped.
        App.incrementActivityCount(app);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // The reference stays null unless the resumed activity is a live BaseActivity, so this
        // callback records no other kind of activity as current.
        WeakReference<Activity> weakReference = null;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && (activity instanceof BaseActivity)) {
            weakReference = new WeakReference<>(activity);
        }
        App.setCurrentActivityRef(app, weakReference);
        PaymentAlertPresenter.resumeQueuedAlert();
        NetworkAlertMonitor.onMainActivityResumed(activity);
        TableMissAlert.onMainActivityShown(activity);
        VolumeAlertMonitor.onVolumeRestored();
        // An exception from the pending clock dialog is caught and dropped so it does not leave
        // the lifecycle callback.
        try {
            ItemClockAlert.showPendingDialog();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity is the one recorded; a late pause of an older
        // activity after a newer one resumed leaves the newer reference in place.
        if (App.getCurrentActivityRef(app) != null && App.getCurrentActivityRef(app).get() == activity) {
            App.setCurrentActivityRef(app, null);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // The guard keeps the counter from going below zero when a stop arrives without a matching
        // start.
        if (App.getActivityCount(app) > 0) {
            App.decrementActivityCount(app);
        }
        if (App.getActivityCount(app) == 0) {
            App.setInBackground(app, true);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

}
