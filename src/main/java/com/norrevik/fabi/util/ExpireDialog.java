/*
 * Confirm dialog that shows a given message under the R.string.thongbao header. Either button
 * stores the current time under the prefs key "TIME_SHOW_EXPIRE" before dismissing; OK also opens
 * the renewal page through KeyboardUtils and logs a renew entry tagged "warning".
 */
package com.norrevik.fabi.util;

import android.content.Context;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.R;

public class ExpireDialog extends com.norrevik.fabi.dialog.ConfirmDialog {

    final Context context;
    final String message;

    /**
     * appContext goes to the dialog base class, while context is kept only for opening the renewal
     * page in onOk.
     */
    public ExpireDialog(Context appContext, Context context, String message) {
        super(appContext);
        this.context = context;
        this.message = message;
    }

    @Override
    public final void onCancel() {
        App.getInstance().getPrefs().putLong("TIME_SHOW_EXPIRE", System.currentTimeMillis());
        dismiss();
    }

    @Override
    public final void onOk() {
        App.getInstance().getPrefs().putLong("TIME_SHOW_EXPIRE", System.currentTimeMillis());
        KeyboardUtils.openRenewalPage(context);
        AnalyticsLogger.logRenewEntry("warning", false);
        dismiss();
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return message;
    }
}
