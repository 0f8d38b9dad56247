/*
 * Handles a failed O2O API request by hiding the progress HUD and showing a toast. As an
 * ActionCallback2, execute stops the sync service and then terminates the process.
 */
package com.norrevik.fabi.bussiness.o2o;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.ActionCallback2;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.ToastUtil;
import text.TextJoiner;

public final class RequestErrorHandler
        implements ErrorListener, ActionCallback2 {
    public final BaseActivity activity;

    @Override
    public void onError(ApiException apiError) {
        this.activity.dismissProgressHud();
        // Status 520 shows the table-not-buffet text with the server's message in parentheses;
        // every other error shows the generic network message.
        if (apiError.getStatus() == 520) {
            ToastUtil.showToastText(TextJoiner.join(App.getInstance().getStringRes(R.string.table_not_buffet), " (").append(apiError.getMessage()).append(")").toString());
            return;
        }
        PosHelper.toast(R.string.error_network);
    }

    @Override
    public void execute() {
        SynService.stopSyncService(this.activity);
        // The sync service is stopped first because System.exit(1) ends the whole process at once.
        System.exit(1);
    }

    public RequestErrorHandler(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
