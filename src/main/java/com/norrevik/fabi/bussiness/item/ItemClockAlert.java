/*
 * Shows clock-jump warnings as a single dialog on the current activity. postClockJumpAlert formats
 * the jump into a localized message and posts it to the main thread as a CommandTask. showAlert
 * parks a message in static state and showPendingDialog displays it, replacing any dialog still
 * showing.
 */
package com.norrevik.fabi.bussiness.item;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.CommandTask;
import com.norrevik.fabi.fragment.order.payment.BaseChoosePayment;

import java.lang.ref.WeakReference;

public final class ItemClockAlert {

    private static final String logTag = "ItemServiceClockAlert";

    /**
     * Only the latest unshown message is kept; a newer showAlert call overwrites it.
     */
    private static String pendingMessage;
    /**
     * Held weakly, so this static field does not keep a dismissed dialog reachable.
     */
    private static WeakReference<Dialog> dialogRef;
    private static Handler mainHandler;

    private ItemClockAlert() {}

    public static void postClockJumpAlert(String tables, long jumpMs) {
        try {
            String message = App.getInstance().getStringRes(R.string.item_service_clock_alert_message)
                    .replace("#jump", formatOffset(jumpMs))
                    .replace("#tables", tables == null ? "" : tables);
            // Created lazily on the main looper, so the posted task runs on the UI thread
            // whichever thread reports the jump.
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new CommandTask(message, 2));
        } catch (Exception e) {
            // bỏ qua lỗi hiển thị cảnh báo
        }
    }

    public static void showAlert(String message) {
        try {
            pendingMessage = message;
            showPendingDialog();
        } catch (Exception e) {
            // bỏ qua lỗi hiển thị cảnh báo
        }
    }

    public static void showPendingDialog() {
        if (pendingMessage == null) return;
        // dont display popup when BasePayment is showing
        if (BaseChoosePayment.openState == 1) return;
        Activity act = App.getInstance().getCurrentActivity();
        if (act == null) return;

        Dialog prev = dialogRef == null ? null : dialogRef.get();
        if (prev != null && prev.isShowing()) prev.dismiss();

        String message = pendingMessage;
        // Cleared before the dialog is built, so a second call cannot show the same message twice.
        pendingMessage = null;
        ClockAlertDialog dialog = new ClockAlertDialog(act, message);
        dialog.centerOkButton();
        dialog.setOkText(R.string.understand);
        dialog.show();
        dialogRef = new WeakReference<>(dialog);
    }

    /**
     * Truncates to whole minutes. For example, -7,500,000 ms is 125 minutes, so hh is 2 and mm is
     * 5, giving "-2h05'"; 59,999 ms gives "+0'".
     */
    public static String formatOffset(long jumpMs) {
        long abs = Math.abs(jumpMs);
        long min = abs / 60_000L;
        long hh = min / 60L;
        long mm = min % 60L;
        String sign = jumpMs < 0 ? "-" : "+";
        // <1h → "±{minutes}'" (vd `-30'`)
        if (hh == 0) return sign + mm + "'";
        // ≥1h → "±{hh}h{mm}'" với mm 2 chữ số (vd `+1h05'`, `-10h30'`)
        return sign + hh + "h" + (mm < 10 ? "0" : "") + mm + "'";
    }
}
