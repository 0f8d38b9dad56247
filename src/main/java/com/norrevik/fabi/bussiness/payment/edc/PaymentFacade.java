/*
 * Static entry point to the one payment manager held in a volatile field. Every public method
 * first copies that field into a local, so a concurrent setManager cannot change the instance
 * partway through a call. A null manager or a null required argument gives false, STATE_IDLE, an
 * empty list or no action. Each method also catches every Throwable, so callers get one of those
 * defaults instead of an exception. The pending-record checks read the manager's pending list, and
 * the refresh and lock methods hand work to the manager.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PaymentFacade {
    /**
     * Typed as ServiceMarker and cast to PdaEdcPaymentManager at each use; setManager(null) turns
     * every method into its default.
     */
    private static volatile ServiceMarker manager;

    private PaymentFacade() {
    }

    public static void setManager(PdaEdcPaymentManager instance) {
        manager = instance;
    }

    /** The manager now set, or null. */
    static PdaEdcPaymentManager getManager() {
        return (PdaEdcPaymentManager) manager;
    }

    public static final int STATE_IDLE = 0;

    public static final int STATE_ACTIVE = 1;

    public static final int STATE_DONE = 2;

    public static boolean isLockedByKey(String key) {
        ServiceMarker current = manager;
        if (current == null || key == null) {
            return false;
        }
        try {
            // Returns isSaleFree's answer unchanged; any failure becomes false.
            return ((PdaEdcPaymentManager) current).isSaleFree(key);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean hasRecord(String invoiceCode, String key) {
        ServiceMarker current = manager;
        if (current == null || invoiceCode == null || key == null) {
            return false;
        }
        try {
            // True only when findLatestMatch finds a record for both the invoice code and the key.
            return PaymentRecordUtils.findLatestMatch(invoiceCode, key, ((PdaEdcPaymentManager) current).getPendingRecords()) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean hasOpenRecord(String invoiceCode) {
        ServiceMarker current = manager;
        if (current == null) {
            return false;
        }
        try {
            ArrayList<PdaEdcSession> records = ((PdaEdcPaymentManager) current).getPendingRecords();
            boolean blank = PaymentRecordUtils.isBlank(invoiceCode);
            // Latest open record for this invoice
            PdaEdcSession match = null;
            // A blank invoice code skips the scan, so the result is false.
            if (!blank) {
                for (PdaEdcSession record : records) {
                    if (record != null && record.isOpenState() && invoiceCode.equals(record.getTranId())
                            && (match == null || record.getCreatedAt() >= match.getCreatedAt())) {
                        match = record;
                    }
                }
            }
            return match != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean beginMomoEdcSale(String tableName, String transactionId) {
        ServiceMarker current = manager;
        if (current == null || tableName == null) {
            return false;
        }
        try {
            PdaEdcPaymentManager paymentManager = (PdaEdcPaymentManager) current;
            // Both conditions must hold, for example transactionId "MOMO_EDC" and an active record
            // for the table. Only then is a PdaEdcTask for that table scheduled and true returned.
            // Any other id returns false without scheduling anything.
            if ("MOMO_EDC".equals(transactionId)
                    && PaymentRecordUtils.findActiveRecord(tableName, paymentManager.getPendingRecords()) != null) {
                paymentManager.scheduleRefresh(new PdaEdcTask(paymentManager, tableName, 0));
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static boolean tryAcceptReplay(String tableName, String status) {
        ServiceMarker current = manager;
        if (current == null || tableName == null || status == null) {
            return false;
        }
        try {
            return ((PdaEdcPaymentManager) current).tryAcceptReplay(tableName, status);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static int getCount(String invoiceCode, String transactionId) {
        ServiceMarker current = manager;
        if (current == null || invoiceCode == null) {
            return STATE_IDLE;
        }
        try {
            // transactionId may be null and is passed through unchecked; failures fall back to
            // STATE_IDLE.
            return ((PdaEdcPaymentManager) current).getMomoSaleStatus(invoiceCode, transactionId);
        } catch (Throwable ignored) {
            return STATE_IDLE;
        }
    }

    public static List listPendingKeys() {
        ServiceMarker current = manager;
        if (current == null) {
            return Collections.emptyList();
        }
        try {
            PdaEdcPaymentManager paymentManager = (PdaEdcPaymentManager) current;
            ArrayList<String> keys = new ArrayList<>();
            // The inner catch logs the error and returns the keys gathered so far, so a failure
            // partway through gives a partial list rather than an empty one.
            try {
                ArrayList<PdaEdcSession> records = paymentManager.getPendingRecords();
                for (PdaEdcSession record : records) {
                    if (!record.isOpenState()) {
                        continue;
                    }
                    String invoiceCode = record.getTableName();
                    // A null table name becomes "", so the list holds exactly one entry per open
                    // record.
                    keys.add(invoiceCode == null ? "" : invoiceCode);
                }
            } catch (Throwable error) {
                PdaEdcPaymentManager.logError(error);
            }
            return keys;
        } catch (Throwable ignored) {
            return Collections.emptyList();
        }
    }

    /**
     * True when an open EDC session of this device keeps the sale's table lock; the lock is then
     * released once that session ends.
     */
    public static boolean acquireLock(String tranId, String deviceCode) {
        ServiceMarker current = manager;
        if (current == null || tranId == null || deviceCode == null) {
            return false;
        }
        try {
            return ((PdaEdcPaymentManager) current).deferUnlock(tranId, deviceCode);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void requestRefresh() {
        ServiceMarker current = manager;
        if (current == null) {
            return;
        }
        try {
            PdaEdcPaymentManager paymentManager = (PdaEdcPaymentManager) current;
            try {
                // Fire-and-forget: the listener is only scheduled, and scheduling errors are
                // logged rather than reported to the caller.
                paymentManager.scheduleRefresh(new PaymentResultListener(paymentManager, 1));
            } catch (Throwable error) {
                PdaEdcPaymentManager.logError(error);
            }
        } catch (Throwable ignored) {
        }
    }
}
