/*
 * Creates and releases table locks tied to an EDC payment session. It uses TableLockUtil for the
 * lock record and the app's local server cache for in-memory locks. saveLockRecord writes a lock
 * only for a net-channel session whose tran id matches the sale, and only when no lock exists yet;
 * it then records the new revision in the session store. releaseLockFor acts only on a lock held
 * by the session's device, and releaseLock chooses between releasing through TableLockUtil and
 * clearing just the cache entry. Failures in saveLockRecord and releaseLockFor go to logError
 * instead of being thrown.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.localserver.LockRecordCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;

import java.util.Objects;

public final class PdaEdcLocks {
    private static final String TAG = "PdaEdcLockKeeper";

    private PdaEdcLocks() {
    }

    /**
     * Every condition must hold or the method returns silently: all arguments non-null, a
     * net-channel session, a non-empty tran id and device code, and a tran id equal to the sale's.
     */
    public static void saveLockRecord(TerminalSessionStore store, PdaEdcSession payModel, Sale sale) {
        try {
            if (store != null && payModel != null && sale != null) {
                if (payModel.isNetChannel()) {
                    String tranId = payModel.getTranId();
                    if (!TextUtils.isEmpty(tranId) && !TextUtils.isEmpty(payModel.getDeviceCode())) {
                        if (tranId.equals(sale.getTranId())) {
                            DeviceUser existLock = TableLockUtil.findTableById(tranId);
                            // An existing lock for this tran id (isNew false) is kept as it is, so
                            // a repeated call neither creates a second lock nor replaces the
                            // owner.
                            if (!existLock.isNew()) {
                                return;
                            }
                            DeviceUser lock = new DeviceUser();
                            lock.setDeviceCode(payModel.getDeviceCode());
                            lock.setDeviceName(payModel.getDeviceName());
                            lock.setEmployeeId(payModel.getEmployeeId());
                            lock.setEmployeeName(payModel.getEmployeeName());
                            lock.setTypeDevice(payModel.getTypeDevice());
                            DeviceUser createdLock = TableLockUtil.createTableLock(sale, lock, true);
                            // The created lock's revision is stored under the session's trace
                            // identifier.
                            store.markFlagged(payModel.getTraceIdentifier(), createdLock.getRevision());
                        }
                    }
                }
            }
        } catch (Throwable t) {
            logError(t);
        }
    }

    /**
     * True only when the lock exists (not new), the device code is non-empty, and the device code
     * equals the lock's own.
     */
    public static boolean isLockHeldBy(DeviceUser lock, String deviceCode) {
        return !lock.isNew() && !TextUtils.isEmpty(deviceCode) && deviceCode.equals(lock.getDeviceCode());
    }

    /**
     * For RELEASE with keepRemoteLock false, the lock is released through TableLockUtil unless one
     * of three things happens: the lock's device still locks another table in the cache, no local
     * server exists, or the lookup throws. In those cases, and for RELEASE_RAM_ONLY or
     * keepRemoteLock true, only the cache entry is dropped. Any other decision does nothing.
     */
    public static void releaseLock(String tableId, boolean keepRemoteLock, PaymentRecordUtils.ReleaseDecision decision) {
        if (decision == PaymentRecordUtils.ReleaseDecision.RELEASE && !keepRemoteLock) {
            boolean releaseRemote = true;
            try {
                DeviceUser remote = TableLockUtil.findTableById(tableId);
                // A missing remote lock, or one without a device code, leaves releaseRemote true,
                // so the release still goes through TableLockUtil.
                if (!remote.isNew() && !TextUtils.isEmpty(remote.getDeviceCode())) {
                    LockRecordCache localServer = App.getInstance().getLocalServer();
                    if (localServer == null) {
                        releaseRemote = false;
                    } else {
                        // Example: when releasing table T1 whose lock belongs to device D, a
                        // cached lock on T2 by D skips the remote release, and only T1's cache
                        // entry is cleared below.
                        for (DeviceUser other : localServer.getLockList()) {
                            // another table still holds a lock for the same device
                            if (other != null && !tableId.equals(other.getTranId()) && remote.getDeviceCode().equals(other.getDeviceCode())) {
                                releaseRemote = false;
                                break;
                            }
                        }
                    }
                }
            } catch (RuntimeException t) {
                logError(t);
                // A failed lookup keeps the remote lock and falls through to clearing only the
                // cache.
                releaseRemote = false;
            }
            if (releaseRemote) {
                TableLockUtil.releaseLock(tableId);
                // Returning here skips the cache release below, so this path relies on
                // TableLockUtil.releaseLock alone.
                return;
            }
        }
        if (decision == PaymentRecordUtils.ReleaseDecision.RELEASE || decision == PaymentRecordUtils.ReleaseDecision.RELEASE_RAM_ONLY) {
            LockRecordCache localServer = App.getInstance().getLocalServer();
            if (localServer != null) {
                localServer.releaseByCode(tableId);
            }
        }
    }

    public static void releaseLockFor(PdaEdcSession payModel) {
        try {
            if (payModel != null && !TextUtils.isEmpty(payModel.getTranId())) {
                DeviceUser current = TableLockUtil.findTableById(payModel.getTranId());
                if (isLockHeldBy(current, payModel.getDeviceCode())) {
                    // Net-channel sessions pass keepRemoteLock true with RELEASE_RAM_ONLY, so only
                    // their cache entry is dropped. All other sessions get a full RELEASE.
                    releaseLock(payModel.getTranId(), payModel.isNetChannel(), payModel.isNetChannel() ? PaymentRecordUtils.ReleaseDecision.RELEASE_RAM_ONLY : PaymentRecordUtils.ReleaseDecision.RELEASE);
                }
            }
        } catch (Throwable t) {
            logError(t);
        }
    }

    /**
     * Sends the error to AnalyticsLogger and swallows any failure in reporting, so calling it from
     * a catch block cannot raise a new error.
     */
    public static void logError(Throwable t) {
        try {
            Objects.toString(t);
            AnalyticsLogger.reportError(t);
        } catch (Throwable ignored) {
        }
    }
}
