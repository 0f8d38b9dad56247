/*
 * Asks the user to confirm logout. The header and message come from the main activity's string
 * resources. OK ends the session and cancel only closes the dialog.
 */
package com.norrevik.fabi.activities;

import android.content.Context;

import com.norrevik.fabi.R;
import app.account.UserSession;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;

public class LogoutConfirmDialog extends AlertActionDialog {

    final MainActivity activity;

    public LogoutConfirmDialog(MainActivity mainActivity, Context context) {
        super(context);
        this.activity = mainActivity;
    }

    @Override
    public final String getHeaderText() {
        return activity.getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return activity.getString(R.string.mess_logout_with_order);
    }

    @Override
    public final void onOk() {

        // Without a stored token no server call is made, but the local logout below still runs.
        String token = App.getInstance().getLocalDataStore().getToken();
        if (token != null) {
            PosApiService posApiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
            // The request is queued with empty success and error callbacks, so its result is
            // ignored and the local logout does not wait for it.
            new ApiRequest().enqueue(posApiService.logoutUser(token), response -> {
            }, error -> {
            });
        }

        UserSession.logout("MainActivity user logout");

        dismiss();
    }

    @Override
    public final void onCancel() {

        dismiss();
    }
}
