/*
 * Keeps lock records (DeviceUser entries keyed by tranId) in both a list and a map; they are
 * loaded from preferences at construction and written back through a debounced save. Entries with
 * an empty tranId are never stored. Adding replaces an entry with the same tranId. Releasing by
 * owner device or by tranId removes entries and runs onLockExpired, which may schedule an O2O
 * auto-confirm run. Lookups return a cleared DeviceUser instead of null when nothing matches.
 */
package com.norrevik.fabi.service.localserver;

import android.os.Handler;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.o2o.ExpiringCache;
import com.norrevik.fabi.bussiness.o2o.O2OAutoConfirmEngine;
import com.norrevik.fabi.bussiness.o2o.O2oState;
import com.norrevik.fabi.bussiness.payment.edc.PaymentFacade;
import com.norrevik.fabi.fragment.saleprogram.discount.DispatchRunnable;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.pdanet.PdanetController;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * In-memory cache of locks, persisted in the app preferences.
 */
public class LockRecordCache {

    protected static final String TAG = "LockSaleBussiness";
    /** Preferences key of the persisted lock list. */
    private static final String LOCK_STORE_KEY = "LOCK_LOCAL";

    /**
     * Holds insertion order for table lookups and persistence, while locksByCode indexes the same
     * objects by tranId; adds and removals update both together.
     */
    private final ArrayList<DeviceUser> lockList;
    private final Map<String, DeviceUser> locksByCode;
    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so the
     * cache must be created on a thread that has one.
     */
    private final Handler handler;

    public LockRecordCache() {
        this.lockList = new ArrayList<>();
        this.locksByCode = new HashMap<>();
        this.handler = new Handler();

        // Load locks from the persisted store.
        ArrayList<DeviceUser> persistedLocks = DeviceUser.parseUserList(App.getInstance().getPrefs().getString(LOCK_STORE_KEY, ""));

        lockList.clear();
        for (DeviceUser persistedLock : persistedLocks) {
            // Only keyed records are kept; duplicate tranIds in the stored list all enter lockList
            // while locksByCode keeps the last.
            if (!TextUtils.isEmpty(persistedLock.getTranId())) {
                lockList.add(persistedLock);
                locksByCode.put(persistedLock.getTranId(), persistedLock);
            }
        }
    }

    /**
     * Writes a snapshot from getLockList as JSON under the same key the constructor reads back
     * with DeviceUser.parseUserList.
     */
    public static void saveLocks(LockRecordCache cache) {
        App.getInstance().getPrefs().putString(LOCK_STORE_KEY, App.getInstance().getGson().toJson(cache.getLockList()));
    }

    /**
     * Schedules the auto-confirm run only when the lock has a table id, O2O is enabled and the
     * table's cached state is 1; exceptions are swallowed so a release is never interrupted.
     */
    public static void onLockExpired(DeviceUser lock) {
        try {
            String tableId = lock.getTableId();
            int pollIntervalSeconds = O2OAutoConfirmEngine.STATE_IDLE;
            if (TextUtils.isEmpty(tableId) || !O2oState.isO2oEnabled()) return;
            int tableState = ExpiringCache.lookupState(tableId, System.currentTimeMillis());
            if (tableState != 0 && tableState == 1) {
                O2OAutoConfirmEngine.scheduleRun();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts only in net mode and for a non-null lock; the lock goes out as a PDA order over
     * LocalServerManager's printer connection, is skipped when there is none, and send failures
     * are printed, not thrown.
     */
    public static void pushToTerminal(DeviceUser lock) {
        if (!KeyboardUtils.isNetMode() || lock == null) return;
        lock.toString();
        App.getInstance();
        PdanetController pdaConn = LocalServerManager.getInstance().getPrinterConnection();
        if (pdaConn != null) {
            try {
                pdaConn.unlockTable(lock.toPdaOrder());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Removing any entry with the same tranId first makes a re-add replace it instead of
     * duplicating it; a lock with an empty tranId is not stored, but a save is still scheduled.
     */
    public final synchronized void addLock(DeviceUser lock) {
        if (!TextUtils.isEmpty(lock.getTranId())) {
            removeLock(lock);
            lockList.add(lock);
            locksByCode.put(lock.getTranId(), lock);
        }
        scheduleSave();
        lockList.size();
    }

    /**
     * Matches on tableId, not tranId, and returns the first match in insertion order; searchKey
     * must be non-null.
     */
    public final synchronized DeviceUser findByKey(String searchKey) {
        DeviceUser result = null;
        ArrayList<DeviceUser> snapshot = new ArrayList<>(lockList);
        for (DeviceUser entry : snapshot) {
            if (searchKey.equals(entry.getTableId())) {
                result = entry;
                break;
            }
        }
        if (result == null) {
            // Callers receive a cleared DeviceUser instead of null, so they test its fields rather
            // than the reference.
            DeviceUser empty = new DeviceUser();
            empty.clear();
            result = empty;
        }
        return result;
    }

    public final synchronized DeviceUser getByCode(String searchKey) {
        // No stored key is null or empty, so a null searchKey simply yields the empty record.
        DeviceUser result = locksByCode.get(searchKey);
        if (result == null) {
            DeviceUser empty = new DeviceUser();
            empty.clear();
            result = empty;
        }
        return result;
    }

    public final synchronized void removeLock(DeviceUser targetLock) {
        // The list drops the object stored in the map, so another instance with the same tranId
        // still removes the stored entry.
        DeviceUser removed = locksByCode.remove(targetLock.getTranId());
        Objects.toString(removed);
        if (removed != null) lockList.remove(removed);
    }

    /**
     * Releases each lock owned by deviceId for which PaymentFacade.acquireLock(tranId, deviceId)
     * returns false, and returns the last one released or null; the loop runs on a copy because
     * removeLock edits lockList.
     */
    public final synchronized DeviceUser releaseByOwner(String deviceId) {
        DeviceUser released = null;
        ArrayList<DeviceUser> snapshot = new ArrayList<>(lockList);
        for (DeviceUser entry : snapshot) {
            if (deviceId.equals(entry.getDeviceCode())
                    && !PaymentFacade.acquireLock(entry.getTranId(), deviceId)) {
                removeLock(entry);
                onLockExpired(entry);
                released = entry;
            }
        }
        scheduleSave();
        return released;
    }

    /**
     * Removes and expires every list entry with this tranId and returns the last one, or null when
     * none match.
     */
    public final synchronized DeviceUser releaseByCode(String code) {
        DeviceUser released = null;
        ArrayList<DeviceUser> snapshot = new ArrayList<>(lockList);
        for (DeviceUser entry : snapshot) {
            if (code.equals(entry.getTranId())) {
                removeLock(entry);
                onLockExpired(entry);
                released = entry;
            }
        }
        scheduleSave();
        return released;
    }

    /**
     * Debounce: each call cancels everything pending on this cache's own handler and posts
     * DispatchRunnable(this, 4) 15000 ms out, so a burst of changes at 0 s, 5 s and 9 s ends in a
     * single post at 24 s.
     */
    public final void scheduleSave() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new DispatchRunnable(this, 4), 15000L);
    }

    /**
     * Snapshot of the current lock list.
     */
    public final synchronized ArrayList<DeviceUser> getLockList() {
        return new ArrayList<>(lockList);
    }
}
