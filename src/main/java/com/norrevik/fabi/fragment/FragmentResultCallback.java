package com.norrevik.fabi.fragment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.norrevik.fabi.bussiness.util.AppUpdateChecker;

/**
 * Results of InfoFragment's launcher; id 2 is the update flow, which is checked again on return.
 */
public final class FragmentResultCallback implements ActivityResultCallback<ActivityResult> {
    public final InfoFragment fragment;
    public final int id;

    public FragmentResultCallback(InfoFragment fragment, int id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (id == 2 && fragment.isAdded()) {
            AppUpdateChecker.dismissDialog();
            AppUpdateChecker.checkAndShow(fragment.activity, fragment.activityResultLauncher);
        }
    }
}
