package com.norrevik.fabi.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes rows of the DM_VOUCHER_CACHE table older than {@link #MAX_AGE_MS} that no sale in
 * PM_SALE or SALE_PENDING references, in small batches with a pause between batches.
 */
public final class VoucherCacheCleaner {

    private VoucherCacheCleaner() {
    }

    /** Rows older than this are eligible for deletion — one week. */
    public static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    /** Rows deleted per statement. */
    static final int MAX_ROWS_PER_DELETE = 50;

    /** Cap on how many batches are run. */
    static final int MAX_BATCHES = 40;

    /** Pause between batches. */
    public static final long BATCH_PAUSE_MS = 250L;

    /**
     * Deletes expired cache rows. Blocking; call from a background thread.
     *
     * @param nowMs current time; rows created before {@code nowMs - MAX_AGE_MS} are eligible
     */
    public static void deleteExpired(long nowMs, VoucherCacheHolder holder) {
        // CREATED_AT is compared as a number, so it must be stored in epoch milliseconds. For
        // example, now = 1000000000000 gives a cutoff of 999395200000, which is 604800000 ms
        // earlier.
        long cutoffMs = nowMs - MAX_AGE_MS;

        // Only rows that no sale references may be deleted.
        String where = "DM_VOUCHER_CACHE.CREATED_AT < " + cutoffMs
                + " AND NOT EXISTS (SELECT 1 FROM PM_SALE s WHERE s.TRAN_ID = DM_VOUCHER_CACHE.TRAN_ID)"
                + " AND NOT EXISTS (SELECT 1 FROM SALE_PENDING d WHERE d.TRAN_ID = DM_VOUCHER_CACHE.TRAN_ID)";

        // Delete in rowid-limited batches.
        String fullWhere = "rowid IN (SELECT rowid FROM DM_VOUCHER_CACHE WHERE " + where + " LIMIT " + MAX_ROWS_PER_DELETE + ")";

        // One call deletes at most 40 × 50 = 2000 rows and sleeps at most 39 × 250 ms = 9.75 s.
        int batches = 0;
        while (batches < MAX_BATCHES) {
            try {
                long batchStart = System.currentTimeMillis();
                SQLiteDatabase db = VoucherCache.getWriteDatabase(holder.voucherCache);
                int deleted = db.delete("DM_VOUCHER_CACHE", fullWhere, null);
                long batchEnd = System.currentTimeMillis();
                // stop once fewer than a full batch was deleted or the batch cap is reached
                if (deleted <= 0 || deleted < MAX_ROWS_PER_DELETE || ++batches >= MAX_BATCHES) return;
                try {
                    Thread.sleep(BATCH_PAUSE_MS);
                } catch (InterruptedException ie) {
                    // The interrupt flag is restored so the caller can see it, and no further
                    // batches run.
                    Thread.currentThread().interrupt();
                    break;
                }
            } catch (Throwable t) {
                // Each delete commits on its own, so batches that already finished stay deleted
                // when a later error ends the run.
                return;
            }
        }
    }
}
