package com.norrevik.fabi.bussiness.util;

import android.app.Activity;
import android.util.Log;

import com.norrevik.fabi.activities.MainActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.order.payment.BaseChoosePayment;

/**
 * Runnable dùng chung theo mode: 0 kiểm tra lại lệnh cập nhật trên {@link MainActivity},
 * 1 báo hết giờ, còn lại gửi "tick".
 */
public final class UpdateTask implements Runnable {

    public final int mode;

    public UpdateTask(int mode) {

        this.mode = mode;
    }

    @Override
    public void run() {

        switch (mode) {
            case 0:
                // Any exception is logged under the update handler's tag and does not leave this
                // Runnable.
                try {

                    // Nothing is done while BaseChoosePayment.openState is 1.
                    if (BaseChoosePayment.openState != 1) {

                        Activity a = App.getInstance().getCurrentActivity();
                        // This acts only when the current activity is a MainActivity. Otherwise
                        // the run does nothing.
                        if (a instanceof MainActivity) ((MainActivity) a).requestBluetoothAccess();
                    }
                } catch (Exception e) {
                    Log.e(AppUpdateHandler.LOG_TAG, "recheckNow error", e);
                }
                break;

            case 1: PerfLogger.finish("hết giờ"); break;

            default:
                // Any Throwable from the tick log is swallowed.
                try {
                    ProcessResourceMonitor.reportResources("tick", null);
                } catch (Throwable t) {
                    // bỏ qua lỗi
                }
                break;
        }
    }
}
