/*
 * One object serves device registration as the API success handler, the API error handler and the
 * language popup-menu handler. The action code fixed at construction picks what a successful
 * response does, while errors show a toast and hide the progress indicator.
 */
package com.norrevik.fabi.activities;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.LanguageUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.DmItemResponse;

public final class RegisterDeviceCallback implements SuccessListener, PopupMenu.OnMenuItemClickListener, ErrorListener {

    public final int action;

    public final RegisterDeviceActivity activity;

    public RegisterDeviceCallback(final RegisterDeviceActivity RegisterDeviceActivity, int action) {
        this.action = action;
        this.activity = RegisterDeviceActivity;
    }

     @Override
     public void onError(ApiException apiError) {
         // The error is logged and its message toasted, and the progress HUD is dismissed so it
         // does not stay up after the failure.
         apiError.printStackTrace();
         ToastUtil.showToastText(apiError.getErrorMessage());
         activity.dismissProgressHud();
     }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        BaseActivity baseActivity = activity;
        // Item ids 0 to 4 are saved directly as the language index, and any other id falls back to
        // index 0. Every branch then restarts through the loading activity.
        if (item.getItemId() == 0) {
            LanguageUtil.saveLanguageIndex(0);
            baseActivity.startLoadingActivity();

        } else if (item.getItemId() == 1) {

            LanguageUtil.saveLanguageIndex(1);
            baseActivity.startLoadingActivity();
        } else if (item.getItemId() == 2) {

            LanguageUtil.saveLanguageIndex(2);
            baseActivity.startLoadingActivity();
        } else if (item.getItemId() == 3) {

            LanguageUtil.saveLanguageIndex(3);
            baseActivity.startLoadingActivity();
        } else if (item.getItemId() == 4) {

            LanguageUtil.saveLanguageIndex(4);
            baseActivity.startLoadingActivity();
        } else {
            LanguageUtil.saveLanguageIndex(0);
            baseActivity.startLoadingActivity();
        }
        // Returning false reports the menu click as not consumed.
        return false;
    }

    @Override
    public void onResponse(Object responseObject) {

        // Both branches cast to DmItemResponse, so any other response type throws
        // ClassCastException. Action 0 passes the whole response to the static register handler.
        // Any other action passes only its data to finishRegistration.
        switch (action) {
            case 0:
                DmItemResponse responseData = (DmItemResponse) responseObject;
                RegisterDeviceActivity.handleRegisterResponse(activity, responseData);
                break;
            default:
                DmItemResponse response = (DmItemResponse) responseObject;
                activity.finishRegistration(response.getData());
                break;
        }
    }
}
