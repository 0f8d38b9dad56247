/*
 * Manages per-sale table locks in the app's LockRecordCache, keyed by transaction id, through
 * static helpers. Taking a lock copies the device's fields onto the cached record, stores it,
 * posts a delayed main-thread dispatch and can push the lock through the relay. Release helpers
 * clear a lock by sale code or by owner and, except clearLockOnRemote, pass the released record to
 * pushToTerminal. broadcastLock sends the record as a BROAD_LOCKTABLE message through SynService
 * and also posts it on EventBus. Revisions act as the version used to tell whether a lock changed.
 */
package com.norrevik.fabi.service.localserver;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.saleprogram.discount.DispatchRunnable;
import com.norrevik.fabi.model.eventbus.TextMessageEvent;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.pdanet.PdanetController;
import com.norrevik.fabi.util.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

public class TableLockUtil extends LockRecordCache {

    // --- table/lock CRUD ------------------------------------------------------

    public static DeviceUser findTableForSale(Sale sale) {
        return findTableById(sale.getTranId());
    }

    /**
     * Returns whatever getByCode holds for the id.
     */
    public static DeviceUser findTableById(String tableId) {
        LockRecordCache cache = App.getInstance().getLocalServer();
        return cache.getByCode(tableId);
    }

    /**
     * Returns null for sales without a table or when POS is disabled. Keeps the record when it is
     * already this device's lock; otherwise it takes the lock for the current session, including
     * the relay push.
     */
    public static DeviceUser getOrCreateLockTable(Sale sale) {
        if (!sale.hasTable())
            return null;
        App app = App.getInstance();
        if (!app.isPosEnabled())
            return null;
        DeviceUser table = findTableById(sale.getTranId());
        if (table.isCurrentDevice())
            return table;
        table = createTableLock(sale, DeviceUser.fromCurrentSession(), false);
        return table;
    }

    /**
     * Acquire or refresh a table-based lock for the given device.
     *
     * @param skipCloudSync when true, the lock is only stored locally and not
     *                      pushed to the PDA connection.
     */
    public static DeviceUser createTableLock(Sale sale, DeviceUser dv, boolean skipCloudSync) {
        App app = App.getInstance();
        LockRecordCache cache = app.getLocalServer();
        // The cached record for the transaction is updated in place and then stored again with
        // addLock.
        DeviceUser table = cache.getByCode(sale.getTranId());
        // The device's revision is refreshed first, so the record receives the new value.
        dv.updateRevision();
        table.setTranId(sale.getTranId());
        table.setTableId(sale.getTableId());
        table.setRevision(dv.getRevision());
        table.setDeviceName(dv.getDeviceName());
        table.setTime(dv.getTime());
        table.setDeviceCode(dv.getDeviceCode());
        table.setEmployeeName(dv.getEmployeeName());
        table.setEmployeeId(dv.getEmployeeId());
        table.setMessage(dv.getMessage());
        table.setTypeDevice(dv.getTypeDevice());
        cache.addLock(table);
        // The dispatch runs on the main thread 80 ms after the lock is stored.
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(table, 6), 80L);
        // The lock is pushed only when not skipped, host mode is enabled, the sale's local
        // revision is above zero and a relay exists.
        if (!skipCloudSync && KeyboardUtils.isPdanetHostEnabled()) {
            if (sale.getRevLocal() > 0) {
                PdanetController conn = LocalServerManager.getInstance().getPrinterConnection();
                if (conn != null)
                    conn.pushEvent(table.toPdaOrder());
            }
        }
        return table;
    }

    /**
     * Broadcast lock to other devices through SynService.
     */
    public static void broadcastLock(DeviceUser table) {
        // Records with an empty transaction id or marked as new are not broadcast.
        if (table.isTranIdEmpty() || table.isNew())
            return;
        SocketMessage msg = PosHelper.commandMessage("BROAD_LOCKTABLE");
        String result = App.getInstance().getGson().toJson(table);
        msg.setData(result);
        String message = App.getInstance().getGson().toJson(msg);
        String deviceCode = table.getDeviceCode();
        Intent intent = new Intent(App.getInstance(), SynService.class);
        // The intent carries the JSON envelope, the lock owner's device code, and 5 as the sync
        // action.
        intent.putExtra("KEY_DATA", message);
        intent.putExtra(RetrofitClients.deviceCodeKey, deviceCode);
        intent.putExtra("ACTION_SERVICE_SYN", 5);
        SynService.startServiceSafely(App.getInstance(), intent);
        // EventBus subscribers receive the bare record JSON, not the envelope.
        EventBus.getDefault().post(new TextMessageEvent(result));
    }

    /**
     * Release a lock by sale ID — doesn't check if it belongs to us.
     */
    public static void releaseLock(String tableId) {
        LockRecordCache cache = App.getInstance().getLocalServer();
        DeviceUser table = cache.releaseByCode(tableId);
        pushToTerminal(table);
    }

    /**
     * Release lock only if it belongs to another device/user.
     */
    public static void releaseLockIfNotSelf(String tableId) {
        LockRecordCache cache = App.getInstance().getLocalServer();
        App app = App.getInstance();
        // The argument is compared with this device's own code; on a match it only logs a device
        // reset and releases nothing.
        if (app.getPosConfig().getDeviceCode().equals(tableId)) {
            AnalyticsLogger.logResetDevice();
            return;
        }
        DeviceUser table = cache.releaseByOwner(tableId);
        pushToTerminal(table);
    }

    /**
     * Release a lock held by another device without pushing the change.
     */
    public static void clearLockOnRemote(String tableId) {
        App app = App.getInstance();
        if (app.getPosConfig().getDeviceCode().equals(tableId)) {
            AnalyticsLogger.logResetDevice();
            return;
        }
        LockRecordCache cache = app.getLocalServer();
        // Same guard as releaseLockIfNotSelf, but the released record is not passed on to
        // pushToTerminal.
        cache.releaseByOwner(tableId);
    }

    public static void updateLockTable(Sale sale, DeviceUser dv) {
        LockRecordCache cache = App.getInstance().getLocalServer();
        DeviceUser table = cache.getByCode(sale.getTranId());
        // Only the revision and the device code and name are overwritten; the save is scheduled
        // rather than done here.
        table.setRevision(dv.getRevision());
        table.setDeviceCode(dv.getDeviceCode());
        table.setDeviceName(dv.getDeviceName());
        cache.scheduleSave();
    }

    /**
     * A zero device revision against a new record counts as unchanged; otherwise any revision
     * difference counts as a change, so 5 against 5 gives false and 5 against 7 gives true.
     */
    public static boolean isLockChanged(DeviceUser table, DeviceUser dv) {
        if (dv.getRevision() == 0L && table.isNew())
            return false;
        return table.getRevision() != dv.getRevision();
    }
}
