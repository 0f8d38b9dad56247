/*
 * Stores and reads point-of-sale orders in SQLite: sale headers in PM_SALE and their line items in
 * DM_SALE_DETAIL, both keyed by TRAN_ID. One shared instance holds a readable and a writable
 * database handle. Most reads use the readable one, while writes, transactions and the existence
 * check made during writes use the writable one. saveSale opens a transaction and marks it
 * successful but never ends it, so each insert or update wrapper calls endTransaction in a finally
 * block. Merge and split rewrite two sales in one transaction and check the detail counts,
 * reporting failures as OrderChangeException.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeException;
import com.norrevik.fabi.bussiness.orderchange.OrderCountValidator;
import com.norrevik.fabi.database.constants.SaleConstants;
import com.norrevik.fabi.database.pref.KdsPendingCache;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.sale.kds.KdsSaleDetail;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.PerfLog;
import com.norrevik.fabi.util.UniqueTimestampGenerator;

import java.util.ArrayList;

public class SaleDataSource {

	/**
	 * Handle for queries; null checks in the readers below make them return an empty result
	 * instead of failing when it is absent.
	 */
	private final SQLiteDatabase readDb;
	/**
	 * Handle for all writes and transactions; existsSale also queries it so that it runs against
	 * the handle holding the open transaction.
	 */
	private final SQLiteDatabase writeDb;
	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static SaleDataSource instance;
	private static String TAG = "p0";

	private SaleDataSource(Context context) {
		// Both handles come from the helper bound to the application instance.
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App
				.getInstance());

		readDb = databaseHelper.openReadableDb();
		writeDb = databaseHelper.openWritableDb();
	}

	/**
	 * Null-safe so finally blocks can call it even when rawQuery threw before the cursor was
	 * assigned.
	 */
	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Gives 0 for a null sale or a null detail list, so PerfLog calls can report rows after a
	 * failed read that left the sale null.
	 */
	public static int countDetails(Sale sale) {
		if (sale == null || sale.getSaleDetails() == null) {
			return 0;
		}
		return sale.getSaleDetails().size();
	}

	/**
	 * Column names here must match those read in cursorToSale; a column added on one side and not
	 * the other is lost on the round trip. TRAN_NO holds the order number. EXTRA_DATA and VAT_INFO
	 * hold the text from getExtraDataJson and getExtraSaleJson, which are read back through the
	 * matching FromJson setters.
	 */
	public static ContentValues toContentValues(Sale sale) {
		ContentValues values = new ContentValues();
		values.put("TRAN_NO", sale.getOrderNo());
		values.put("TRAN_ID", sale.getTranId());
		values.put("TRAN_DATE", sale.getTranDate());
		values.put("ORDER_TYPE", sale.getOrderType());
		values.put("NAME_TABLE", sale.getTableNameOrEmpty());
		values.put("DISCOUNT_EXTRA_NAME", sale.getDiscountExtraName());
		values.put("DISCOUNT_EXTRA", sale.getDiscountExtra());
		values.put("DISCOUNT_EXTRA_AMOUNT", sale.getDiscountExtraAmount());
		values.put("DISCOUNT_EXTRA_AMOUNT_CPG", sale.getDiscountExtraAmountCampaign());
		values.put("SERVICE_CHARGE_NAME", sale.getServiceChargeName());
		values.put("SERVICE_CHARGE", sale.getServiceCharge());
		values.put("SERVICE_CHARGE_AMOUNT", sale.getServiceChargeAmount());
		values.put("START_HOUR", sale.getStartHourValue());
		values.put("START_MINUTE", sale.getStartMinute());
		values.put("END_HOUR", sale.getEndHourValue());
		values.put("END_MINUTE", sale.getEndMinuteValue());
		values.put("TOTAL_AMOUNT", sale.getTotalAmount());
		values.put("DEDUCT_TAX_AMOUNT", sale.getDeductTaxAmount());
		values.put("DEDUCT_TAX_RATE", sale.getDeductTaxRate());
		values.put("EMPLOYEE_ID", sale.getEmployeeId());
		values.put("EMPLOYEE_NAME", sale.getEmployeeNameOrEmpty());
		values.put("SALE_NOTE", sale.getSaleNote());
		values.put("SHIFT_ID", sale.getShiftId());
		values.put("CURRENCY", sale.getCurrency());
		values.put("SALE_TYPE", sale.getSaleType());
		values.put("START_DATE", sale.getStartDate());
		values.put("SHIP_FEE_NAME", sale.getShipFeeName());
		values.put("SHIP_FEE_AMOUNT", sale.getShipFeeAmount());
		values.put("STATUS", sale.getStateActionBill());
		values.put("VAT_AMOUNT", sale.getVatAmount());
		values.put("VAT_EXTRA", sale.getVatExtra());
		values.put("FOODBOOK_ORDER", sale.getFoodbookOrderId());
		values.put("VOUCHER_AMOUNT", sale.getVoucherAmount());
		values.put("VOUCHER_CODE", sale.getVoucherCode());
		values.put("VOUCHER_NAME", sale.getVoucherName());
		values.put("VOUCHER_EXTRA", sale.getVoucherExtra());
		values.put("AMOUNT_DISCOUNT_PRICE", sale.getAmountDiscountPrice());
		values.put("AMOUNT_ORIGIN", sale.getAmountOrigin());
		values.put("AMOUNT_DISCOUNT_DETAIL", sale.getAmountDiscountDetail());
		values.put("VOUCHER_AMOUNT_PAID", sale.getVoucherAmountPaid());
		values.put("SOURCE_FB_ID", sale.getSourceFbIdValue());
		values.put("DEVICE_POS", sale.getDeviceCode());
		values.put("SOURCE_DELI", sale.getSourceDeli());
		values.put("SOURCE_VOUCHER", sale.getSourceVoucher());
		values.put("AREA_ID", sale.getAreaId());
		values.put("TABLE_ID", sale.getTableId());
		values.put("IS_EDITED", sale.getIsEdited());
		values.put("REV_LOCAL", sale.getRevLocal());
		values.put("EXTRA_DATA", sale.getExtraDataJson());
		values.put("MERGE_TABLE", sale.getMergeTableId());
		values.put("COMMISSION", sale.getCommission());
		values.put("COMMISSION_AMOUNT", sale.getCommissionAmount());
		values.put("MARKETING_PARTNER", sale.getPartnerMarketing());
		values.put("MARKETING_PARTNER_AMOUNT", sale.getPartnerMarketingAmount());
		values.put("LAST_ORDER", sale.getLastOrder());
		values.put("ITEM_NOT_DONE", sale.getItemNotDone());
		values.put("PAY_STA", sale.getSourcePaymentStatus());
		values.put("VAT_INFO", sale.getExtraSaleJson());

		return values;
	}

	/**
	 * Looks each column up by name, so any column order works, but the cursor must come from a
	 * full-row query such as SELECT *; the TRAN_ID-only queries in this class cannot feed it. Only
	 * the header is filled; details must be loaded separately, as getSaleById does with
	 * getSaleDetails.
	 */
	public static Sale cursorToSale(Cursor cursor) {
		Sale sale = Sale.create();
		sale.setTranId(cursor.getString(cursor.getColumnIndex("TRAN_ID")));
		sale.setOrderNo(cursor.getString(cursor.getColumnIndex("TRAN_NO")));
		sale.setTranDate(cursor.getLong(cursor.getColumnIndex("TRAN_DATE")));
		sale.setOrderType(cursor.getString(cursor.getColumnIndex("ORDER_TYPE")));
		sale.setTableName(cursor.getString(cursor.getColumnIndex("NAME_TABLE")));
		sale.setDiscountExtraName(cursor.getString(cursor.getColumnIndex("DISCOUNT_EXTRA_NAME")));
		sale.setDiscountExtra(cursor.getDouble(cursor.getColumnIndex("DISCOUNT_EXTRA")));
		sale.setDiscountExtraAmount(cursor.getDouble(cursor.getColumnIndex("DISCOUNT_EXTRA_AMOUNT")));
		sale.setDiscountExtraAmountCampaign(cursor.getDouble(cursor.getColumnIndex("DISCOUNT_EXTRA_AMOUNT_CPG")));
		sale.setServiceChargeName(cursor.getString(cursor.getColumnIndex("SERVICE_CHARGE_NAME")));
		sale.setServiceCharge(cursor.getDouble(cursor.getColumnIndex("SERVICE_CHARGE")));
		sale.setServiceChargeAmount(cursor.getDouble(cursor.getColumnIndex("SERVICE_CHARGE_AMOUNT")));
		sale.setStartHour(cursor.getInt(cursor.getColumnIndex("START_HOUR")));
		sale.setStartMinute(cursor.getInt(cursor.getColumnIndex("START_MINUTE")));
		sale.setEndHour(cursor.getInt(cursor.getColumnIndex("END_HOUR")));
		sale.setEndMinute(cursor.getInt(cursor.getColumnIndex("END_MINUTE")));
		sale.setTotalAmount(cursor.getDouble(cursor.getColumnIndex("TOTAL_AMOUNT")));
		sale.setAmountOrigin(cursor.getDouble(cursor.getColumnIndex("AMOUNT_ORIGIN")));
		sale.setAmountDiscountDetail(cursor.getDouble(cursor.getColumnIndex("AMOUNT_DISCOUNT_DETAIL")));
		sale.setAmountDiscountPrice(cursor.getDouble(cursor.getColumnIndex("AMOUNT_DISCOUNT_PRICE")));
		sale.setVoucherAmountPaid(cursor.getDouble(cursor.getColumnIndex("VOUCHER_AMOUNT_PAID")));
		sale.setEmployeeId(cursor.getString(cursor.getColumnIndex("EMPLOYEE_ID")));
		sale.setEmployeeName(cursor.getString(cursor.getColumnIndex("EMPLOYEE_NAME")));
		sale.setSaleNote(cursor.getString(cursor.getColumnIndex("SALE_NOTE")));
		sale.setShiftId(cursor.getString(cursor.getColumnIndex("SHIFT_ID")));
		sale.setCurrency(cursor.getString(cursor.getColumnIndex("CURRENCY")));
		sale.setSaleType(cursor.getString(cursor.getColumnIndex("SALE_TYPE")));
		sale.setStartDate(cursor.getLong(cursor.getColumnIndex("START_DATE")));
		sale.setShipFeeName(cursor.getString(cursor.getColumnIndex("SHIP_FEE_NAME")));
		sale.setShipFeeAmount(cursor.getDouble(cursor.getColumnIndex("SHIP_FEE_AMOUNT")));
		sale.setStateActionBill(cursor.getInt(cursor.getColumnIndex("STATUS")));
		sale.setFoodbookOrderId(cursor.getString(cursor.getColumnIndex("FOODBOOK_ORDER")));
		sale.setVoucherExtra(cursor.getDouble(cursor.getColumnIndex("VOUCHER_EXTRA")));
		sale.setVoucherCode(cursor.getString(cursor.getColumnIndex("VOUCHER_CODE")));
		sale.setVoucherAmount(cursor.getDouble(cursor.getColumnIndex("VOUCHER_AMOUNT")));
		sale.setVoucherName(cursor.getString(cursor.getColumnIndex("VOUCHER_NAME")));
		sale.setDeductTaxAmount(cursor.getDouble(cursor.getColumnIndex("DEDUCT_TAX_AMOUNT")));
		sale.setDeductTaxRate(cursor.getDouble(cursor.getColumnIndex("DEDUCT_TAX_RATE")));
		sale.setSourceFbId(cursor.getString(cursor.getColumnIndex("SOURCE_FB_ID")));
		sale.setDeviceCode(cursor.getString(cursor.getColumnIndex("DEVICE_POS")));
		sale.setAreaId(cursor.getString(cursor.getColumnIndex("AREA_ID")));
		sale.setTableId(cursor.getString(cursor.getColumnIndex("TABLE_ID")));
		sale.setSourceVoucher(cursor.getString(cursor.getColumnIndex("SOURCE_VOUCHER")));
		sale.setSourceDeli(cursor.getString(cursor.getColumnIndex("SOURCE_DELI")));
		sale.setIsEdited(cursor.getInt(cursor.getColumnIndex("IS_EDITED")));
		sale.setRevLocal(cursor.getLong(cursor.getColumnIndex("REV_LOCAL")));
		sale.setVatAmount(cursor.getDouble(cursor.getColumnIndex("VAT_AMOUNT")));
		sale.setVatExtra(cursor.getDouble(cursor.getColumnIndex("VAT_EXTRA")));
		sale.setExtraDataFromJson(cursor.getString(cursor.getColumnIndex("EXTRA_DATA")));
		sale.setMergeTableId(cursor.getString(cursor.getColumnIndex("MERGE_TABLE")));
		sale.setCommission(cursor.getDouble(cursor.getColumnIndex("COMMISSION")));
		sale.setCommissionAmount(cursor.getDouble(cursor.getColumnIndex("COMMISSION_AMOUNT")));
		sale.setPartnerMarketing(cursor.getDouble(cursor.getColumnIndex("MARKETING_PARTNER")));
		sale.setPartnerMarketingAmount(cursor.getDouble(cursor.getColumnIndex("MARKETING_PARTNER_AMOUNT")));
		sale.setLastOrder(cursor.getLong(cursor.getColumnIndex("LAST_ORDER")));
		sale.setItemNotDone(cursor.getLong(cursor.getColumnIndex("ITEM_NOT_DONE")));
		sale.setSourcePaymentStatus(cursor.getString(cursor.getColumnIndex("PAY_STA")));
		sale.setExtraSaleFromJson(cursor.getString(cursor.getColumnIndex("VAT_INFO")));

		return sale;
	}

	/**
	 * Builds a light tracking row from a PM_SALE cursor. People count and buffet item come from
	 * the EXTRA_DATA JSON; if it is null or cannot be parsed, the exception is printed and those
	 * fields keep their defaults while the plain columns are still read.
	 */
	public static tracking.SaleTrackingItem cursorToTracking(Cursor cursor) {
		tracking.SaleTrackingItem saleTrack = new tracking.SaleTrackingItem();
		try {
			String data = cursor.getString(cursor.getColumnIndex("EXTRA_DATA"));
			SaleData extras = App.getInstance().getGson().fromJson(data, SaleData.class);
			saleTrack.setPeopleCount(extras.getPeopleCount());
			saleTrack.setItemBuffet(extras.getItemBuffet());
		} catch (Exception e) {
			e.printStackTrace();
		}

		saleTrack.setStartDate(cursor.getLong(cursor.getColumnIndex("START_DATE")));
		saleTrack.setDeviceCode(cursor.getString(cursor.getColumnIndex("DEVICE_POS")));
		saleTrack.setTotalAmount(cursor.getDouble(cursor.getColumnIndex("TOTAL_AMOUNT")));
		saleTrack.setTranId(cursor.getString(cursor.getColumnIndex("TRAN_ID")));
		saleTrack.setTranNo(cursor.getString(cursor.getColumnIndex("TRAN_NO")));
		saleTrack.setTableId(cursor.getString(cursor.getColumnIndex("TABLE_ID")));
		saleTrack.setTableName(cursor.getString(cursor.getColumnIndex("NAME_TABLE")));
		saleTrack.setMergeTableId(cursor.getString(cursor.getColumnIndex("MERGE_TABLE")));
		return saleTrack;
	}

	/**
	 * Lazily creates the single instance; later calls return the same object whatever argument
	 * they pass.
	 */
	public static SaleDataSource getInstance(App context) {
		if (instance == null) {
			instance = new SaleDataSource(context);
		}

		return instance;
	}

	/**
	 * Returns "OK", or the exception's message on failure, which can itself be null. The finally
	 * block ends the transaction that saveSale opened, committing only if saveSale reached
	 * setTransactionSuccessful and rolling back otherwise.
	 */
	public final String insertSale(Sale sale) {
		String message = "OK";
		final long startTime = System.nanoTime();
		try {
			saveSale(sale, false);
		} catch (Exception e) {
			message = e.getMessage();
			e.printStackTrace();
			AnalyticsLogger.logDbWriteError("DB_EXCEPTION",
					"DmSaleDataSource.insertSaleAndSaleDetail", e, sale.getTranId());
		} finally {
			writeDb.endTransaction();
		}
		// The ok flag compares with "OK", so a null message also logs as a failure.
		PerfLog.log("sale_write", startTime,
				"path", "insert", "rows", countDetails(sale), "ok", "OK".equals(message));
		return message;

	}

	/**
	 * Same write as insertSale but reports the row id of the last row inserted by saveSale, or -1
	 * when it failed.
	 */
	public final long insertSaleServer(Sale sale) {
		long result = -1;
		final long startTime = System.nanoTime();

		try {
			result = saveSale(sale, false);
		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsLogger.logDbWriteError("DB_EXCEPTION",
					"DmSaleDataSource.insertSaleAndSaleDetailServer", e, sale.getTranId());
		} finally {
			writeDb.endTransaction();
		}
		PerfLog.log("sale_write", startTime,
				"path", "server", "rows", countDetails(sale), "ok", result != -1);
		return result;

	}

	/**
	 * True only when the query ran and found no row; a null handle, a null id or an exception all
	 * give false, so false does not prove the sale exists.
	 */
	public final boolean isSaleMissing(String id) {

		Cursor cursor = null;
		try {
			if (readDb == null || id == null) {
				return false;
			}
			cursor = readDb.rawQuery("SELECT TRAN_ID FROM PM_SALE WHERE TRAN_ID = ?", new String[] { id });
			if (cursor != null) {
				return !cursor.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return false;
	}

	/**
	 * True only when a row was found; a null handle, a null id or an exception all give false.
	 */
	public final boolean saleExists(String id) {

		Cursor cursor = null;
		try {
			if (readDb == null || id == null) {
				return false;
			}
			cursor = readDb.rawQuery("SELECT TRAN_ID FROM PM_SALE WHERE TRAN_ID = ?", new String[] { id });
			if (cursor != null) {
				return cursor.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return false;
	}

	/**
	 * Unlike the checks above, this one has no catch, so a database error reaches the caller,
	 * which matters inside the transactions of mergeSale and saveSale. A null id becomes the text
	 * "null" through String.valueOf.
	 */
	public final boolean existsSale(String tranId) {
		Cursor cursor = null;
		try {
			cursor = writeDb.rawQuery("SELECT TRAN_ID FROM PM_SALE WHERE TRAN_ID = ?", new String[] {String.valueOf(tranId)});
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
			return false;
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Replaces the old sale by the new one: inside one transaction the old sale must still exist,
	 * both ids are deleted, and only the new sale with its details is inserted, so the old sale
	 * ends up removed. A mismatch between inserted and expected details is logged before being
	 * handed to the validator.
	 */
	public final void mergeSale(Sale newSale, Sale oldSale, int expectedDetailCount)
			throws OrderChangeException {
		try {
			writeDb.beginTransaction();

			// Checked inside the transaction, before any delete, so a sale closed elsewhere stops
			// the merge with SALE_CLOSED_CODE and nothing is changed.
			if (!existsSale(oldSale.getTranId())) {
				throw new OrderChangeException(SALE_CLOSED_CODE,
						OrderChangeException.describeMerge(newSale.getTranId(), oldSale.getTranId()));
			}

			deleteSaleAndDetails(oldSale.getTranId());

			// Deleting the new id too makes the insert below replace any earlier copy of the new
			// sale together with its details.
			deleteSaleAndDetails(newSale.getTranId());

			writeDb.insertOrThrow("PM_SALE", null, toContentValues(newSale));

			int inserted = 0;
			for (SaleDetail2 detail : newSale.getSaleDetails()) {
				// Each detail is re-keyed to the new sale, so details carried over from the old
				// sale now belong to the new one.
				detail.setTranId(newSale.getTranId());
				writeDb.insertOrThrow(
						"DM_SALE_DETAIL", null, SaleDetailDataSource.toContentValues(detail));
				inserted++;
			}

			// Example: 4 details inserted when 5 were expected logs COUNT_MISMATCH with the ids
			// and "4/5".
			if (inserted != expectedDetailCount) {
				AnalyticsLogger.logDbWriteError("COUNT_MISMATCH",
						"DmSaleDataSource.mergeSaleInLocalServer", null,
						OrderChangeException.describeMerge(newSale.getTranId(), oldSale.getTranId()) + " " + inserted + "/" + expectedDetailCount);
			}
			// If the validator throws, setTransactionSuccessful is skipped and endTransaction
			// rolls back the deletes and inserts.
			OrderCountValidator.assertCountEquals(inserted, expectedDetailCount,
					OrderChangeException.describeMerge(newSale.getTranId(), oldSale.getTranId()));

			writeDb.setTransactionSuccessful();
		} catch (OrderChangeException e) {
			throw e;
		} catch (Exception e) {

			e.printStackTrace();
			AnalyticsLogger.logDbWriteError("DB_EXCEPTION",
					"DmSaleDataSource.mergeSaleInLocalServer", e,
					OrderChangeException.describeMerge(newSale.getTranId(), oldSale.getTranId()));
			throw new OrderChangeException("DB_ERROR",
					newSale.getTranId() + " <- " + oldSale.getTranId() + " : " + e.getMessage(), e);
		} finally {
			writeDb.endTransaction();
		}
	}

	/**
	 * Rewrites both sales of a split in one transaction. Both ids are deleted first. A sale is
	 * inserted again only when it has items, and its counter only counts what was inserted here.
	 * A sale without items therefore contributes 0 to its count.
	 */
	public final void splitSale(Sale originSale, Sale newSale, int expectedOldCount, int expectedNewCount)
			throws OrderChangeException {
		try {
			writeDb.beginTransaction();

			// The start date is set on the object before the outcome is known, so it stays changed
			// in memory even when the transaction rolls back.
			newSale.setStartDate(System.currentTimeMillis());

			deleteSaleAndDetails(newSale.getTranId());

			deleteSaleAndDetails(originSale.getTranId());

			int oldCount = 0;
			int newCount = 0;

			if (newSale.hasItems()) {
				// Each reinserted sale gets a fresh value from UniqueTimestampGenerator, taken
				// once per sale in insertion order: the new sale first, then the origin.
				newSale.setRevLocal(UniqueTimestampGenerator.nextTimestamp());

				writeDb.insertOrThrow(
						"PM_SALE", null, toContentValues(newSale));
				for (SaleDetail2 detail : newSale.getSaleDetails()) {
					detail.setTranId(newSale.getTranId());
					writeDb.insertOrThrow(
							"DM_SALE_DETAIL", null, SaleDetailDataSource.toContentValues(detail));
					newCount++;
				}
			}

			if (originSale.hasItems()) {
				originSale.setRevLocal(UniqueTimestampGenerator.nextTimestamp());

				writeDb.insertOrThrow(
						"PM_SALE", null, toContentValues(originSale));
				for (SaleDetail2 detail : originSale.getSaleDetails()) {
					detail.setTranId(originSale.getTranId());
					writeDb.insertOrThrow(
							"DM_SALE_DETAIL", null, SaleDetailDataSource.toContentValues(detail));
					oldCount++;
				}
			}

			// Example: origin with 3 items and new sale with 2 items gives oldCount 3 and newCount
			// 2, which must match expectedOldCount and expectedNewCount; a failure here leaves
			// setTransactionSuccessful unreached, so the split rolls back.
			OrderCountValidator.assertSplitCounts(oldCount, expectedOldCount,
					"split " + originSale.getTranId() + " -> " + newSale.getTranId(),
					newCount, expectedNewCount);

			writeDb.setTransactionSuccessful();
		} catch (OrderChangeException e) {
			// Validator failures are logged with their own code and detail, then rethrown; the
			// generic handler below catches only other exceptions.
			AnalyticsLogger.logDbWriteError(e.getErrorCode(),
					"DmSaleDataSource.splitSaleInLocalServer", e, e.getDetail());
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsLogger.logDbWriteError("DB_EXCEPTION",
					"DmSaleDataSource.splitSaleInLocalServer", e,
					"split " + originSale.getTranId() + " -> " + newSale.getTranId());
			throw new OrderChangeException("DB_ERROR",
					"split " + originSale.getTranId() + " -> " + newSale.getTranId() + " : "
							+ e.getMessage(), e);
		} finally {
			writeDb.endTransaction();
		}
	}

	/**
	 * Saves over an open sale; saveSale with update true refuses a sale no longer in PM_SALE,
	 * which returns SALE_CLOSED_CODE instead of an exception message. oldTranId appears only in
	 * the log event.
	 */
	public final String updateOpenSale(Sale sale, String oldTranId) {
		final long startTime = System.nanoTime();
		String message = "OK";

		try {
			// Whether saveSale succeeds or throws, the finally block below ends its transaction.
			saveSale(sale, true);

		} catch (SaleClosedException e) {
			message = SALE_CLOSED_CODE;
			AnalyticsLogger.logReasonEvent("POS_SAVE_SALE_FAIL", "sale_closed_".concat(oldTranId));
		} catch (Exception e) {
			message = e.getMessage();
			e.printStackTrace();
			AnalyticsLogger.logDbWriteError("DB_EXCEPTION",
					"DmSaleDataSource.updateOpenSaleAndSaleDetail", e, sale.getTranId());
		} finally {
			writeDb.endTransaction();
		}
		PerfLog.log("sale_write", startTime,
				"path", "open", "rows", countDetails(sale), "ok", "OK".equals(message));

		return message;
	}

	/**
	 * Returned by updateOpenSale and used as the error code of the OrderChangeException in
	 * mergeSale when the target sale is gone.
	 */
	public static final String SALE_CLOSED_CODE = "SALE_CLOSED";

	/**
	 * Server-path twin of updateOpenSale: gives the last inserted row id, or -1 both when the sale
	 * was closed and when the write failed.
	 */
	public final long updateOpenSaleServer(Sale sale, String oldTranId) {
		long result = -1;
		final long startTime = System.nanoTime();

		try {
			result = saveSale(sale, true);
		} catch (SaleClosedException e) {

			result = -1;
			AnalyticsLogger.logReasonEvent("POS_SAVE_SALE_FAIL", "sale_closed_".concat(oldTranId));
		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsLogger.logDbWriteError("DB_EXCEPTION",
					"DmSaleDataSource.updateOpenSaleAndSaleDetailServer", e, sale.getTranId());
		} finally {
			writeDb.endTransaction();
		}
		PerfLog.log("sale_write", startTime,
				"path", "open_server", "rows", countDetails(sale), "ok", result != -1);

		return result;
	}

	/**
	 * Rewrites only the EXTRA_DATA column, outside any transaction; errors are printed and
	 * swallowed, so the caller cannot tell whether the update happened.
	 */
	public final void updateExtraData(Sale sale) {
		try {
			ContentValues values = new ContentValues();
			values.put("EXTRA_DATA", sale.getExtraDataJson());
			writeDb.update("PM_SALE", values, "TRAN_ID = ?", new String[] { String.valueOf(sale.getTranId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unchecked so saveSale can throw it without declaring it; the update wrappers catch it before
	 * their generic handler.
	 */
	public static final class SaleClosedException extends RuntimeException {
		public SaleClosedException(String tranId) {
			super("SALE_CLOSED " + tranId);
		}
	}

	/**
	 * Counts open OTS sales, meaning SALE_TYPE 'OTS', STATUS 0 and IS_EDITED 0, the same filter
	 * used by the open-sale readers below. It counts by fetching the ids; a null handle or an
	 * error gives 0.
	 */
	public final int countOpenOts() {
		Cursor cursor = null;

		String sql = "SELECT TRAN_ID FROM PM_SALE WHERE SALE_TYPE='OTS' AND STATUS = 0 AND IS_EDITED = 0 ORDER BY TRAN_NO ASC";

		int count = 0;

		try {
			if (readDb == null) {
				return count;
			}

			cursor = readDb.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return count;
	}

	/**
	 * Same filter and result as countOpenOts, but lets SQLite compute COUNT(*) so only one row is
	 * read back.
	 */
	public final int countOtsSales() {
		long startTime = System.currentTimeMillis();
		final long callStart = System.nanoTime();
		Cursor cursor = null;
		int count = 0;
		try {
			if (readDb == null) {
				return count;
			}

			cursor = readDb.rawQuery("SELECT COUNT(*) FROM PM_SALE WHERE SALE_TYPE='OTS' AND STATUS = 0 AND IS_EDITED = 0", null);

			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		long endTime = System.currentTimeMillis();

		PerfLog.log("sale_count_ots", callStart, "count", count);
		return count;
	}

	/**
	 * The STATUS = 0 condition applies only to the PM_SALE row; DM_SALE_DETAIL rows for the id are
	 * removed either way. Runs outside a transaction and swallows errors.
	 */
	public final void deleteOtsSale(String tranId) {
		try {
			String[] args = new String[] { String.valueOf(tranId) };
			writeDb.delete("PM_SALE", "TRAN_ID = ? AND STATUS = 0", args);
			writeDb.delete("DM_SALE_DETAIL", "TRAN_ID = ?", args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No transaction or catch of its own: callers wrap it in their transaction, and its exceptions
	 * make them roll back. A null id becomes the text "null".
	 */
	public final void deleteSaleAndDetails(String tranId) {
		String[] args = new String[] { String.valueOf(tranId) };
		writeDb.delete("PM_SALE", "TRAN_ID = ?", args);
		writeDb.delete("DM_SALE_DETAIL", "TRAN_ID = ?", args);
	}

	/**
	 * Deletes every sale returned by the shared SQL in SaleConstants in one transaction. Any
	 * exception, including a null cursor, is printed and rolls back all the deletes made so far.
	 */
	public final void deleteSalesFromQuery() {
		Cursor cursor = null;
		String sql = SaleConstants.SELECT_NON_TAKEAWAY_SALES_SQL;
		try {
			writeDb.beginTransaction();

			// The select runs on the read handle while the transaction is open on the write
			// handle.
			cursor = readDb.rawQuery(sql, null);

			int count = cursor.getCount();

			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						String tranId = cursor.getString(cursor.getColumnIndex("TRAN_ID"));

						deleteSaleAndDetails(tranId);

					} while (cursor.moveToNext());
				}
			}

			writeDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the transaction ends.
			closeCursor(cursor);
			writeDb.endTransaction();
		}
	}

	/**
	 * Removes, in one transaction, every sale that is edited, has STATUS 1 or has SALE_TYPE 'TA',
	 * together with its details; any failure rolls back all of them.
	 */
	public final void deleteEditedOrTakeawaySales() {
		Cursor cursor = null;
		String query = "SELECT TRAN_ID FROM PM_SALE WHERE IS_EDITED =1  OR STATUS = 1 OR SALE_TYPE= 'TA'";
		try {
			writeDb.beginTransaction();

			cursor = readDb.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						String tranId = cursor.getString(cursor.getColumnIndex("TRAN_ID"));

						deleteSaleAndDetails(tranId);
					} while (cursor.moveToNext());
				}
			}

			writeDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			writeDb.endTransaction();
		}
	}

	/**
	 * Removes, in one transaction, the sales whose ids appear in SALE_BY_SHIFT2.TRANID, with their
	 * details; any failure rolls back all of them.
	 */
	public final void deleteSalesByShift() {

		Cursor cursor = null;
		String query = "SELECT TRAN_ID FROM PM_SALE WHERE TRAN_ID IN (SELECT TRANID FROM SALE_BY_SHIFT2)";
		try {
			writeDb.beginTransaction();

			cursor = readDb.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						String tranId = cursor.getString(cursor.getColumnIndex("TRAN_ID"));

						deleteSaleAndDetails(tranId);
					} while (cursor.moveToNext());
				}
			}

			writeDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			writeDb.endTransaction();
		}
	}

	/**
	 * Returns 1 on success and -1 on failure; the commit or rollback happens in finally after the
	 * return value has been chosen.
	 */
	public final long deleteSaleReturnStatus(String tranId) {
		try {
			writeDb.beginTransaction();

			deleteSaleAndDetails(tranId);

			writeDb.setTransactionSuccessful();

			return 1L;
		} catch (Exception e) {
			e.printStackTrace();
			return -1L;
		} finally {
			writeDb.endTransaction();
		}
	}

	/**
	 * Open OTS sale headers for one area, ordered by TRAN_NO, without details. A null handle or no
	 * rows gives an empty list; an exception part way through returns the rows read before it.
	 */
	public final ArrayList<Sale> getOpenSalesByArea(String areaId) {
		long startTime = System.currentTimeMillis();
		ArrayList<Sale> sales = new ArrayList<>();
		Cursor cursor = null;
		try {
			if (readDb == null) {
				return sales;
			}
			String sql = "SELECT * FROM PM_SALE WHERE SALE_TYPE='OTS' AND STATUS = 0 AND IS_EDITED = 0 AND AREA_ID = ? ORDER BY TRAN_NO ASC";
			cursor = readDb.rawQuery(sql, new String[] { areaId });

			if (cursor != null && cursor.getCount() > 0) {
				sales = new ArrayList<>();

				if (cursor.moveToFirst()) {
					do {
						Sale sale = cursorToSale(cursor);

						sales.add(sale);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		long endTime = System.currentTimeMillis();
		return sales;
	}

	/**
	 * All open OTS sale headers, ordered by TRAN_NO with START_DATE breaking ties, without
	 * details; empty and error cases behave as in getOpenSalesByArea.
	 */
	public final ArrayList<Sale> getOpenSales() {
		long startTime = System.currentTimeMillis();
		ArrayList<Sale> sales = new ArrayList<>();
		Cursor cursor = null;
		try {
			if (readDb == null) {
				return sales;
			}
			String sql = "SELECT * FROM PM_SALE WHERE SALE_TYPE='OTS' AND STATUS = 0 AND IS_EDITED = 0 ORDER BY TRAN_NO, START_DATE ASC";
			cursor = readDb.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				sales = new ArrayList<>();

				if (cursor.moveToFirst()) {
					do {
						Sale sale = cursorToSale(cursor);

						sales.add(sale);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		long endTime = System.currentTimeMillis();
		return sales;
	}

	/**
	 * Null means the read failed, either a null handle or an exception, while an empty list means
	 * the sale has no details; getSaleById depends on that difference.
	 */
	public final ArrayList<SaleDetail2> getSaleDetails(String tranId) {
		Cursor cursor = null;
		String query = "SELECT * FROM DM_SALE_DETAIL WHERE TRAN_ID = ?";
		try {
			if (readDb == null) {
				AnalyticsLogger.logDbReadError("DB_READ_NULL", "DmSaleDataSource.getAllSalDetailWithNull",
						"PM_SALE", null, null);
				return null;
			}
			cursor = readDb.rawQuery(query, new String[] { tranId });
			ArrayList<SaleDetail2> saleDetails = new ArrayList<>();
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						SaleDetail2 detail = SaleDetailDataSource.fromCursor(cursor);
						saleDetails.add(detail);
					} while (cursor.moveToNext());
				}
			}
			return saleDetails;
		} catch (Exception e) {
			AnalyticsLogger.logDbReadError("DB_EXCEPTION", "DmSaleDataSource.getAllSalDetailWithNull",
					"PM_SALE", e, null);
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return null;
	}

	/**
	 * Open OTS details as one flat list in which each detail is followed by its toppings and then
	 * each topping's sub toppings, converted to detail objects. Example: detail A with topping T1,
	 * which has sub topping S1, and topping T2 gives A, T1, S1, T2. A null handle or any exception
	 * gives null rather than a partial list.
	 */
	public final ArrayList getOpenSaleDetailsExpanded() {
		long startTime = System.currentTimeMillis();

		Cursor cursor = null;
		ArrayList<Object> saleDetails = null;
		try {

			if (readDb == null) {
				return null;
			}

			String query = "SELECT * FROM DM_SALE_DETAIL WHERE TRAN_ID IN (SELECT TRAN_ID FROM PM_SALE WHERE SALE_TYPE='OTS' AND STATUS = 0 AND IS_EDITED = 0 ORDER BY TRAN_NO ASC)";

			cursor = readDb.rawQuery(query, null);

			saleDetails = new ArrayList<Object>();
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							// The basic reader is used here; toppings are then emitted as separate
							// entries.
							SaleDetail2 detail = SaleDetailDataSource.fromCursorBasic(cursor);

							saleDetails.add(detail);

							// Toppings and their sub toppings are flattened into the list after their detail
							if (detail.hasToppings()) {
								ArrayList<SaleTopping> salePopups = detail.getToppingsList();
								for (SaleTopping popup : salePopups) {
									saleDetails.add(ConverUtil.toSaleDetail(popup));

									for (SaleTopping subPopup : popup.getSubToppings()) {
										saleDetails.add(ConverUtil.toSaleDetail(subPopup));
									}
								}

								// Cleared after flattening so the toppings are not carried a
								// second time inside their parent detail.
								detail.getToppingsList().clear();
							}
						} while (cursor.moveToNext());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			saleDetails = null;
		} finally {
			closeCursor(cursor);
		}

		long endTime = System.currentTimeMillis();

		return saleDetails;
	}

	/**
	 * Distinct TRAN_IDs of details whose last service time is at or below the threshold; GROUP BY
	 * removes duplicate ids. A null handle or an error gives an empty list, which is also logged.
	 */
	public final ArrayList<String> getStaleTranIds() {
		ArrayList<String> sales = new ArrayList<>();
		Cursor cursor = null;
		try {
			if (readDb == null) {
				AnalyticsLogger.logDbReadError("DB_READ_NULL",
						"DmSaleDataSource.getAllSaleDetailValidOneHour",
						"DM_SALE_DETAIL", null, null);
				return sales;
			}
			String query = "SELECT TRAN_ID FROM DM_SALE_DETAIL WHERE LAST_TIME_SERVICE <=#time GROUP BY TRAN_ID";
			// Details whose last service time is at least five minutes old
			String sql = query.replace("#time",
					"" + (System.currentTimeMillis() - 300000L));
			// Example: at a current time of 1,000,000 ms the threshold is 700,000, so a detail
			// served at 650,000 matches and one at 800,000 does not; any stored value at or below
			// it matches, while NULL never does.
			cursor = readDb.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				sales = new ArrayList<>();

				if (cursor.moveToFirst()) {
					do {
						String tranId = cursor.getString(cursor.getColumnIndex("TRAN_ID"));

						sales.add(tranId);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsLogger.logDbReadError("DB_EXCEPTION",
					"DmSaleDataSource.getAllSaleDetailValidOneHour",
					"DM_SALE_DETAIL", e, null);
		} finally {
			closeCursor(cursor);
		}
		return sales;
	}

	/**
	 * Totals across open OTS sales: sale count, one tracking item per sale, summed people and
	 * amounts, plus the number of active tables. A null handle or any exception returns null,
	 * never a half-filled result.
	 */
	public final tracking.SaleTrack getSaleTracking() {
		tracking.SaleTrack track = new tracking.SaleTrack();
		Cursor cursor = null;
		Cursor cursorTable = null;
		try {
			if (readDb == null) {
				AnalyticsLogger.logDbReadError("DB_READ_NULL", "DmSaleDataSource.getAllSaleTracking",
						"PM_SALE", null, null);
				return null;
			}
			String sql = "SELECT * FROM PM_SALE WHERE SALE_TYPE='OTS' AND STATUS = 0 AND IS_EDITED = 0 ORDER BY TRAN_NO, START_DATE ASC";
			cursor = readDb.rawQuery(sql, null);
			track.setSaleCount(cursor.getCount());
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						tracking.SaleTrackingItem saleTrack = cursorToTracking(cursor);

						track.getItems().add(saleTrack);
						// People come from the parsed EXTRA_DATA and stay at the item's default
						// when that parse failed in cursorToTracking.
						track.setTotalPeople(track.getTotalPeople() + saleTrack.getPeopleCount());
						track.setTotalAmount(track.getTotalAmount() + saleTrack.getTotalAmount());
					} while (cursor.moveToNext());
				}
			}
			// Active tables are those with ACTIVE equal to the text '1'.
			cursorTable = readDb.rawQuery("SELECT   TABLE_ID FROM DM_TABLE WHERE ACTIVE ='1'", null);
			track.setTableCount(cursorTable.getCount());
		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsLogger.logDbReadError("DB_EXCEPTION",
					"DmSaleDataSource.getAllSaleTracking", "PM_SALE", e, null);
			return null;
		} finally {
			closeCursor(cursor);
			closeCursor(cursorTable);
		}
		return track;
	}

	/**
	 * Loads a sale with its details, or null when it is missing, the handle is null or anything
	 * fails.
	 */
	public final Sale getSaleById(String tranId) {
		Cursor cursor = null;
		Sale sale = null;
		String query = "SELECT * FROM PM_SALE WHERE TRAN_ID = ?";
		final long startTime = System.nanoTime();
		try {
			if (readDb == null) {
				return null;
			}

			cursor = readDb.rawQuery(query, new String[] { tranId });

			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				sale = cursorToSale(cursor);
				ArrayList<SaleDetail2> details = getSaleDetails(sale.getTranId());
				// Turning a failed detail read into an exception sends it to the catch, so a sale
				// is never returned without its detail list.
				if (details == null) {
					throw new NullPointerException();
				}
				sale.setSaleItems(details);
			}

			// Logged only when the read did not throw.
			PerfLog.log("sale_read", startTime, "found", sale != null, "rows", countDetails(sale));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeCursor(cursor);
		}

		return sale;
	}

	/**
	 * Header only, with no details; null when missing or on error.
	 */
	public final Sale findSale(String tranId) {

		Cursor cursor = null;
		String query = "SELECT * FROM PM_SALE WHERE TRAN_ID = ?";
		try {
			if (readDb == null) {
				return null;
			}

			cursor = readDb.rawQuery(query, new String[] { tranId });

			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				return cursorToSale(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return null;
	}

	/**
	 * Open OTS sales on one table, oldest START_DATE first, with rowid breaking ties between equal
	 * start dates. A null handle, no rows or an error gives the list as it stands, often empty.
	 */
	public final ArrayList<Sale> getOpenSalesByTable(String tableId) {
		ArrayList<Sale> sales = new ArrayList<>();
		Cursor cursor = null;
		String query = "SELECT * FROM PM_SALE WHERE TABLE_ID = ?  AND  SALE_TYPE = 'OTS' AND STATUS = 0 AND IS_EDITED = 0 ORDER BY START_DATE ASC, PM_SALE.rowid ASC";
		try {
			if (readDb == null) {
				return sales;
			}
			cursor = readDb.rawQuery(query, new String[] { tableId });
			int count = cursor.getCount();
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						Sale sale = cursorToSale(cursor);

						sales.add(sale);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return sales;
	}

	/**
	 * True when at least one row has the id; a null handle or an error gives false.
	 */
	public final boolean hasSale(String saleId) {
		Cursor cursor = null;

		try {
			if (readDb == null) {
				return false;
			}
			String sql = "SELECT TRAN_ID FROM PM_SALE WHERE TRAN_ID = ?";
			cursor = readDb.rawQuery(sql, new String[] { saleId });
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	/**
	 * Returns a Sale holding only the tranId when the row exists, else null; no other column is
	 * read, so it cannot stand in for findSale.
	 */
	public final Sale loadSaleStub(String saleId) {
		Cursor cursor = null;

		try {
			if (readDb == null) {
				return null;
			}

			String query = "SELECT TRAN_ID FROM PM_SALE WHERE TRAN_ID = ?";

			cursor = readDb.rawQuery(query, new String[] { saleId });

			if (cursor != null && cursor.getCount() > 0) {
				Sale sale = Sale.create();

				sale.setTranId(saleId);

				return sale;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return null;
	}

	/**
	 * Distinct ids of sales whose details carry a service time in the range below; errors are
	 * logged and the ids gathered before the failure are returned.
	 */
	public final ArrayList<String> getRunningServiceTranIds() {
		ArrayList<String> tranIds = new ArrayList<>();

		Cursor c = null;
		try {
			if (readDb == null) {
				return tranIds;
			}
			// Only rows whose service time holds a millisecond timestamp
			String query = "SELECT DISTINCT TRAN_ID FROM DM_SALE_DETAIL WHERE LAST_TIME_SERVICE > 1000000000000 AND LAST_TIME_SERVICE < 10000000000000";
			c = readDb.rawQuery(query, null);
			if (c != null && c.moveToFirst()) {
				do {
					tranIds.add(c.getString(0));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			AnalyticsLogger.logDbReadError("DB_EXCEPTION",
					"DmSaleDataSource.getTranIdsRunningServiceTime",
					"DM_SALE_DETAIL", e, null);
		} finally {
			closeCursor(c);
		}

		return tranIds;
	}

	/**
	 * Replaces a sale and all its details in the write transaction it opens, after applying
	 * pending KDS progress. The caller must call endTransaction, which commits because
	 * setTransactionSuccessful runs last, or rolls back when anything throws before it. Returns
	 * the row id of the last inserted row, the sale row when there are no details.
	 */
	public final long saveSale(Sale sale, boolean update) {
		long result = -1;

		writeDb.beginTransaction();

		// With update true the sale must still be in PM_SALE; checking inside the transaction
		// before the delete keeps a closed sale from being recreated.
		if (update && !existsSale(sale.getTranId())) {
			throw new SaleClosedException(sale.getTranId());
		}

		ContentValues values = toContentValues(sale);
		// Delete then insert, so an existing header and every old detail row are replaced instead
		// of merged.
		deleteSaleAndDetails(sale.getTranId());

		result = writeDb.insertOrThrow(
				"PM_SALE", null, values);

		// Quantities already completed on the KDS are applied before the details are written
		KdsPendingCache kdsPendingCache = new KdsPendingCache();
		// Entries are removed from this list as they are applied, so each pending entry changes at
		// most one item; entries that match nothing are left and ignored.
		ArrayList<KdsSaleDetail> pendingDetails = kdsPendingCache
				.getPending(sale.getTranId());

		// Each detail is stamped with the sale's id before it is written.
		for (SaleDetail2 detail : sale.getSaleDetails()) {
			detail.setTranId(sale.getTranId());
			if (detail.isOrderO2o()) {
				// The index advances only when no entry was removed, because removal shifts the
				// next entry into the current slot.
				for (int i = 0; i < pendingDetails.size(); ) {
					KdsSaleDetail kdsSaleDetail = pendingDetails.get(i);
					double quantityDone = kdsSaleDetail.getQuantity();
					String saleDetailId = kdsSaleDetail.getSaleDetailId();
					SaleDetail2 updateDetail = null;
					SaleTopping updateToppings = null;
					// A pending entry matches either the detail itself or one of its toppings, by
					// sale detail id.
					if (saleDetailId.equals(detail.getIdSaleDetailOrEmpty())) {
						updateDetail = detail;
					} else {
						ArrayList<SaleTopping> toppings = detail.getToppingsList();
						for (SaleTopping topping : toppings) {
							if (saleDetailId.equals(topping.getIdSaleDetailOrEmpty())) {
								updateDetail = detail;
								updateToppings = topping;
								break;
							}
						}
					}
					// A match on the detail itself overwrites its done quantity with the pending
					// value instead of adding to it; for example, pending 2 sets done to 2
					// whatever it was.
					if (updateDetail != null && updateToppings == null) {
						updateDetail.setQuantityDone(quantityDone);
					} else if (updateDetail != null) {
						// A topping match adds to the topping's done quantity, capped at its
						// quantity; for example, a topping of quantity 2 with 1 done and 3 pending
						// ends at 2.
						double toppingsQuantityDone = updateToppings.getQuantityDone()
								+ quantityDone;
						if (toppingsQuantityDone > updateToppings.getQuantity())
							toppingsQuantityDone = updateToppings.getQuantity();
						updateToppings.setQuantityDone(toppingsQuantityDone);

						// Once no topping of the detail is left below its quantity, the detail
						// itself is marked fully done.
						boolean added = false;
						ArrayList<SaleTopping> toppings2 = updateDetail.getToppingsList();
						for (SaleTopping topping2 : toppings2) {
							if (topping2.getQuantityDone() < topping2
									.getQuantity()) {
								added = true;
								break;
							}
						}
						if (!added) {
							updateDetail.setQuantityDone(updateDetail.getQuantity());
						}
					}
					if (updateDetail != null)
						pendingDetails.remove(kdsSaleDetail);
					else
						i++;
				}
			} else {
				// For other details only a direct id match counts, and the pending quantity is
				// added rather than set.
				for (int i = 0; i < pendingDetails.size(); ) {
					KdsSaleDetail kdsSaleDetail = pendingDetails.get(i);
					if (kdsSaleDetail.getSaleDetailId().equals(detail.getIdSaleDetailOrEmpty())) {
						double quantityDone = kdsSaleDetail.getQuantity();
						// Example: quantity 3, 1 already done and 2 pending gives 3; with 5
						// pending it is capped at 3.
						double detailQuantityDone = detail.getQuantityDone()
								+ quantityDone;
						if (detailQuantityDone > detail.getQuantity())
							detailQuantityDone = detail.getQuantity();

						detail.setQuantityDone(detailQuantityDone);
						pendingDetails.remove(kdsSaleDetail);
					} else {
						i++;
					}

				}
			}
			// insertOrThrow raises on failure, which leaves setTransactionSuccessful unreached so
			// the caller's endTransaction rolls back.
			result = writeDb.insertOrThrow("DM_SALE_DETAIL", null,
					SaleDetailDataSource.toContentValues(detail));
		}
		// The transaction is still open here; it commits only when the caller calls
		// endTransaction.
		writeDb.setTransactionSuccessful();
		return result;
	}

}
