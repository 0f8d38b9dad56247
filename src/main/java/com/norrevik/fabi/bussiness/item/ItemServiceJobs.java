/*
 * Runs service-time accrual from two entry points: applyOrderServiceTime for the order open in the
 * UI, and reconcileClock for every running service order. reconcileClock first compares wall-clock
 * and since-boot anchors kept in preferences to detect a reboot or a clock jump. It logs the
 * result and, when the time was set explicitly while tables are running, sends a notice and shows
 * an alert. It then accrues each eligible order, saving and syncing those that changed. Both
 * return early when service items are disabled or on device type two.
 */
package com.norrevik.fabi.bussiness.item;

import android.os.SystemClock;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.payment.QrPendingEditGuard;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.ItemServiceLogDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.PrefsHelper;
import app.config.PosSettings;

import java.util.ArrayList;

/**
 * Chạy tính giờ item service cho order đang mở và kiểm tra đồng hồ thiết bị bị nhảy.
 */
public class ItemServiceJobs extends  ItemServiceBusiness{
    public static final int NONE = 0;
    /**
     * Runs in silent mode, so adjustItemTimes does no order sync itself; a positive result
     * refreshes the QR pending-edit snapshot to the updated order.
     */
    public static int applyOrderServiceTime(SaleCartManager saleCartManager) {
        PosSettings settings = PosHelper.settings();
        if (!settings.isEnableServiceItem()) return NONE;
        if (settings.isDeviceTypeTwo()) return NONE;
        int ret = adjustItemTimes(saleCartManager.getOrder(),saleCartManager, true, "ORDER_UI");
        if (ret > NONE) QrPendingEditGuard.recordSnapshot(saleCartManager.getOrder());
        return ret;
    }

    /**
     * Kiểm tra đồng hồ rồi tính giờ cho tất cả order đang mở.
     */
    public static void reconcileClock() {
        PosSettings settings = PosHelper.settings();
        if (settings.isDeviceTypeTwo()) return;
        if (!settings.isEnableServiceItem()) return;

        try {
            PrefsHelper prefsHelper = App.getInstance().getPrefs();
            // These are the previous run's anchors; a stored wall time of 0 or less means there
            // was no previous run, and the status stays fresh.
            long prevWall = prefsHelper.getLong("item_service_anchor_wall", 0);
            long prevElapsed = prefsHelper.getLong("item_service_anchor_elapsed", 0);
            long nowWall = System.currentTimeMillis();
            long nowElapsed = SystemClock.elapsedRealtime();
            boolean intentSet = prefsHelper.getBoolean("item_service_time_set_signal", false);
            // The time-set signal is consumed on read, so it affects at most one check.
            if (intentSet) prefsHelper.putBoolean("item_service_time_set_signal", false);

            // ===== Step 1: anchor + logic phan loai loi =====
            int clockStatus = 0; // 0=fresh, 1=normal, 2=reboot, 3=jump
            if (prevWall <= 0) clockStatus = 0;
            else if (nowElapsed < prevElapsed) clockStatus = 2;
            else {
                // elapsedRealtime counts from boot, so a value lower than the stored one means a
                // reboot. Otherwise the jump is how much more the wall clock moved than real time.
                // For example, 10 minutes elapsed with the wall clock 70 minutes ahead gives
                // 3,600,000 ms, above the 90-second tolerance, so the status is 3.
                long elapsedDelta = nowElapsed - prevElapsed;
                long wallDelta = nowWall - prevWall;
                long jump = wallDelta - elapsedDelta;
                clockStatus = (Math.abs(jump) > 90_000L) ? 3 : 1;
            }

            // Anchors are rewritten on every successful check after classification, so the next
            // run measures only from this point.
            prefsHelper.putLong("item_service_anchor_wall", nowWall);
            prefsHelper.putLong("item_service_anchor_elapsed", nowElapsed);

            ItemServiceLogDao log = ItemServiceLogDao.getInstance(App.getInstance());

            // ===== Step 2: log theo status =====
            if (clockStatus == 2) {
                // Loại: REBOOT_GAP / elapsedRealtime bị reset
                log.insertLog("REBOOT_GAP", "SYSTEM", "", null,
                        0, 0, 0, 0,
                        "{\"prevWall\":" + prevWall + ",\"nowWall\":" + nowWall + "}");
            } else {
                // Fresh and normal statuses log nothing. A jump with the signal is treated as a
                // manual time change, while a jump without it is only logged.
                int jumpMode = (clockStatus == 3)
                        ? (intentSet ? 1 : 2)
                        : 0;// 0 none, 1 có signal set time, 2 không có signal
                if (jumpMode != 0) {
                    long jump = (nowWall - prevWall) - (nowElapsed - prevElapsed);
                    if (jumpMode == 2) {
                        // Loại CLOCK_DIVERGE / chỉ ghi log
                        log.insertLog("CLOCK_DIVERGE", "SYSTEM", "", null,
                                0, 0, 0, 0, "{\"jumpMs\":" + jump + "}");
                    } else {
                        SaleDataSource saleDataSource =  SaleDataSource.getInstance(App.getInstance());
                        ArrayList running = saleDataSource.getRunningServiceTranIds();
                        int count = running.size();
                        // Loại: CLOCK_JUMP / giờ bị chỉnh tay, báo các bàn đang chạy
                        log.insertLog("CLOCK_JUMP", "SYSTEM", "", null,
                                0, 0, 0, 0,
                                "{\"jumpMs\":" + jump + ",\"runningTables\":" + count + "}");
                        if (count > 0) {
                            // The names of the running tables and their count go both to the
                            // Telegram notice and to the on-screen alert.
                            String itemNames = ItemTimeGuard.joinItemNames(saleDataSource, running);
                            TelegramNotifier.notifyClockJump(itemNames, count, jump);
                            ItemClockAlert.postClockJumpAlert(itemNames, jump);
                        }
                    }
                }
            }
        } catch (Exception ignored) {}

        // Failures in the clock check are swallowed, so the accrual below still runs.
        SaleDataSource sds = SaleDataSource.getInstance(App.getInstance());
        ArrayList<String> orderIds = sds.getRunningServiceTranIds();
        for (String saleId : orderIds) {
            // Orders whose table lookup does not report isNew are skipped.
            if (!TableLockUtil.findTableById(saleId).isNew()) continue;
            Sale record = sds.getSaleById(saleId);
            // Called non-silently with no cart, so adjustItemTimes builds its own cart and may
            // sync split orders itself.
            if (adjustItemTimes(record, null, false, "JOB") > 0) {
                // Changed orders are saved; a SALE_CLOSED status means no sync is started.
                String currentStatus = sds.updateOpenSale(record, "item_service_job");
                boolean stop = "SALE_CLOSED".equals(currentStatus);
                if (!stop) SynService.startSyncAction(0, 1, saleId);
            }
        }
        // Posted at the end of every run, whether or not any order changed.
        AppEvents.postCustomerEvent();
    }
}
