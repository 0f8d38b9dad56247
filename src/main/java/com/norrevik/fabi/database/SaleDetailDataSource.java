/*
 * Reads and writes sale detail rows in the DM_SALE_DETAIL table through one shared pair of
 * readable and writable SQLite handles. Rows become SaleDetail2 objects in fromCursor and turn
 * back into column values in toContentValues, so the two must name matching columns. Queries load
 * rows by transaction id or by detail id. The update methods either rewrite a whole row or change
 * only a few columns such as QUANTITY_DONE, TOPPING or IS_PRINTERED. The quantity-done methods
 * read the current row first, add the reported amount, cap it at the ordered quantity and write it
 * back, printing and in several cases logging errors instead of throwing.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;

import java.util.ArrayList;

/**
 * Process-wide single instance; callers reach it only through getInstance.
 */
public class SaleDetailDataSource {

	private static String tag = "r0";
	private static SaleDetailDataSource instance;
	/**
	 * Both handles are opened once in the constructor and reused by every method; the read methods
	 * check readDb for null before querying, while the write methods use writeDb directly inside a
	 * try block.
	 */
	private final SQLiteDatabase writeDb;
	private final SQLiteDatabase readDb;

	/**
	 * The handles come from DatabaseHelper bound to the application instance; the context argument
	 * is not used here.
	 */
	private SaleDetailDataSource(Context context) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
		this.readDb = databaseHelper.openReadableDb();
		this.writeDb = databaseHelper.openWritableDb();

	}

	/**
	 * Creates the instance lazily on the first call; later calls return that same object whatever
	 * context they pass.
	 */
	public static SaleDetailDataSource getInstance(Context context) {
		if (instance == null) {
			instance = new SaleDetailDataSource(context);
		}
		return instance;
	}

	/**
	 * Copies the row the cursor is positioned on into a new SaleDetail2; the cursor must include
	 * every column named below, which the SELECT * queries in this class supply.
	 */
	public static SaleDetail2 fromCursor(Cursor rs) {
		SaleDetail2 saleDetail = SaleDetail2.newInstance();
		String id = rs.getString(rs.getColumnIndex("ID_SALE_DETAIL"));
		if (!TextUtils.isEmpty(saleDetail.getIdSaleDetailOrEmpty())) {
			saleDetail.setIdSaleDetail(id);
		}
		saleDetail.setTranId(rs.getString(rs.getColumnIndex("TRAN_ID")));
		saleDetail.setVatTaxRate(rs.getDouble(rs.getColumnIndex("VAT_TAX_RATE")));
		saleDetail.setVatTaxAmount(rs.getDouble(rs.getColumnIndex("VAT_TAX_AMOUNT")));
		saleDetail.setItemId(rs.getString(rs.getColumnIndex("ITEM_ID")));
		saleDetail.setItemName(rs.getString(rs.getColumnIndex("ITEM_NAME")));
		saleDetail.setItemTypeId(rs.getString(rs.getColumnIndex("ITEM_TYPE_ID")));
		saleDetail.setItemTypeName(rs.getString(rs.getColumnIndex("ITEM_TYPE_NAME")));
		saleDetail.setQuantity(rs.getDouble(rs.getColumnIndex("QUANTITY")));
		saleDetail.setQuantityPrintTemp(rs.getDouble(rs.getColumnIndex("QUANTITY_AT_TEMP")));
		saleDetail.setPrice(rs.getDouble(rs.getColumnIndex("PRICE")));
		saleDetail.setPriceOrg(rs.getDouble(rs.getColumnIndex("PRICE_ORG")));
		saleDetail.setDiscountName(rs.getString(rs.getColumnIndex("DISCOUNT_NAME")));
		saleDetail.setDiscount(rs.getDouble(rs.getColumnIndex("DISCOUNT")));
		saleDetail.setDiscountValuesAmount(rs.getDouble(rs.getColumnIndex("DISCOUNT_VALUES_AM")));
		saleDetail.setDiscountAmount(rs.getDouble(rs.getColumnIndex(("DISCOUNT_AMOUNT"))));
		saleDetail.setAmount(rs.getDouble(rs.getColumnIndex(("AMOUNT"))));
		saleDetail.setHour(rs.getInt(rs.getColumnIndex(("HOUR"))));
		saleDetail.setMinute(rs.getInt(rs.getColumnIndex(("MINUTES"))));
		saleDetail.setNote(rs.getString(rs.getColumnIndex(("DETAIL_NOTE"))));
		// Toppings are stored as one JSON string in TOPPING and parsed by the model;
		// toContentValues writes them back through toJsonToppings.
		saleDetail.loadToppingsJson(rs.getString(rs.getColumnIndex(("TOPPING"))));
		saleDetail.setIsEatWith(rs.getInt(rs.getColumnIndex(("IS_EAT_WIDTH"))));
		saleDetail.setPromotionId(rs.getString(rs.getColumnIndex(("PROMOTION_ID"))));
		saleDetail.setPackageId(rs.getString(rs.getColumnIndex(("PACKAGE_ID"))));
		saleDetail.setItemIdMapping(rs.getString(rs.getColumnIndex(("ITEM_ID_MAPING"))));
		saleDetail.setUnitId(rs.getString(rs.getColumnIndex(("UNIT_ID"))));
		saleDetail.setPrinted(rs.getInt(rs.getColumnIndex(("IS_PRINTERED"))));
		saleDetail.setQuantityDone(rs.getDouble(rs.getColumnIndex("QUANTITY_DONE")));
		// requestKdsBeforeDel is a public field, so it is assigned directly rather than through a
		// setter.
		saleDetail.requestKdsBeforeDel = rs.getInt(rs.getColumnIndex("REQUEST_KDS_BEFORE_DEL"));
		saleDetail.setQuantitySecondary(rs.getDouble(rs.getColumnIndex("QUANTITY_SECONDARY")));
		saleDetail.setUnitSecondaryId(rs.getString(rs.getColumnIndex("UNIT_ID_SECONDARY")));

		saleDetail.setItemClassId(rs.getString(rs.getColumnIndex("ITEM_CLASS_ID")));
		saleDetail.setItemClassName(rs.getString(rs.getColumnIndex("ITEM_CLASS_NAME")));

		saleDetail.setNotUpdateQuantopValue(rs.getInt(rs.getColumnIndex("NO_UPDATE_QUAN_TOP")));

		saleDetail.setLastTimeService(rs.getLong(rs.getColumnIndex("LAST_TIME_SERVICE")));

		saleDetail.setTimeCooking(rs.getLong(rs.getColumnIndex("TIME_COOKING")));
		saleDetail.setVatTaxReverseAmount(rs.getDouble(rs.getColumnIndex("VAT_REVERSE")));
		saleDetail.setDiscountVat(rs.getDouble(rs.getColumnIndex("VAT_DISCOUNT_HKD")));
		saleDetail.setDiscountVatAmount(rs.getDouble(rs.getColumnIndex("VAT_DISCOUNT_HKD_AMOUNT")));
		saleDetail.setEmployeeName(rs.getString(rs.getColumnIndex("EMP_NAME")));
		saleDetail.setEmployeeId(rs.getString(rs.getColumnIndex("EMP_ID")));
		return saleDetail;
	}
	/**
	 * Lighter mapping over a subset of columns; fields it skips, such as hour, minute, note,
	 * package, printed flag and employee, keep whatever SaleDetail2.newInstance gives them.
	 */
	public static SaleDetail2 fromCursorBasic(Cursor rs) {
		SaleDetail2 saleDetail = SaleDetail2.newInstance();
		String id = rs.getString(rs.getColumnIndex("ID_SALE_DETAIL"));
		if (!TextUtils.isEmpty(saleDetail.getIdSaleDetailOrEmpty())) {
			saleDetail.setIdSaleDetail(id);
		}
		saleDetail.setTranId(rs.getString(rs.getColumnIndex("TRAN_ID")));
		saleDetail.setItemId(rs.getString(rs.getColumnIndex("ITEM_ID")));
		saleDetail.setItemName(rs.getString(rs.getColumnIndex("ITEM_NAME")));
		saleDetail.setItemTypeId(rs.getString(rs.getColumnIndex("ITEM_TYPE_ID")));
		saleDetail.setItemTypeName(rs.getString(rs.getColumnIndex("ITEM_TYPE_NAME")));
		saleDetail.setQuantity(rs.getDouble(rs.getColumnIndex("QUANTITY")));
		saleDetail.setQuantityDone(rs.getDouble(rs.getColumnIndex("QUANTITY_DONE")));
		saleDetail.setQuantityPrintTemp(rs.getDouble(rs.getColumnIndex("QUANTITY_AT_TEMP")));
		saleDetail.setPrice(rs.getDouble(rs.getColumnIndex("PRICE")));
		saleDetail.setPriceOrg(rs.getDouble(rs.getColumnIndex("PRICE_ORG")));
		saleDetail.setDiscountName(rs.getString(rs.getColumnIndex("DISCOUNT_NAME")));
		saleDetail.setDiscount(rs.getDouble(rs.getColumnIndex("DISCOUNT")));
		saleDetail.setDiscountValuesAmount(rs.getDouble(rs.getColumnIndex("DISCOUNT_VALUES_AM")));
		saleDetail.setDiscountAmount(rs.getDouble(rs.getColumnIndex(("DISCOUNT_AMOUNT"))));
		saleDetail.setAmount(rs.getDouble(rs.getColumnIndex(("AMOUNT"))));
		saleDetail.loadToppingsJson(rs.getString(rs.getColumnIndex(("TOPPING"))));

		saleDetail.setItemClassId(rs.getString(rs.getColumnIndex("ITEM_CLASS_ID")));
		saleDetail.setItemClassName(rs.getString(rs.getColumnIndex("ITEM_CLASS_NAME")));
		saleDetail.setTimeCooking(rs.getLong(rs.getColumnIndex("TIME_COOKING")));
		saleDetail.setVatTaxReverseAmount(rs.getDouble(rs.getColumnIndex("VAT_REVERSE")));
		saleDetail.setDiscountVat(rs.getDouble(rs.getColumnIndex("VAT_DISCOUNT_HKD")));
		saleDetail.setDiscountVatAmount(rs.getDouble(rs.getColumnIndex("VAT_DISCOUNT_HKD_AMOUNT")));

		return saleDetail;
	}


	/**
	 * Returns every row for the transaction id in cursor order; on no match, a null database or an
	 * exception it returns an empty list, never null.
	 */
	public final ArrayList<SaleDetail2> getAllByTranId(String tranId) {
		ArrayList<SaleDetail2> saleDetails = new ArrayList<>();
		Cursor cursor = null;
		try {
			if (readDb == null) {
				AnalyticsLogger.logDbReadError("DB_READ_NULL", "DmSaleDetailDataSource.getAllPosFromDbBySaleId", "DM_SALE_DETAIL", null, null);
				return saleDetails;
			}
			cursor = readDb.rawQuery("SELECT * FROM DM_SALE_DETAIL WHERE TRAN_ID = ?", new String[]{tranId});
			if (cursor != null && cursor.getCount() > 0) {
				saleDetails = new ArrayList<>();
				// The do-while reads the first row before calling moveToNext, so a single-row
				// result still yields one element.
				if (cursor.moveToFirst()) {
					do {
						saleDetails.add(fromCursor(cursor));
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsLogger.logDbReadError("DB_EXCEPTION", "DmSaleDetailDataSource.getAllPosFromDbBySaleId", "DM_SALE_DETAIL", e, null);
		} finally {
			// Runs on every path, including the early return, where cursor is still null and
			// closeCursor does nothing.
			closeCursor(cursor);
		}
		return saleDetails;
	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Returns the first row with this id, or null when none matches, the database is null or the
	 * query throws.
	 */
	public final SaleDetail2 getById(String detailId) {
		Cursor cursor = null;
		SaleDetail2 saleDetail = null;

		try {
			if (readDb == null) {
				return null;
			}
			cursor = readDb.rawQuery("SELECT * FROM DM_SALE_DETAIL WHERE ID_SALE_DETAIL = ?", new String[]{detailId});
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					saleDetail =  fromCursor(cursor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return saleDetail;
	}

	/**
	 * Inverse of fromCursor; note that AMOUNT is filled from getSplitAmount, while fromCursor
	 * reads that column back through setAmount.
	 */
	public static ContentValues toContentValues(SaleDetail2 detail) {
		ContentValues values = new ContentValues();
		values.put("ID_SALE_DETAIL", detail.getIdSaleDetailOrEmpty());
		values.put("TRAN_ID", detail.getTranId());
		values.put("VAT_TAX_RATE", detail.getVatTaxRate());
		values.put("VAT_TAX_AMOUNT", detail.getVatTaxAmount());
		values.put("ITEM_ID", detail.getItemIdOrEmpty());
		values.put("ITEM_NAME", detail.getItemName());
		values.put("ITEM_TYPE_ID", detail.getItemTypeId());
		values.put("ITEM_TYPE_NAME", detail.getItemTypeName());
		values.put("QUANTITY", detail.getQuantity());
		values.put("QUANTITY_AT_TEMP", detail.getQuantityPrintTemp());
		values.put("PRICE", detail.getPrice());
		values.put("PRICE_ORG", detail.getPriceOrg());
		values.put("DISCOUNT_NAME", detail.getDiscountName());
		values.put("DISCOUNT", detail.getDiscount());
		values.put("DISCOUNT_AMOUNT", detail.getDiscountAmount());
		values.put("DISCOUNT_VALUES_AM", detail.getDiscountValuesAmount());
		values.put(("AMOUNT"), detail.getSplitAmount());
		values.put(("HOUR"), detail.getHour());
		values.put(("MINUTES"), detail.getMinute());
		values.put(("DETAIL_NOTE"), detail.getNote());
		values.put(("TOPPING"), detail.toJsonToppings());
		values.put(("IS_EAT_WIDTH"), detail.getIsEatWith());
		values.put(("PROMOTION_ID"), detail.getPromotionId());
		values.put(("PACKAGE_ID"), detail.getPackageId());
		values.put(("ITEM_ID_MAPING"), detail.getItemIdMapping());
		values.put(("UNIT_ID"), detail.getUnitId());
		values.put(("IS_PRINTERED"), detail.getIsPrinted());
		double quantityDone = detail.getQuantityDone();
		// Done quantity is capped at the ordered quantity before storing, e.g. done 5 with
		// quantity 3 stores 3.
		values.put(("QUANTITY_DONE"), quantityDone > detail.getQuantity() ? detail.getQuantity() : quantityDone);
		values.put(("REQUEST_KDS_BEFORE_DEL"), detail.requestKdsBeforeDel);
		values.put("QUANTITY_SECONDARY", detail.getQuantitySecondary());
		values.put("UNIT_ID_SECONDARY", detail.getUnitSecondaryIdOrEmpty());
		values.put("ITEM_CLASS_ID", detail.getItemClassId());
		values.put("ITEM_CLASS_NAME", detail.getItemClassNameOrEmpty());
		values.put("NO_UPDATE_QUAN_TOP", detail.getNotUpdateQuantop());
		values.put("LAST_TIME_SERVICE", detail.getLastTimeService());
		values.put("TIME_COOKING", detail.getTimeCooking());

		values.put("VAT_REVERSE", detail.getVatTaxReverseAmount());
		values.put("VAT_DISCOUNT_HKD_AMOUNT", detail.getDiscountVatAmount());
		values.put("VAT_DISCOUNT_HKD", detail.getDiscountVat());
		values.put("EMP_ID", detail.getEmployeeId());
		values.put("EMP_NAME", detail.getEmployeeName());
		return values;
	}

	/**
	 * Overwrites every mapped column of the row with the matching id; if no row has that id
	 * nothing is written, since update does not insert.
	 */
	public final void updateDetail(SaleDetail2 detail) {
		try {
			ContentValues values = toContentValues(detail);
			writeDb.update("DM_SALE_DETAIL",
					values,
					"ID_SALE_DETAIL = ?",
					new String[]{String.valueOf(detail.getIdSaleDetailOrEmpty())}
			);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * All updates share one transaction and only IS_PRINTERED is written. Each object is flagged
	 * printed (1) in memory before its update, so if any update throws, setTransactionSuccessful
	 * is skipped and endTransaction rolls back every row while the objects stay flagged.
	 */
	public final void setAllPrinted(ArrayList<SaleDetail2> details) {
		try {
			writeDb.beginTransaction();
			try {
				for (SaleDetail2 detail : details) {
					detail.setPrinted(1);
					ContentValues values = new ContentValues();
					values.put("IS_PRINTERED", detail.getIsPrinted());
					writeDb.update("DM_SALE_DETAIL",
							values,
							"ID_SALE_DETAIL = ?",
							new String[]{String.valueOf(detail.getIdSaleDetailOrEmpty())}
					);
				}
				writeDb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				writeDb.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds quanDone to the stored done quantity, capped at the ordered quantity, and advances each
	 * topping in proportion, then writes QUANTITY_DONE and TOPPING together.
	 */
	public final void updateQuanDoneComboItem(String idSaleDetail, double quanDone) {
		try {
			SaleDetail2 saleDetail = getById(idSaleDetail);

			if (saleDetail == null) return;

			ContentValues values = new ContentValues();
			double newQuanDone = saleDetail.getQuantityDone() + quanDone;
			boolean outSideQuan = false;
			if (newQuanDone > saleDetail.getQuantity()) {
				outSideQuan = true;
				newQuanDone = saleDetail.getQuantity();
			}
			// When the parent overflowed its quantity, every topping is marked fully done instead
			// of scaled.
			for (SaleTopping topping : saleDetail.getToppingsList()) {
				if (outSideQuan) {
					topping.setQuantityDone(topping.getQuantity());
				} else {
					// Topping progress scales by its raw per-unit quantity, e.g. quanDone 1, raw
					// quantity 2, done 0, quantity 4 gives 2; a result above 4 would be capped at
					// 4.
					double tempQuanDone = quanDone * topping.getRawQuantity() + topping.getQuantityDone();
					if (tempQuanDone > topping.getQuantity()) {
						topping.setQuantityDone(topping.getQuantity());
					} else {
						topping.setQuantityDone(tempQuanDone);
					}
				}
			}
			values.put("QUANTITY_DONE", newQuanDone);
			values.put("TOPPING", saleDetail.toJsonToppings());
			writeDb.update("DM_SALE_DETAIL",
					values,
					"ID_SALE_DETAIL = ?",
					new String[]{String.valueOf(idSaleDetail)}
			);

		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmSaleDetailDataSource.updateQuanDoneCookCombo", e, null);
		}
	}

	/**
	 * Same increment-and-cap as the combo variant but touches only QUANTITY_DONE, e.g. done 2,
	 * quantity 3, quanDone 2 gives 4, stored as 3.
	 */
	public final void updateQuanDoneSaleItem(String idSaleDetail, double quanDone) {
		try {
			SaleDetail saleDetail = getById(idSaleDetail);

			if (saleDetail == null) return;

			ContentValues values = new ContentValues();
			double newQuanDone = saleDetail.getQuantityDone() + quanDone;

			if (newQuanDone > saleDetail.getQuantity()) {
				newQuanDone = saleDetail.getQuantity();
			}

			values.put("QUANTITY_DONE", newQuanDone);

			writeDb.update("DM_SALE_DETAIL",
					values,
					"ID_SALE_DETAIL = ?",
					new String[]{String.valueOf(idSaleDetail)}
			);

		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmSaleDetailDataSource.updateQuanDoneCookSaleDetail", e, null);
		}
	}

	/**
	 * Looks through the rows loaded for idSaleItem for a package row whose own id, or one of whose
	 * toppings' id, equals idTopping, and records progress on it.
	 */
	public final void updateQuanDoneWithCombo(String idSaleItem, double quanDone, String idTopping) {
		try {
			ArrayList<SaleDetail2> saleDetails = getAllByTranId(idSaleItem);

			SaleDetail2 comboItem = null;

			SaleTopping item = null;

			for (SaleDetail2 detail : saleDetails) {
				if (detail.isPackageItem()) {
					if (idTopping.equals(detail.getIdSaleDetailOrEmpty())) {
						comboItem = detail;
						break;
					}
					for (SaleDetail topping : detail.getToppingsList()) {
						if (idTopping.equals(topping.getIdSaleDetailOrEmpty())) {
							comboItem = detail;
							item = (SaleTopping) topping;
							break;
						}
					}

				}
			}
			// A match on the package row itself sets its done quantity to quanDone outright, not
			// added, saves the full row, and then returns at the next check.
			if (comboItem != null && item == null) {
				comboItem.setQuantityDone(quanDone);
				updateDetail(comboItem);
			}
			if (comboItem == null || item == null) {
				return;
			}

			// Topping progress is added and capped, e.g. done 1, quantity 2, quanDone 3 gives 4,
			// stored as 2.
			double newQuanDone = quanDone + item.getQuantityDone();

			if (newQuanDone > item.getQuantity()) {
				newQuanDone = item.getQuantity();
			}
			item.setQuantityDone(newQuanDone);
			// The combo is marked fully done only when every topping has reached its quantity;
			// otherwise its own done value is left as is, but the row is still rewritten to save
			// the topping change.
			boolean done = true;
			for (SaleDetail topping : comboItem.getToppingsList()) {
				if (topping.getQuantityDone() < topping.getQuantity()) {
					done = false;
					break;
				}
			}
			if (done) comboItem.setQuantityDone(comboItem.getQuantity());
			updateDetail(comboItem);
		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmSaleDetailDataSource.updateQuanDoneCookSaleDetailWithCombo", e, null);
		}
	}

	/**
	 * Reads the stored row only to confirm it exists; the TOPPING column is then written from the
	 * caller's object, not from the row just read.
	 */
	public final void updateTopping(SaleDetail2 saleItem) {
		try {
			SaleDetail2 dmSaleDetail = getById(saleItem.getIdSaleDetailOrEmpty());
			if (dmSaleDetail == null) {
				return;
			}

			ContentValues values = new ContentValues();

			values.put("TOPPING", saleItem.toJsonToppings());

			writeDb.update("DM_SALE_DETAIL",
					values,
					"ID_SALE_DETAIL = ?",
					new String[]{String.valueOf(saleItem.getIdSaleDetailOrEmpty())}
			);

		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsLogger.logDbWriteLogError("DB_EXCEPTION", "DmSaleDetailDataSource.updateQuanDoneCookToppingWithCombo", e, null);
		}
	}
}
