/*
 * Records point-of-sale events as rows in SYN_DATA_LOG so a sync service can upload them later;
 * NAME_TABLE tags the kind of entry and DATA holds the Gson JSON of the payload, compressed by
 * GzipJsonUtil. One shared instance holds a read handle and a write handle. Every writer builds
 * its row through toContentValues, and every reader decodes through cursorToDataLog. The
 * sale-payment paths do more than log: inside one transaction they also copy the paid sale into
 * SALE_BY_SHIFT2 and SALE_BACKUP and remove it from PM_SALE and DM_SALE_DETAIL, and shift close
 * clears the per-shift tables. Within this class, rows leave SYN_DATA_LOG only through
 * deleteSyncLog and updateSyncResponse.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.config.SessionInfo;
import app.report2.Shift;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.pref.DataLogRetryStore;
import com.norrevik.fabi.database.pref.ShiftCache;
import com.norrevik.fabi.model.DataLog;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.model.item.ItemStoreList;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.model.sale.AutoVatExportRequest;
import com.norrevik.fabi.model.sale.PrintChange;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.GzipJsonUtil;
import com.norrevik.fabi.util.PerfLog;
import com.norrevik.fabi.util.SalePosUtil;
import tracking.SaleTrack;

import java.util.ArrayList;

/**
 * Writes sale, shift, cash in/out, deposit, printer and promotion entries into
 * {@code SYN_DATA_LOG} for cloud sync and reads them back.
 */
public class DataLogDataSource {

    /**
     * NAME_TABLE value for sale change entries written by insertSaleLog and insertSplitVatSale;
     * the reprint, cloud-removal and check-list helpers reach it through insertSaleLog.
     */
    public static final String SALE_CHANGE_LOG_TYPE = "LOG_SALE";
    public static final String PRINT_LOG_TYPE = "LOG_PRINT";
    /**
     * NAME_TABLE value for the PrintChange entries written by insertSaleChangeAfterPrint.
     */
    public static final String SALE_CHANGE_PRINT_TYPE = "SALE_CHANGE_PRINT";
    private static String TAG = "q";

    /**
     * Built on the first getInstance call and then reused, so the two database handles below are
     * opened once and shared by every caller.
     */
    private static DataLogDataSource instance;

    /**
     * Handle for the SELECT queries, opened from the shared DatabaseHelper.
     */
    private final SQLiteDatabase readDb;
    /**
     * Handle on which every beginTransaction and endTransaction pair in the class runs, so helpers
     * called while a method's transaction is open, such as saveSale and insertSplitVatSale, write
     * inside that transaction.
     */
    private final SQLiteDatabase writeDb;

    /**
     * Both handles come from the application-wide DatabaseHelper, so App.getInstance() must
     * already be available when the first caller asks for the instance.
     */
    private DataLogDataSource() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = dbHelper.openReadableDb();
        this.writeDb = dbHelper.openWritableDb();
    }

    /**
     * Returns the shared instance, creating it on the first call; later calls get the same object
     * with the same handles.
     */
    public static DataLogDataSource getInstance() {
        if (instance == null) {
            instance = new DataLogDataSource();
        }
        return instance;
    }

    /**
     * Used in finally blocks, where the cursor may never have been assigned because readDb was
     * null or the query threw before returning.
     */
    public static void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
    }

    /**
     * DATA is compressed by GzipJsonUtil before storage and TRAN_ID may be null for entries not
     * tied to a sale; ID is not set here, so callers never choose the row id themselves.
     */
    public static ContentValues toContentValues(DataLog dataLog) {
        ContentValues values = new ContentValues();
        values.put("DATA", GzipJsonUtil.compress(dataLog.getData()));
        values.put("TRAN_ID", dataLog.getTranId());
        values.put("NAME_TABLE", dataLog.getTableName());
        return values;
    }

    /**
     * Reverses toContentValues. ID and TRAN_ID are read before the try block, so a failure there
     * reaches the caller; a failure reading NAME_TABLE or decompressing DATA is reported with the
     * row id and turns into null, which both list readers skip.
     */
    public static DataLog cursorToDataLog(Cursor cursor) {
        DataLog dataLog = new DataLog();
        dataLog.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        dataLog.setTranId(cursor.getString(cursor.getColumnIndex("TRAN_ID")));
        try {
            dataLog.setTableName(cursor.getString(cursor.getColumnIndex("NAME_TABLE")));
            String data = cursor.getString(cursor.getColumnIndex("DATA"));
            dataLog.setData(GzipJsonUtil.decompress(data));
            return dataLog;
        } catch (Exception e) {
            AnalyticsLogger.logDbReadError("datalog_row_read_fail", "DmDataLogDataSource.getFromCursor",
                    "SYN_DATA_LOG", e, "id=" + dataLog.getId());
            return null;
        }
    }

    // ============================================================
    // -------------- INSERT DATALOG (typed methods) --------------
    // ============================================================

    public long insertDataLog(DataLog dataLog) {
        // Returns the row id from insertOrThrow, or 0 when building the values or the insert
        // throws; unlike the typed methods below, nothing is queued for retry or reported to
        // analytics.
        try {
            ContentValues values = toContentValues(dataLog);
            return writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Insert a list of {@link DataLog} rows in one transaction. Returns
     * {@code true} when the list is empty or every row was inserted.
     */
    public boolean insertDataLogs(ArrayList<DataLog> listLogs) {
        // A null or empty list counts as success without opening a transaction.
        if (listLogs == null || listLogs.isEmpty()) {
            return true;
        }
        // All rows share one transaction. If the third of five inserts throws, endTransaction runs
        // without setTransactionSuccessful and the first two are rolled back too, so false means
        // nothing from the list was written.
        try {
            writeDb.beginTransaction();
            for (DataLog log : listLogs) {
                ContentValues values = toContentValues(log);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
            }
            writeDb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsLogger.logRetryLogFailure(e);
            return false;
        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * Writes a sale change entry ({@code LOG_SALE}) into {@code SYN_DATA_LOG}
     * and triggers a sync. Returns {@code true} only on a committed transaction.
     */
    public boolean insertSaleLog(SaleChangeLog saleChangePayment) {
        // ok turns true only after setTransactionSuccessful, so serialization, compression or
        // insert failures all return false.
        boolean ok = false;
        try {
            DataLog dataLog = new DataLog();
            dataLog.setTableName(SALE_CHANGE_LOG_TYPE);
            dataLog.setData(App.getInstance().getGson().toJson(saleChangePayment));
            // The DataLog is built before the transaction opens so that the catch below can still
            // hand this same row to DataLogRetryStore.
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                writeDb.setTransactionSuccessful();
                ok = true;
            } catch (Exception e) {
                AnalyticsLogger.logDbWriteLogError("LOG_SALE_CHANGE_ERROR", "DmDataLogDataSource.insertLogChangeSale", e, null);
                // Keep the failed row in the retry store.
                DataLogRetryStore.addLogToRetry(dataLog);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            ok = false;
        }
        // Sync starts whether or not the row was stored, so entries already in the table are still
        // uploaded after a failed write.
        SynService.startSyncSafely();
        return ok;
    }

    /**
     * Logs a {@code SALE_CHANGE_PRINT} entry for the printed sale.
     */
    public boolean insertSaleChangeAfterPrint(Sale sale, String filePrint, String type) {
        boolean ok = false;
        try {
            // A null sale returns false before anything is built or written.
            if (sale == null) {
                return false;
            }
            PrintChange printChange = new PrintChange();
            SessionInfo sessionInfo = App.getInstance().getPosConfig();

            // The caller's own Sale is changed here: it is stamped with the session's brand, store
            // and company ids and with getAmountAdjustment as its shift id, and
            // SaleCalculator.accumulateTotals runs on it; these changes remain on the object after
            // the call.
            sale.setBrandUid(sessionInfo.getBrandUid());
            sale.setShiftId(sessionInfo.getAmountAdjustment());
            sale.setStoreUid(sessionInfo.getStoreUid());
            sale.setCompanyUid(sessionInfo.getCompanyUid());
            SaleCalculator.accumulateTotals(sale);
            printChange.setSale(sale);
            // filePrint is stored as the PrintChange type and the type argument as its print type.
            printChange.setType(filePrint);
            printChange.setTypePrint(type);

            DataLog dataLog = new DataLog();
            dataLog.setTableName(SALE_CHANGE_PRINT_TYPE);
            dataLog.setData(App.getInstance().getGson().toJson(printChange));
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                writeDb.setTransactionSuccessful();
                ok = true;
            } catch (Exception e) {
                // Keep the failed row in the retry store.
                DataLogRetryStore.addLogToRetry(dataLog);
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogSaleChangeAfterPrint", e, null);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            ok = false;
        }
        // Unlike insertSaleLog, this method starts no sync, so the entry waits for the next caller
        // that does.
        return ok;
    }

    /**
     * Logs a PRINT_ORDER row holding the socket message; getPendingLogs skips this kind and
     * getPrintPendingLogs returns it. A failed insert is reported and queued in DataLogRetryStore,
     * and nothing is returned, so callers cannot see the outcome.
     */
    public void insertPrinterOrder(SocketMessage message) {
        try {
            DataLog dataLog = new DataLog();
            dataLog.setTableName("PRINT_ORDER");
            dataLog.setData(App.getInstance().getGson().toJson(message));
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogPrinterOrder", e, null);
                DataLogRetryStore.addLogToRetry(dataLog);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogPrinterOrder", e, null);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as insertPrinterOrder, but tagged LOG_PRINT_ORDER_HUB with the PDA sale payload;
     * this kind is also read by getPrintPendingLogs rather than getPendingLogs.
     */
    public void insertPrinterOrderHub(PdaSaleData pdaSaleData) {
        try {
            DataLog dataLog = new DataLog();
            dataLog.setTableName("LOG_PRINT_ORDER_HUB");
            dataLog.setData(App.getInstance().getGson().toJson(pdaSaleData));
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogPrinterOrder", e, null);
                DataLogRetryStore.addLogToRetry(dataLog);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogPrinterOrder", e, null);
            e.printStackTrace();
        }
    }

    /**
     * Logs a DM_PROMOTION row. A record with an empty or null promotion id is dropped silently,
     * and a null record fails at getPromotionId and ends in the outer catch. Unlike the printer
     * entries, a failed insert is only reported and is not queued for retry.
     */
    public void insertPromotion(PromotionRecord record) {
        try {
            if (TextUtils.isEmpty(record.getPromotionId())) {
                return;
            }
            DataLog dataLog = new DataLog();
            dataLog.setTableName("DM_PROMOTION");
            dataLog.setData(App.getInstance().getGson().toJson(record));
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogPrmotion", e, null);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogPrmotion", e, null);
            e.printStackTrace();
        }
    }

    /**
     * Appends an AUTOEXPORTVAT row with a single insertOrThrow and no transaction or catch, so a
     * database error propagates to the caller; if the caller already has a transaction open on
     * writeDb, the row joins it.
     */
    public void insertAutoExportVat(AutoVatExportRequest request) {
        DataLog dataLog = new DataLog();
        dataLog.setTableName("AUTOEXPORTVAT");
        dataLog.setData(App.getInstance().getGson().toJson(request));
        ContentValues values = DataLogDataSource.toContentValues(dataLog);
        writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
    }

    /**
     * Every row written here is tagged with the ItemStoreList.STATUS_OUT_OF_STOCK constant,
     * whatever status the item itself carries. Failures are reported but not retried.
     */
    public void insertItemStatus(ItemStoreList item) {
        try {
            DataLog dataLog = new DataLog();
            dataLog.setTableName(ItemStoreList.STATUS_OUT_OF_STOCK);
            dataLog.setData(App.getInstance().getGson().toJson(item));
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogItemStatus", e, null);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogItemStatus", e, null);
            e.printStackTrace();
        }
    }

    /**
     * Logs a {@code SPLIT_TWO_VAT} change entry for the sale.
     */
    public void insertSplitVatSale(Sale sale) {
        // The sale is copied through the Sale(sale) constructor, and only that copy receives the
        // current time and the session ids, so these setters leave the caller's sale as it was.
        SaleChangeLog saleChangePayment = new SaleChangeLog();
        saleChangePayment.setTranId(sale.getTranId());

        Sale saleSnap = new Sale(sale);
        saleSnap.setStartDate(System.currentTimeMillis());
        saleSnap.setTranDate(System.currentTimeMillis());

        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        saleSnap.setBrandUid(sessionInfo.getBrandUid());
        saleSnap.setShiftId(sessionInfo.getAmountAdjustment());
        saleSnap.setStoreUid(sessionInfo.getStoreUid());
        saleSnap.setCompanyUid(sessionInfo.getCompanyUid());

        saleChangePayment.setChangeData(saleSnap);
        saleChangePayment.setLogType("SPLIT_TWO_VAT");

        DataLog dataLog = new DataLog();
        dataLog.setTableName(SALE_CHANGE_LOG_TYPE);
        dataLog.setData(App.getInstance().getGson().toJson(saleChangePayment));
        dataLog.setTranId(sale.getTranId());

        // There is no transaction or catch here, so insertOrThrow errors reach the caller;
        // insertMultiSale calls this inside its open transaction, so a failure here rolls back the
        // whole split.
        ContentValues values = DataLogDataSource.toContentValues(dataLog);
        writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
    }

    /**
     * Queues the given sales again as {@code PM_SALE} entries in
     * {@code SYN_DATA_LOG}, all in one transaction.
     */
    public void insertSaleRerun(ArrayList<Sale> listSale) {
        // Every sale is serialized and re-queued as a PM_SALE row carrying its own tranId. Because
        // all rows share one transaction, one bad entry undoes the rows queued before it. Failures
        // are only reported, so the caller gets no signal when nothing was queued.
        try {
            try {
                writeDb.beginTransaction();
                for (Sale sale : listSale) {
                    DataLog dataLog = new DataLog();
                    dataLog.setTableName("PM_SALE");
                    dataLog.setData(App.getInstance().getGson().toJson(sale));
                    dataLog.setTranId(sale.getTranId());

                    String data = dataLog.getData();
                    // A blank result or the literal text null counts as a failed serialization;
                    // the throw rolls back every row queued so far in this loop.
                    if (TextUtils.isEmpty(data) || "null".equals(data)) {
                        throw new Exception("Sale paser error");
                    }

                    ContentValues values = DataLogDataSource.toContentValues(dataLog);
                    writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                }
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertSaleRerun", e, null);
                e.getMessage();
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertSaleRerun", e, null);
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Queues a paid sale for sync and moves it out of {@code PM_SALE} and
     * {@code DM_SALE_DETAIL} in one transaction.
     *
     * @return {@code "OK"} on success, otherwise the error message.
     */
    public String insertSale(Sale sale) {
        String result;
        try {
            // Null and item-less sales return a message before any work, and these early returns
            // skip the sync start at the end.
            if (sale == null) {
                return "Sale is NULL";
            }
            if (!sale.hasItems()) {
                return "Sale is empty";
            }

            DataLog dataLog = new DataLog();

            // The order matters. Line totals and reverse VAT are recalculated,
            // SaleCalculator.distributeTotals runs, and the campaign is recalculated last, all
            // before serialization. The uploaded JSON and the SALE_BY_SHIFT2 and SALE_BACKUP rows
            // built from the sale therefore carry the same figures.
            sale.recalculateAll();
            sale.calculateVatReverse();

            SaleCalculator.distributeTotals(sale);

            sale.recalculateCampaign();

            dataLog.setTableName("PM_SALE");
            dataLog.setData(App.getInstance().getGson().toJson(sale));
            dataLog.setTranId(sale.getTranId());

            String data = dataLog.getData();
            // An empty or literal null payload returns "Sale paser error" before the transaction
            // opens and before the sync start below.
            if (TextUtils.isEmpty(data) || "null".equals(data)) {
                return "Sale paser error";
            }

            String TAG_PERF = PerfLog.TAG;
            long started = System.nanoTime();
            // From here to setTransactionSuccessful everything is one transaction: the log row,
            // the shift and backup rows, the order status and the deletions either all commit or
            // all roll back. The returned message names the step that threw.
            try {
                writeDb.beginTransaction();

                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);

                // When the state equals Sale.STATE_DELETED, the existing SALE_BY_SHIFT2
                // and SALE_BACKUP rows keyed by getOriginTranId() are set to STATE_EDITED before
                // the new rows are added.
                if (sale.getStateActionBill() == Sale.STATE_DELETED) {
                    ContentValues cv = new ContentValues();
                    cv.put("STATE_ACTION", Sale.STATE_EDITED);
                    writeDb.update(
                            "SALE_BY_SHIFT2",
                            cv,
                            "TRANID = ?",
                            new String[]{String.valueOf(sale.getOriginTranId())});
                    writeDb.update(
                            "SALE_BACKUP",
                            cv,
                            "TRAN_ID = ?",
                            new String[]{String.valueOf(sale.getOriginTranId())});

                    // The replacement bill is then added as new SALE_BY_SHIFT2 and SALE_BACKUP
                    // rows built from the current sale.
                    ContentValues values2 = SaleByShiftDataSource.toValues(sale);
                    writeDb.insertOrThrow("SALE_BY_SHIFT2", null, values2);
                    readDb.insert(
                            "SALE_BACKUP",
                            null,
                            SaleBackupDataSource.saleToValues(sale));
                } else {
                    ContentValues values2 = SaleByShiftDataSource.toValues(sale);
                    writeDb.insertOrThrow("SALE_BY_SHIFT2", null, values2);
                    // For a normal bill, any earlier SALE_BACKUP row with the same tranId is
                    // removed first, so the backup table keeps only the newest copy of the sale.
                    writeDb.delete(
                            "SALE_BACKUP",
                            "TRAN_ID = ?",
                            new String[]{String.valueOf(sale.getTranId())});
                    readDb.insert(
                            "SALE_BACKUP",
                            null,
                            SaleBackupDataSource.saleToValues(sale));
                }

                // For a delivery order placed in the app, the online order whose FOODBOOK_CODE
                // equals the sale's tranId is marked PRINT_BILL; updateOnlineOrderPrinted below
                // does the same for the code held in getFoodbookOrderId.
                if (sale.isDeliveryAtApp()) {
                    ContentValues cv = new ContentValues();
                    cv.put("STATUS", "PRINT_BILL");
                    writeDb.update(
                            "DM_ORDER_ONLINE",
                            cv,
                            "FOODBOOK_CODE = ?",
                            new String[]{String.valueOf(sale.getTranId())});
                }

                // The removed-row count is not checked, so a sale that never had a SALE_PENDING
                // row passes this step.
                writeDb.delete(
                        "SALE_PENDING",
                        "TRAN_ID = ?",
                        new String[]{String.valueOf(sale.getTranId())});

                // delete returns the number of rows removed, and zero is an error only when the
                // row still exists. A sale never stored in PM_SALE deletes 0 rows, the SELECT also
                // finds 0 and the step passes; if the row survives the delete, the SELECT finds 1
                // and the throw rolls back everything above.
                int deleted = writeDb.delete(
                        "PM_SALE",
                        "TRAN_ID = ?",
                        new String[]{String.valueOf(sale.getTranId())});
                if (deleted <= 0) {
                    Cursor cursor = readDb.rawQuery(
                            "SELECT * FROM PM_SALE WHERE TRAN_ID = ?",
                            new String[]{sale.getTranId()});
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        throw new Exception("delete sale fail");
                    } else {
                        cursor.close();
                    }
                }

                updateOnlineOrderPrinted(sale);

                // Same verify-after-delete rule for the sale's lines in DM_SALE_DETAIL.
                deleted = writeDb.delete(
                        "DM_SALE_DETAIL",
                        "TRAN_ID = ?",
                        new String[]{String.valueOf(sale.getTranId())});
                if (deleted <= 0) {
                    Cursor cursor = readDb.rawQuery(
                            "SELECT * FROM DM_SALE_DETAIL WHERE TRAN_ID = ?",
                            new String[]{sale.getTranId()});
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        throw new Exception("delete sale_detail fail");
                    } else {
                        cursor.close();
                    }
                }

                writeDb.setTransactionSuccessful();
                result = "OK";
            } catch (Exception e) {
                // The exception message becomes the result and can be null for exceptions without
                // one; a caller comparing with "OK" treats both as failure.
                result = e.getMessage();
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogSale", e, null);
            } finally {
                writeDb.endTransaction();
            }
            // Timing is recorded under pay_save with path pos on both success and failure of the
            // transaction.
            PerfLog.log("pay_save", started, "path", "pos", "ok", "OK".equals(result));
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogSale", e, null);
            e.printStackTrace();
            result = e.getMessage();
        }
        // Sync starts after the transaction succeeds or fails, but not after the three early
        // returns above.
        SynService.startSyncSafely();
        return result;
    }

    /**
     * Queues a paid sale for sync, keeps a backup copy and removes it from
     * {@code PM_SALE} and {@code DM_SALE_DETAIL}.
     */
    public boolean insertSaleBackground(Sale sale) {
        boolean ok = false;
        // A null sale returns false without starting sync. Unlike insertSale, this path does not
        // check for items, writes no SALE_BY_SHIFT2 row, leaves SALE_PENDING and DM_ORDER_ONLINE
        // alone, and adds a SALE_BACKUP row without removing an older one.
        if (sale == null) {
            return false;
        }
        try {
            DataLog dataLog = new DataLog();

            sale.recalculateAll();
            sale.calculateVatReverse();

            SaleCalculator.distributeTotals(sale);

            sale.recalculateCampaign();

            dataLog.setTableName("PM_SALE");
            dataLog.setData(App.getInstance().getGson().toJson(sale));
            dataLog.setTranId(sale.getTranId());

            String data = dataLog.getData();
            if (TextUtils.isEmpty(data) || "null".equals(data)) {
                // This throw goes to the outer catch before any transaction is opened, so the
                // method returns false, skips the timing record and still starts sync.
                throw new Exception("Sale paser error");
            }

            String TAG_PERF = PerfLog.TAG;
            long started = System.nanoTime();


            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);

                // The backup row is written inside the same transaction as the log row, so a later
                // deletion failure undoes it as well.
                writeDb.insert(
                        "SALE_BACKUP",
                        null,
                        SaleBackupDataSource.saleToValues(sale));

                // Same rule as insertSale: deleting zero rows passes only when no PM_SALE row with
                // this tranId remains.
                int deleted = writeDb.delete(
                        "PM_SALE",
                        "TRAN_ID = ?",
                        new String[]{String.valueOf(sale.getTranId())});
                if (deleted <= 0) {
                    Cursor cursor = readDb.rawQuery(
                            "SELECT * FROM PM_SALE WHERE TRAN_ID = ?",
                            new String[]{sale.getTranId()});
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        throw new Exception("delete fail sale");
                    } else {
                        cursor.close();
                    }
                }

                deleted = writeDb.delete(
                        "DM_SALE_DETAIL",
                        "TRAN_ID = ?",
                        new String[]{String.valueOf(sale.getTranId())});
                if (deleted <= 0) {
                    Cursor cursor = readDb.rawQuery(
                            "SELECT * FROM DM_SALE_DETAIL WHERE TRAN_ID = ?",
                            new String[]{sale.getTranId()});
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        throw new Exception("delete sale_detail fail");
                    } else {
                        cursor.close();
                    }
                }

                writeDb.setTransactionSuccessful();
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogSaleBackground", e, null);
            } finally {
                writeDb.endTransaction();
            }
            // pay_save timing with path background; the serialization failure above jumps past
            // this line, so it is not recorded in that case.
            PerfLog.log("pay_save", started, "path", "background", "ok", ok);
        } catch (Exception e) {
            ok = false;
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogSaleBackground", e, null);
            e.printStackTrace();
        }
        SynService.startSyncSafely();
        return ok;
    }

    /**
     * Atomic split-payment write — persists three sale rows in one
     * transaction.
     */
    public boolean insertSplitSalePayment(Sale sale1, Sale sale2, Sale sale3) {
        // All three sales are written in one transaction: if any saveSale throws, including on a
        // null sale, none of them is kept. Failures are logged and false is returned, and the sync
        // is started whatever the outcome.
        boolean ok = false;
        try {
            try {
                writeDb.beginTransaction();
                // None of the saveSale calls opens a transaction, so all three write into the one
                // opened above, and the first exception skips the remaining calls.
                saveSale(sale1);
                saveSale(sale2);
                saveSale(sale3);
                writeDb.setTransactionSuccessful();
                ok = true;
            } catch (Exception e) {
                e.getMessage();
                e.getMessage();
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertSplitSalePayment", e, null);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            ok = false;
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertSplitSalePayment", e, null);
            e.printStackTrace();
            e.getMessage();
        }
        SynService.startSyncSafely();
        return ok;
    }

    /**
     * Runs the same recalculation, log insert, SALE_BY_SHIFT2 and SALE_BACKUP writes and PM_SALE
     * and DM_SALE_DETAIL removal as insertSale, but opens no transaction and declares throws. The
     * caller must therefore wrap it and roll back on the first exception. It sets no TRAN_ID on
     * the log row and clears neither SALE_PENDING nor an older SALE_BACKUP row.
     */
    public void saveSale(Sale sale) throws Exception {
        DataLog dataLog = new DataLog();
        sale.recalculateAll();
        sale.calculateVatReverse();

        SaleCalculator.distributeTotals(sale);

        sale.recalculateCampaign();

        dataLog.setTableName("PM_SALE");
        dataLog.setData(App.getInstance().getGson().toJson(sale));
        ContentValues values = DataLogDataSource.toContentValues(dataLog);
        writeDb.insertOrThrow("SYN_DATA_LOG", null, values);

        // A STATE_DELETED sale marks the rows of its original bill, looked up by getOriginTranId,
        // as STATE_EDITED before its own rows are added.
        if (sale.getStateActionBill() == Sale.STATE_DELETED) {
            ContentValues cv = new ContentValues();
            cv.put("STATE_ACTION", Sale.STATE_EDITED);
            writeDb.update(
                    "SALE_BY_SHIFT2",
                    cv,
                    "TRANID = ?",
                    new String[]{String.valueOf(sale.getOriginTranId())});
            writeDb.update(
                    "SALE_BACKUP",
                    cv,
                    "TRAN_ID = ?",
                    new String[]{String.valueOf(sale.getOriginTranId())});
            ContentValues values2 = SaleByShiftDataSource.toValues(sale);
            writeDb.insertOrThrow("SALE_BY_SHIFT2", null, values2);
            readDb.insert(
                    "SALE_BACKUP",
                    null,
                    SaleBackupDataSource.saleToValues(sale));
        } else {
            ContentValues values2 = SaleByShiftDataSource.toValues(sale);
            writeDb.insertOrThrow("SALE_BY_SHIFT2", null, values2);
            readDb.insert(
                    "SALE_BACKUP",
                    null,
                    SaleBackupDataSource.saleToValues(sale));
        }

        if (sale.isDeliveryAtApp()) {
            ContentValues cv = new ContentValues();
            cv.put("STATUS", "PRINT_BILL");
            writeDb.update(
                    "DM_ORDER_ONLINE",
                    cv,
                    "FOODBOOK_CODE = ?",
                    new String[]{String.valueOf(sale.getTranId())});
        }

        int deleted = writeDb.delete(
                "PM_SALE",
                "TRAN_ID = ?",
                new String[]{String.valueOf(sale.getTranId())});
        // Zero deletions pass only if the row is really gone; the thrown exception reaches
        // insertSplitSalePayment's catch and undoes the sales already saved there.
        if (deleted <= 0) {
            Cursor cursor = readDb.rawQuery(
                    "SELECT * FROM PM_SALE WHERE TRAN_ID = ?",
                    new String[]{sale.getTranId()});
            if (cursor.getCount() > 0) {
                cursor.close();
                throw new Exception("delete sale fail");
            } else {
                cursor.close();
            }
        }

        // Marks the linked online order printed when the sale carries an order code, before its
        // detail lines are removed.
        updateOnlineOrderPrinted(sale);
        deleted = writeDb.delete(
                "DM_SALE_DETAIL",
                "TRAN_ID = ?",
                new String[]{String.valueOf(sale.getTranId())});
        if (deleted <= 0) {
            Cursor cursor = readDb.rawQuery(
                    "SELECT * FROM DM_SALE_DETAIL WHERE TRAN_ID = ?",
                    new String[]{sale.getTranId()});
            if (cursor.getCount() > 0) {
                cursor.close();
                throw new Exception("delete sale_detail fail");
            } else {
                cursor.close();
            }
        }
    }

    /**
     * Mark the linked online order as {@code PRINT_BILL}. No-op when the
     * sale has no order code.
     */
    public void updateOnlineOrderPrinted(Sale sale) {
        if (TextUtils.isEmpty(sale.getFoodbookOrderId())) {
            return;
        }
        // Zero matching rows is not an error, and no transaction is opened here, so inside
        // insertSale or saveSale this update belongs to theirs.
        ContentValues cv = new ContentValues();
        cv.put("STATUS", "PRINT_BILL");
        writeDb.update(
                "DM_ORDER_ONLINE",
                cv,
                "FOODBOOK_CODE = ?",
                new String[]{sale.getFoodbookOrderId()});
    }

    // ============================================================
    // -------------- Append-only audit log helpers ---------------
    // ============================================================

    public void insertReprintOrder(Sale sale, DeviceUser deviceUser, ArrayList listPrinter) {
        // The change entry keeps two sales: a Sale.copy stamped with the session ids, the current
        // time, the device user and the reprint-order note as change data, and the caller's sale,
        // as passed, as the current sale. listPrinter is stored as given.
        SaleChangeLog saleChangePayment = new SaleChangeLog();
        saleChangePayment.setTranId(sale.getTranId());
        saleChangePayment.setPrinterList(listPrinter);

        Sale saleCopy = Sale.copy(sale);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        saleCopy.setBrandUid(sessionInfo.getBrandUid());
        saleCopy.setShiftId(sessionInfo.getAmountAdjustment());
        saleCopy.setStoreUid(sessionInfo.getStoreUid());
        saleCopy.setCompanyUid(sessionInfo.getCompanyUid());
        long currentTimeMillis = System.currentTimeMillis();
        saleCopy.setStartDate(currentTimeMillis);
        saleCopy.setTranDate(currentTimeMillis);
        saleCopy.setDeviceCode(deviceUser.getDeviceCode());
        saleCopy.setEmployeeName(deviceUser.getEmployeeName());
        saleCopy.setEmployeeId(deviceUser.getEmployeeId());
        saleCopy.getExtraSale().setNote(App.getInstance().getStringRes(R.string.in_lai_phieu_yeu_cau));
        saleChangePayment.setChangeData(saleCopy);

        saleChangePayment.setSaleCurrent(sale);
        saleChangePayment.setLogType("RE_PRINT_ORDER");

        // Storage goes through insertSaleLog, which queues a failed row for retry and starts a
        // sync.
        insertSaleLog(saleChangePayment);
    }

    public void insertReprintMessage(Sale sale, String type) {
        // The device, employee name and employee id come from the current session rather than from
        // a parameter.
        DeviceUser deviceUser = DeviceUser.fromCurrentSession();
        SaleChangeLog saleChangePayment = new SaleChangeLog();
        saleChangePayment.setTranId(sale.getTranId());

        Sale saleCopy = Sale.copy(sale);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        saleCopy.setBrandUid(sessionInfo.getBrandUid());
        saleCopy.setShiftId(sessionInfo.getAmountAdjustment());
        saleCopy.setStoreUid(sessionInfo.getStoreUid());
        saleCopy.setCompanyUid(sessionInfo.getCompanyUid());
        long currentTimeMillis = System.currentTimeMillis();
        saleCopy.setStartDate(currentTimeMillis);
        saleCopy.setTranDate(currentTimeMillis);
        saleCopy.setDeviceCode(deviceUser.getDeviceCode());
        saleCopy.setEmployeeName(deviceUser.getEmployeeName());
        saleCopy.setEmployeeId(deviceUser.getEmployeeId());

        // The note depends on type. The three known types use string resources, and any other
        // value falls through to a literal prefix; for example, type "VOID" gives the note
        // "Message:  VOID" with two spaces.
        if ("RE_PRINT_BILL".equals(type)) {
            saleCopy.getExtraData().setNote(App.getInstance().getStringRes(R.string.in_lai_hoa_don));
        } else if ("RE_PRINT_ORDER".equals(type)) {
            saleCopy.getExtraData().setNote(App.getInstance().getStringRes(R.string.in_lai_phieu_yeu_cau));
        } else if ("LOG_REMOVE_SALE_VALID".equals(type)) {
            saleCopy.getExtraData().setNote(App.getInstance().getStringRes(R.string.remove_sale_valid));
        } else {
            saleCopy.getExtraData().setNote("Message:  ".concat(type));
        }
        saleChangePayment.setChangeData(saleCopy);

        saleChangePayment.setSaleCurrent(sale);
        // type also becomes the log type, so the entry is filed under the caller's string, not a
        // fixed constant.
        saleChangePayment.setLogType(type);

        insertSaleLog(saleChangePayment);
    }

    public void insertRemoveInCloud(Sale sale, long oldLastRevTime) {
        SaleChangeLog saleChangePayment = new SaleChangeLog();
        // Unlike the reprint helpers, this changes the caller's sale itself. Its last local
        // revision is set back to oldLastRevTime and its note is replaced before the copy is
        // taken, so both the copy and the current sale in the entry carry them. No session ids or
        // device user are stamped.
        sale.setLastRevLocal(oldLastRevTime);
        sale.getExtraSale().setNote(App.getInstance().getStringRes(R.string.data_remove_incloud));
        Sale saleCopy = Sale.copy(sale);
        saleCopy.setStartDate(System.currentTimeMillis());
        saleCopy.setTranDate(System.currentTimeMillis());
        saleChangePayment.setTranId(sale.getTranId());
        saleChangePayment.setChangeData(saleCopy);

        saleChangePayment.setSaleCurrent(sale);
        saleChangePayment.setLogType("LOG_REMOVE_INCLOUD");

        insertSaleLog(saleChangePayment);
    }

    public void insertCashInOut(CashTransaction cash) {
        try {
            if (cash == null) {
                return;
            }
            // A null cash record returns before anything is written; otherwise the CASH_IN_OUT log
            // row and the CASH_INOUT_BYSHIFT2 row share one transaction. Failures are only
            // reported, with no retry store.
            DataLog dataLog = new DataLog();
            dataLog.setTableName("CASH_IN_OUT");
            dataLog.setData(App.getInstance().getGson().toJson(cash));
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                // The shift-table values come from SaleChangeCallback.cashInOutToValues, the same
                // builder updateCashInOut uses.
                ContentValues contentCash = SaleChangeCallback.cashInOutToValues(cash);
                writeDb.insert("CASH_INOUT_BYSHIFT2", null, contentCash);
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertCashInOut", e, null);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertCashInOut", e, null);
            e.printStackTrace();
        }
    }

    public void updateCashInOut(CashTransaction cash) {
        try {
            if (cash == null) {
                return;
            }
            // Appends another CASH_IN_OUT row with the new state and rewrites the
            // CASH_INOUT_BYSHIFT2 row whose TRANID equals the cash id. An update that matches no
            // row still lets the log row commit.
            DataLog dataLog = new DataLog();
            dataLog.setTableName("CASH_IN_OUT");
            dataLog.setData(App.getInstance().getGson().toJson(cash));
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                ContentValues contentCash = SaleChangeCallback.cashInOutToValues(cash);
                writeDb.update(
                        "CASH_INOUT_BYSHIFT2",
                        contentCash,
                        "TRANID = ?", new String[]{cash.getCashId()});
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.updateCashInOut", e, null);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.updateCashInOut", e, null);
            e.printStackTrace();
        }
    }

    public void insertDeposit(Sale sale) {
        try {
            if (sale == null) {
                return;
            }
            // Writes a DEPOSIT log row and a SALE_DEPOSIT row built by SaleDepositDao in one
            // transaction; a null sale writes nothing.
            DataLog dataLog = new DataLog();
            dataLog.setTableName("DEPOSIT");
            dataLog.setData(App.getInstance().getGson().toJson(sale));
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                ContentValues contentSale = SaleDepositDao.toContentValues(sale);
                writeDb.insert("SALE_DEPOSIT", null, contentSale);
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertDeposit", e, null);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertDeposit", e, null);
            e.printStackTrace();
        }
    }

    public void updateDeposit(Sale sale) {
        try {
            if (sale == null) {
                return;
            }
            DataLog dataLog = new DataLog();
            dataLog.setTableName("DEPOSIT");
            dataLog.setData(App.getInstance().getGson().toJson(sale));
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                ContentValues contentSale = SaleDepositDao.toContentValues(sale);
                String tranId = sale.getTranId();
                // The explicit NullPointerException lands in the catch below, so the DEPOSIT log
                // row inserted just above is rolled back with the update.
                if (tranId == null) {
                    throw new NullPointerException();
                }
                writeDb.update(
                        "SALE_DEPOSIT",
                        contentSale,
                        "TRANID = ?", new String[]{tranId});
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.updateDeposit", e, null);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.updateDeposit", e, null);
            e.printStackTrace();
        }
    }

    public void removeDeposit(Sale sale) {
        try {
            // There is no null check here. A null sale still serializes, then fails at getTranId
            // inside the transaction, so the log row is rolled back and the error is only
            // reported.
            DataLog dataLog = new DataLog();
            dataLog.setTableName("DEPOSIT");
            dataLog.setData(App.getInstance().getGson().toJson(sale));
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                writeDb.delete(
                        "SALE_DEPOSIT",
                        "TRANID = ?",
                        new String[]{String.valueOf(sale.getTranId())});
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.removeDeposit", e, null);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.removeDeposit", e, null);
            e.printStackTrace();
        }
    }

    /**
     * Returns "OK" after a committed insert, otherwise the exception message, which may be null.
     * No sync is started.
     */
    public String insertSaleTracking(SaleTrack saleTrack) {
        String result;
        try {
            DataLog dataLog = new DataLog();
            dataLog.setTableName("SALE_TRACK");
            dataLog.setData(App.getInstance().getGson().toJson(saleTrack));
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                writeDb.setTransactionSuccessful();
                result = "OK";
            } catch (Exception e) {
                e.printStackTrace();
                result = e.getMessage();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogSaleTracking", e, null);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = e.getMessage();
        }
        return result;
    }

    public String insertShiftAndCreate(Shift shift) {
        String result;
        try {
            DataLog dataLog = new DataLog();
            dataLog.setTableName("PM_SHIFT");
            dataLog.setData(App.getInstance().getGson().toJson(shift));
            try {
                // The PM_SHIFT row is inserted before the log row in one transaction, so neither
                // row can exist locally without the other. The result is "OK" or the exception
                // message, and no sync is started.
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                ContentValues contentShift = ShiftDao.toContentValues(shift);
                writeDb.insertOrThrow("PM_SHIFT", null, contentShift);
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                writeDb.setTransactionSuccessful();
                result = "OK";
            } catch (Exception e) {
                result = e.getMessage();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogShiftAndCreate", e, null);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            result = e.getMessage();
        }

        return result;
    }

    public String insertShiftClose(Shift shift) {
        String result;
        try {
            // A null shift returns a message without reporting, timing or sync.
            if (shift == null) {
                return "Shift close is null";
            }
            String TAG_PERF = PerfLog.TAG;
            long started = System.nanoTime();
            String shiftJson = App.getInstance().getGson().toJson(shift);
            DataLog dataLog = new DataLog();
            dataLog.setTableName("PM_SHIFT");
            dataLog.setData(shiftJson);
            try {
                writeDb.beginTransaction();
                ContentValues values = DataLogDataSource.toContentValues(dataLog);
                // The closing shift's JSON is queued first. Its PM_SHIFT row is then removed under
                // the same verify-after-delete rule as the sale paths, and its DEBT_BY_SHIFT,
                // CASH_INOUT_BYSHIFT2 and SALE_BY_SHIFT2 rows are deleted without a count check,
                // so a shift with none of them still closes.
                writeDb.insertOrThrow("SYN_DATA_LOG", null, values);
                int deleted = writeDb.delete(
                        "PM_SHIFT",
                        "SHIFT_ID = ?",
                        new String[]{shift.getShiftId()});
                if (deleted <= 0) {
                    Cursor cursor = readDb.rawQuery(
                            "SELECT  SHIFT_ID FROM PM_SHIFT WHERE SHIFT_ID = ?",
                            new String[]{shift.getShiftId()});
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        throw new Exception("delete shift fail");
                    } else {
                        cursor.close();
                    }
                }

                writeDb.delete(
                        "DEBT_BY_SHIFT",
                        "SHIFTID = ?",
                        new String[]{shift.getShiftId()});
                writeDb.delete(
                        "CASH_INOUT_BYSHIFT2",
                        "SHIFTID = ?",
                        new String[]{shift.getShiftId()});
                writeDb.delete(
                        "SALE_BY_SHIFT2",
                        "SHIFTID = ?",
                        new String[]{shift.getShiftId()});

                writeDb.setTransactionSuccessful();
                // Reached only when every database step above succeeded.
                new ShiftCache().touch(shift.getShiftId());
                result = "OK";
            } catch (Exception e) {
                result = e.getMessage();
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("SHIFT_DB_CLOSE", "DmDataLogDataSource.insertShiftClose", e, null);
            } finally {
                writeDb.endTransaction();
            }
            // shift_close timing records whether the result was "OK".
            PerfLog.log("shift_close", started, "ok", "OK".equals(result));
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("SHIFT_DB_CLOSE", "DmDataLogDataSource.insertShiftClose", e, null);
            e.printStackTrace();
            result = e.getMessage();
        }
        // Sync starts after the transaction succeeds or fails, but not after the null-shift
        // return.
        SynService.startSyncSafely();
        return result;
    }

    public String insertMultiSale(Sale sale, ArrayList<Sale> listSale) {
        String result;
        try {
            // sale is the parent and listSale its parts. Each part is checked for items, has its
            // note updated by SalePosUtil, is queued as a PM_SALE row under its own tranId, and
            // gets a SALE_BY_SHIFT2 row and a fresh SALE_BACKUP row. The parent then gets a
            // SPLIT_TWO_VAT entry and is removed from PM_SALE, SALE_PENDING and DM_SALE_DETAIL.
            if (sale == null) {
                return "Sale is NULL";
            }
            String TAG_PERF = PerfLog.TAG;
            long started = System.nanoTime();
            try {
                writeDb.beginTransaction();
                for (Sale saleTemp : listSale) {
                    // One part without items ends the whole split. With three parts where the
                    // third is empty, the rows of the first two are rolled back and the result is
                    // "Sale is empty".
                    if (!saleTemp.hasItems()) {
                        throw new Exception("Sale is empty");
                    }
                    SalePosUtil.updateSaleNote(saleTemp);


                    DataLog dataLog = new DataLog();
                    dataLog.setTableName("PM_SALE");
                    dataLog.setData(App.getInstance().getGson().toJson(saleTemp));
                    dataLog.setTranId(saleTemp.getTranId());
                    String data = dataLog.getData();
                    if (TextUtils.isEmpty(data) || "null".equals(data)) {
                        throw new Exception("Sale paser error");
                    }

                    ContentValues values = DataLogDataSource.toContentValues(dataLog);
                    writeDb.insertOrThrow("SYN_DATA_LOG", null, values);

                    ContentValues values2 = SaleByShiftDataSource.toValues(saleTemp);
                    writeDb.insertOrThrow("SALE_BY_SHIFT2", null, values2);

                    writeDb.delete(
                            "SALE_BACKUP",
                            "TRAN_ID = ?",
                            new String[]{String.valueOf(saleTemp.getTranId())});
                    readDb.insert(
                            "SALE_BACKUP",
                            null,
                            SaleBackupDataSource.saleToValues(saleTemp));
                }

                // Written after all parts and built from the parent sale; the parent itself is not
                // queued as a PM_SALE row here.
                insertSplitVatSale(sale);

                int deleted = writeDb.delete(
                        "PM_SALE",
                        "TRAN_ID = ?",
                        new String[]{String.valueOf(sale.getTranId())});
                // Same rule as the single-sale paths: zero deletions pass only when the parent's
                // PM_SALE row is really gone.
                if (deleted <= 0) {
                    Cursor cursor = readDb.rawQuery(
                            "SELECT * FROM PM_SALE WHERE TRAN_ID = ?",
                            new String[]{sale.getTranId()});
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        throw new Exception("delete sale fail");
                    } else {
                        cursor.close();
                    }
                }
                writeDb.delete(
                        "SALE_PENDING",
                        "TRAN_ID = ?",
                        new String[]{String.valueOf(sale.getTranId())});
                deleted = writeDb.delete(
                        "DM_SALE_DETAIL",
                        "TRAN_ID = ?",
                        new String[]{String.valueOf(sale.getTranId())});
                if (deleted <= 0) {
                    Cursor cursor = readDb.rawQuery(
                            "SELECT * FROM DM_SALE_DETAIL WHERE TRAN_ID = ?",
                            new String[]{sale.getTranId()});
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        throw new Exception("delete sale_detail fail");
                    } else {
                        cursor.close();
                    }
                }
                writeDb.setTransactionSuccessful();
                result = "OK";
            } catch (Exception e) {
                result = e.getMessage();
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogSaleMultil", e, null);
            } finally {
                writeDb.endTransaction();
            }
            // pay_save timing with path multi on both success and failure of the transaction.
            PerfLog.log("pay_save", started, "path", "multi", "ok", "OK".equals(result));
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogSaleMultil", e, null);
            e.printStackTrace();
            result = e.getMessage();
        }
        SynService.startSyncSafely();
        return result;
    }

    public String insertMultiSaleBackground(Sale salePayment, ArrayList<Sale> listSale) {
        String result;
        // A null parent returns without sync. Every part is queued and backed up, then the parent
        // is removed from PM_SALE and DM_SALE_DETAIL. No item checks, SALE_BY_SHIFT2 rows, split
        // entry or timing are written on this path.
        if (salePayment == null) {
            return "Sale is NULL";
        }
        try {
            try {
                writeDb.beginTransaction();
                for (Sale sale : listSale) {
                    DataLog dataLog = new DataLog();
                    dataLog.setTableName("PM_SALE");
                    dataLog.setData(App.getInstance().getGson().toJson(sale));
                    // TRAN_ID is the parent's, not the part's, so all part rows of one payment
                    // share the same TRAN_ID while their DATA holds the individual parts.
                    dataLog.setTranId(salePayment.getTranId());
                    String data = dataLog.getData();
                    if (TextUtils.isEmpty(data) || "null".equals(data)) {
                        throw new Exception("Sale paser error");
                    }

                    ContentValues values = DataLogDataSource.toContentValues(dataLog);
                    writeDb.insertOrThrow("SYN_DATA_LOG", null, values);

                    writeDb.insert(
                            "SALE_BACKUP",
                            null,
                            SaleBackupDataSource.saleToValues(sale));
                }

                int deleted = writeDb.delete(
                        "PM_SALE",
                        "TRAN_ID = ?",
                        new String[]{String.valueOf(salePayment.getTranId())});
                if (deleted <= 0) {
                    Cursor cursor = readDb.rawQuery(
                            "SELECT * FROM PM_SALE WHERE TRAN_ID = ?",
                            new String[]{salePayment.getTranId()});
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        throw new Exception("delete fail");
                    } else {
                        cursor.close();
                    }
                }
                deleted = writeDb.delete(
                        "DM_SALE_DETAIL",
                        "TRAN_ID = ?",
                        new String[]{String.valueOf(salePayment.getTranId())});
                if (deleted <= 0) {
                    Cursor cursor = readDb.rawQuery(
                            "SELECT * FROM DM_SALE_DETAIL WHERE TRAN_ID = ?",
                            new String[]{salePayment.getTranId()});
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        throw new Exception("delete sale_detail fail");
                    } else {
                        cursor.close();
                    }
                }
                writeDb.setTransactionSuccessful();
                result = "OK";
            } catch (Exception e) {
                result = e.getMessage();
                e.printStackTrace();
                AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogMultilSaleBackground", e, null);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmDataLogDataSource.insertLogMultilSaleBackground", e, null);
            e.printStackTrace();
            result = e.getMessage();
        }
        SynService.startSyncSafely();
        return result;
    }

    public void insertPrintCheckList(Sale sale, String cmd) {
        SaleChangeLog saleChangePayment = new SaleChangeLog();
        saleChangePayment.setTranId(sale.getTranId());

        // The copy gets the current time and SaleCalculator.accumulateTotals before the session
        // ids are stamped; the caller's sale is not passed to any setter.
        Sale saleCopy = new Sale(sale);
        saleCopy.setStartDate(System.currentTimeMillis());
        saleCopy.setTranDate(System.currentTimeMillis());
        SaleCalculator.accumulateTotals(saleCopy);

        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        saleCopy.setBrandUid(sessionInfo.getBrandUid());
        saleCopy.setShiftId(sessionInfo.getAmountAdjustment());
        saleCopy.setStoreUid(sessionInfo.getStoreUid());
        saleCopy.setCompanyUid(sessionInfo.getCompanyUid());

        saleChangePayment.setChangeData(saleCopy);

        // "PRINT_FOODCHECK" selects PRINT_CHECK_LIST; any other command, null included, is logged
        // as PRINT_PROVISIONAL_INVOICE.
        if ("PRINT_FOODCHECK".equals(cmd)) {
            saleChangePayment.setLogType("PRINT_CHECK_LIST");
        } else {
            saleChangePayment.setLogType("PRINT_PROVISIONAL_INVOICE");
        }

        insertSaleLog(saleChangePayment);
    }

    /**
     * Returns {@code true} when there is at least one row in
     * {@code SYN_DATA_LOG}.
     */
    public boolean hasPendingSyncLogs() {
        Cursor cursor = null;
        try {
            // A null read handle or a query error reads as no pending rows; LIMIT 1 keeps the
            // check to one row whatever the table size.
            if (readDb == null) {
                return false;
            }
            cursor = readDb.rawQuery("SELECT * FROM SYN_DATA_LOG LIMIT 1", null);
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns up to 1000 rows minus the four print-related kinds, which getPrintPendingLogs
     * handles instead. Null means no rows were read or there is no handle; an empty list means
     * every row read was a print kind or failed to decode. After an error midway, the rows
     * gathered so far are returned.
     */
    public ArrayList<DataLog> getPendingLogs() {
        Cursor cursor = null;
        ArrayList<DataLog> list = null;
        try {
            if (readDb == null) {
                return null;
            }
            // The limit counts rows before filtering, so a batch of 1000 rows that includes 40
            // PRINT_ORDER rows returns 960 entries. The query has no ORDER BY.
            cursor = readDb.rawQuery("SELECT * FROM SYN_DATA_LOG LIMIT 1000", null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        DataLog log = cursorToDataLog(cursor);
                        // Rows that cursorToDataLog could not decode come back null and are
                        // skipped, so they stay in the table.
                        if (log != null
                                && !"PRINT_ORDER".equals(log.getTableName())
                                && !"UPDATE_QR_PAY".equals(log.getTableName())
                                && !"LOG_PRINT_ORDER_HUB".equals(log.getTableName())
                                && !"KDS_SEND_REQ_DEL_FROM_CLIENT".equals(log.getTableName())) {
                            list.add(log);
                        }
                    } while (cursor.moveToNext());
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Reads every row of the four print-related kinds, with no row limit; this is the complement
     * of getPendingLogs' filter. It returns null when nothing was found or there is no handle, and
     * after an error whatever was gathered. Each call records sync_read timing with the row count.
     */
    public ArrayList<DataLog> getPrintPendingLogs() {
        String TAG_PERF = PerfLog.TAG;
        long started = System.nanoTime();
        Cursor cursor = null;
        ArrayList<DataLog> list = null;
        try {
            if (readDb == null) {
                // The null-handle exit records zero rows before returning.
                PerfLog.log("sync_read", started, "rows", 0);
                return null;
            }
            String sql = "SELECT * FROM SYN_DATA_LOG WHERE NAME_TABLE = 'PRINT_ORDER' OR NAME_TABLE ='UPDATE_QR_PAY'  OR NAME_TABLE = 'KDS_SEND_REQ_DEL_FROM_CLIENT' OR NAME_TABLE = 'LOG_PRINT_ORDER_HUB'";
            cursor = readDb.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        DataLog log = cursorToDataLog(cursor);
                        if (log != null) {
                            list.add(log);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        PerfLog.log("sync_read", started, "rows", list == null ? 0 : list.size());
        return list;
    }

    /**
     * A LIMIT 1 probe returns 0 for an empty table before COUNT(*) runs, and errors also give 0.
     */
    public int countSyncLogs() {
        Cursor cursor = null;
        Cursor count = null;
        try {
            if (readDb == null) {
                return 0;
            }
            cursor = readDb.rawQuery("SELECT * FROM SYN_DATA_LOG LIMIT 1", null);
            if (cursor.getCount() == 0) {
                return 0;
            }
            cursor.close();

            count = readDb.rawQuery("SELECT COUNT(*) FROM SYN_DATA_LOG", null);
            if (count.moveToFirst()) {
                int rows = count.getInt(0);
                count.close();
                return rows;
            } else {
                count.close();
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeCursor(cursor);
            closeCursor(count);
        }
    }

    /**
     * Returns null for an empty table, a null handle or a row whose NAME_TABLE or DATA cannot be
     * read. On a query error it returns a marker DataLog with NAME_TABLE "Error" and the message
     * as data, so callers must check the table name before treating the result as a real entry.
     */
    public DataLog getFirstLog() {
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return null;
            }
            cursor = readDb.rawQuery("SELECT * FROM SYN_DATA_LOG LIMIT 1", null);
            return cursor.getCount() > 0 && cursor.moveToFirst() ? cursorToDataLog(cursor) : null;
        } catch (Exception e) {
            e.printStackTrace();
            DataLog dataLog = new DataLog();
            dataLog.setData(e.getMessage());
            dataLog.setTableName("Error");
            return dataLog;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Removes the log row with the given id; a missing row is not an error, and failures are only
     * printed.
     */
    public void deleteSyncLog(long syncId) {
        try {
            writeDb.delete(
                    "SYN_DATA_LOG",
                    "ID = '" + syncId + "'",
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the uploaded log row and, when tranId is not empty, stores syncResponse in the
     * SALE_BACKUP rows with that tranId. Both steps share one transaction, so the log row is
     * deleted only if the backup update also succeeds. An empty or null tranId only deletes the
     * log row.
     */
    public void updateSyncResponse(String tranId, long logId, String syncResponse) {
        try {
            writeDb.beginTransaction();
            String sql = "ID = '" + logId + "'";
            writeDb.delete("SYN_DATA_LOG", sql, null);

            if (!TextUtils.isEmpty(tranId)) {
                ContentValues cv = new ContentValues();
                cv.put("SYN_RESPONSE", syncResponse);
                writeDb.update(
                        "SALE_BACKUP",
                        cv,
                        "TRAN_ID = ?",
                        new String[]{String.valueOf(tranId)});
            }
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
    }
}
