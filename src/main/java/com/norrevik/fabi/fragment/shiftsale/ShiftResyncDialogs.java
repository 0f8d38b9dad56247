package com.norrevik.fabi.fragment.shiftsale;

import android.app.Activity;

import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.shift.ResyncUtils;
import com.norrevik.fabi.bussiness.shift.ShiftResyncCloud;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.util.CurrencyFormat;

/**
 * Shows what a cloud resync changed before the close goes on. With nothing changed or missing, or
 * without a live activity, the close goes on at once.
 */
public final class ShiftResyncDialogs {

    private ShiftResyncDialogs() {
    }

    public static void showResyncDialog(Activity activity, ShiftResyncCloud.ResyncResult result, Runnable continueTask) {
        if (result == null || (!result.hasChanges() && result.missing.isEmpty())
                || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            continueTask.run();
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (ResyncUtils.ResyncChange change : result.changes) {
            builder.append(change.type).append(' ').append(change.key).append(": ")
                    .append(CurrencyFormat.formatWithCurrency(change.amount)).append('\n');
        }
        for (String key : result.missing) {
            builder.append(key).append('\n');
        }
        AlertActionDialog dialog = new AlertActionDialog(activity) {
            @Override
            public String getHeaderText() {
                return getContext().getString(R.string.warning);
            }

            @Override
            public String getMessageText() {
                return builder.toString().trim();
            }

            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onOk() {
                dismiss();
                continueTask.run();
            }
        };
        dialog.setupButtons();
        dialog.show();
    }
}
