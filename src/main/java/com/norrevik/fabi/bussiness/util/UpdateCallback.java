package com.norrevik.fabi.bussiness.util;

import androidx.activity.result.IntentSenderRequest;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.KeyboardUtils;
import app.net.response.DmItemOtherResponse;

/**
 * One class serves two targets chosen by the constructor. onError and onResponse cast the target
 * to AvatarPicker, and onSuccess casts it to f.b_2. A call for the other kind throws
 * ClassCastException.
 */
public final class UpdateCallback implements com.norrevik.fabi.restful.SuccessListener, com.norrevik.fabi.restful.ErrorListener, a8.h_2 {

    public final Object target;

    /**
     * The manager argument is not stored; only the callback is kept.
     */
    public UpdateCallback(com.google.android.play.core.appupdate.b_2 manager, f.b_2 callback) {
        this.target = callback;
    }

    public UpdateCallback(AvatarPicker picker) {
        this.target = picker;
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
        f.b_2 launcher = (f.b_2) this.target;
        com.google.android.play.core.appupdate.a_2 result = (com.google.android.play.core.appupdate.a_2) data;
        // Any other value of result.a, or no options produced, falls through to
        // KeyboardUtils.openStore.
        if (result.a == 2) {
            com.google.android.play.core.appupdate.v_2 builderImmediate = new com.google.android.play.core.appupdate.v_2();
            builderImmediate.a = 1;
            builderImmediate.b = (byte) (builderImmediate.b | 1);
            builderImmediate.b = (byte) (builderImmediate.b | 2);
            if (result.a(builderImmediate.a()) != null) {
                try {
                    com.google.android.play.core.appupdate.v_2 openBuilder = new com.google.android.play.core.appupdate.v_2();
                    openBuilder.a = 1;
                    openBuilder.b = (byte) (openBuilder.b | 1);
                    openBuilder.b = (byte) (openBuilder.b | 2);
                    com.google.android.play.core.appupdate.x_2 immediateOptions = openBuilder.a();
                    // result.h is set before launching, so one result launches at most once. A
                    // repeat, or a null launcher, returns without opening the store.
                    if (launcher != null && result.a(immediateOptions) != null && !result.h) {
                        result.h = true;
                        IntentSenderRequest.a_2 intentBuilder = new IntentSenderRequest.a_2(
                                result.a(immediateOptions).getIntentSender());
                        launcher.a(new IntentSenderRequest(
                                intentBuilder.a,
                                intentBuilder.b,
                                intentBuilder.c,
                                intentBuilder.d));
                    }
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
