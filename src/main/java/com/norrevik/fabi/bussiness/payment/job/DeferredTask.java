/*
 * Runnable handed to a background executor; its kind picks one of three actions on payload, using
 * count. Kind 0 sends the hourly machine-call alert, kind 1 passes count to a
 * Callbacks.JobCallback, and any other kind sets a SideSheetBehavior state. The two-argument
 * constructor always builds kind 0, as QrJobRecorder.onRequest does with the hour total and that
 * hour's snapshot.
 */
package com.norrevik.fabi.bussiness.payment.job;

import android.util.Log;
import android.view.View;

import callback.Callbacks;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.LinkedHashMap;

public final class DeferredTask implements Runnable {


    public final int kind;
    public final int count;
    public final Object payload;

    public DeferredTask(int countSnapshot, LinkedHashMap breakdown) {

        kind = 0;
        count = countSnapshot;
        payload = breakdown;
    }

    @Override
    public final void run() {

        int kind = this.kind;
        int count = this.count;
        switch (kind) {
            case 0: {
                LinkedHashMap linkedHashMap = (LinkedHashMap) payload;
                int i = QrJobRecorder.DEFAULT_VALUE;
                String str = QrJobRemote.TAG;
                // Any exception while building or sending the alert is only logged, so the worker
                // thread never sees it; the 300 in the text is a literal, not read from
                // QueueMonitor.MACHINE_CALL_LIMIT.
                try {
                    Log.w("QrJobRemote", "máy gọi check-payment " + count + " lần / giờ");

                    QrJobRemote.sendChunkedLog("⚠️ \uD83E\uDDFE QR JOB · máy gọi check-payment " + count
                            + " lần trong giờ đồng hồ hiện tại (ngưỡng 300)\n"
                            + QrJobMessages.autoCheckSummary("theo auto", linkedHashMap)

                            + "\n→ gợi ý: qr_job list; tra nghĩa tag ở docs/check_payment_auto_tag.md");
                } catch (Exception e) {
                    Log.e("QrJobRemote", "alertMachineCalls error", e);
                }
                return;
            }
            case 1:
                ((Callbacks.JobCallback) payload).onResult(count);
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) payload;
                sideSheetBehavior.setState(count);
                return;
        }
    }

    public DeferredTask(Object payload, int count, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.count = count;
    }
}
