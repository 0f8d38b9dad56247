package com.norrevik.fabi.bussiness.util;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.KeyboardUtils;
import app.net.response.DmItemOtherResponse;

/**
 * One class serves two targets chosen by the constructor. onError and onResponse cast the target
 * to AvatarPicker, and onSuccess casts it to ActivityResultLauncher. A call for the other kind throws
 * ClassCastException.
 */
public final class UpdateCallback implements com.norrevik.fabi.restful.SuccessListener, com.norrevik.fabi.restful.ErrorListener, OnSuccessListener {

    public final Object target;
    public final AppUpdateManager manager;

    public UpdateCallback(AppUpdateManager manager, ActivityResultLauncher callback) {
        this.target = callback;
        this.manager = manager;
    }

    public UpdateCallback(AvatarPicker picker) {
        this.target = picker;
        this.manager = null;
    }

    @Override
    public void onError(com.norrevik.fabi.restful.ApiException exception) {
        AvatarPicker.showUploadError((AvatarPicker) this.target, exception);
    }

    @Override
    public void onResponse(Object response) {
        AvatarPicker.onUploadSuccess((AvatarPicker) this.target, (DmItemOtherResponse) response);
    }

    @Override
    public void onSuccess(Object data) {
        ActivityResultLauncher launcher = (ActivityResultLauncher) this.target;
        AppUpdateInfo result = (AppUpdateInfo) data;
        // Any other availability, or an immediate update that is not allowed, falls through to
        // KeyboardUtils.openStore.
        if (result.updateAvailability() == 2) {
            if (result.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1))) {
                try {
                    AppUpdateOptions immediateOptions = AppUpdateOptions.defaultOptions(1);
                    // startUpdateFlowForResult launches a result at most once. A repeat, or a null
                    // launcher, returns without opening the store.
                    manager.startUpdateFlowForResult(result, launcher, immediateOptions);
                } catch (Exception ex) {
                    // Any exception while launching falls back to KeyboardUtils.openStore.
                    KeyboardUtils.openStore(App.getInstance());
                    ex.printStackTrace();
                }
                // This returns whether or not it launched, so openStore below runs only on the
                // fall-through path.
                return;
            }
        }

        KeyboardUtils.openStore(App.getInstance());
    }
}
