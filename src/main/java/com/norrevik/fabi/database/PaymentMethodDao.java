/*
 * Reads and writes payment methods in the DM_PAYMENT_METHOL table through a lazily created
 * singleton holding a readable and a writable handle from DatabaseHelper. fromCursor and
 * toContentValues map the same twelve columns in opposite directions. The query methods print
 * exceptions and fall back to an empty list or null. The two list builders load active rows of
 * types 0, 1 and 4 and change the in-memory PAYMENT_TYPE of a few method ids before sorting with
 * SaleComparators.paymentMethodComparator. getDisplayPaymentMethods then adds, drops or moves MoMo
 * QR entries depending on the POS extra-data flag, with arrangeMomoEntries doing the final
 * placement.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.util.SaleComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PaymentMethodDao {

    private static String TAG = "e0";

    private static PaymentMethodDao instance;

    private final SQLiteDatabase writeDb;

    private final SQLiteDatabase readDb;

    private PaymentMethodDao(Context context) {
        DatabaseHelper fabiHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = fabiHelper.openReadableDb();
        this.writeDb = fabiHelper.openWritableDb();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Later calls ignore their context argument and return the stored instance.
     */
    public static PaymentMethodDao getInstance(Context context) {
        if (PaymentMethodDao.instance == null) {
            PaymentMethodDao.instance = new PaymentMethodDao(context);
        }
        return instance;
    }

    /**
     * Looks each column up by name, so it expects a row from a SELECT * query with the cursor
     * already positioned on it; SORT is read as text and the flags as ints.
     */
    public static PaymentMethod fromCursor(Cursor cursor) {
        PaymentMethod paymentMethod = new PaymentMethod();
        paymentMethod.setMethodId(cursor.getString(cursor.getColumnIndex("ID")));
        paymentMethod.setPaymentMethodId(cursor.getString(cursor.getColumnIndex("PAYMENT_METHOD_ID")));
        paymentMethod.setPaymentMethodName(cursor.getString(cursor.getColumnIndex("PAYMENT_METHOD_NAME")));
        paymentMethod.setPaymentType(cursor.getInt(cursor.getColumnIndex("PAYMENT_TYPE")));
        paymentMethod.setPaymentFeeExtra(cursor.getDouble(cursor.getColumnIndex("PAYMENT_FEE")));
        paymentMethod.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
        paymentMethod.setImagePath(cursor.getString(cursor.getColumnIndex("IMAGE")));
        paymentMethod.setFbFlag(cursor.getInt(cursor.getColumnIndex("IS_FB")));
        paymentMethod.setSort(cursor.getString(cursor.getColumnIndex("SORT")));
        paymentMethod.setPaymentFeeType(cursor.getInt(cursor.getColumnIndex("PAYMENT_FEE_TYPE")));
        paymentMethod.setExtraData(cursor.getString(cursor.getColumnIndex("EXTRA_DATA")));
        paymentMethod.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        return paymentMethod;
    }

    /**
     * Returns every row, whatever its ACTIVE flag or type, in database order. An empty list means
     * no rows, no readable handle or a failing query; an error part way through returns the rows
     * read so far.
     */
    public final ArrayList getAll() {
        Cursor cursor;
        ArrayList<PaymentMethod> paymentMethodList = new ArrayList<>();
        cursor = null;
        try {
            try {
                SQLiteDatabase sQLiteDatabase = this.readDb;
                if (sQLiteDatabase == null) return paymentMethodList;
                cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PAYMENT_METHOL", null);
                if (cursor != null && cursor.getCount() > 0) {
                    paymentMethodList = new ArrayList();
                    if (cursor.moveToFirst()) {
                        do {
                            paymentMethodList.add(fromCursor(cursor));
                        } while(cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return paymentMethodList;
    }

    /**
     * Loads active rows of PAYMENT_TYPE 0, 1 or 4. Only the in-memory objects change type, the
     * stored rows do not: COD becomes 100, TRANSFER 98, FABI_DEBT -10, and MOMO_EDC 95 when
     * isNewUiPaymentMomo is set.
     */
    public final ArrayList<PaymentMethod> getActivePaymentMethods() {
        Cursor cursor;
        ArrayList<PaymentMethod> temp = new ArrayList<>();
        cursor = null;
        try {
            try {
                SQLiteDatabase sQLiteDatabase = this.readDb;
                if (sQLiteDatabase == null) return temp;
                cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PAYMENT_METHOL WHERE (PAYMENT_TYPE = 0 OR PAYMENT_TYPE = 4 OR PAYMENT_TYPE = 1) AND ACTIVE = 1", null);

                HashMap<String, PaymentMethod> map = new HashMap<>();

                if (cursor != null && cursor.getCount() > 0) {
                    temp = new ArrayList();
                    PaymentMethod paymentMethod;
                    if (cursor.moveToFirst()) {
                        do {
                            paymentMethod = fromCursor(cursor);
                            // A row with a null PAYMENT_METHOD_ID throws here, which ends the loop
                            // and skips the sort; the rows already added are still returned.
                            if (paymentMethod.getPaymentMethodId().equals("COD")) {
                                paymentMethod.setPaymentType(100);
                            }
                            if (paymentMethod.getPaymentMethodId().equals("TRANSFER")) {
                                paymentMethod.setPaymentType(98);
                            }
                            if (App.getInstance().getPosData().getExtraData().isNewUiPaymentMomo()) {
                                if (paymentMethod.getPaymentMethodId().equals("MOMO_EDC")) {
                                    paymentMethod.setPaymentType(95);
                                }
                            }
                            if (paymentMethod.getPaymentMethodId().equals("FABI_DEBT")) {
                                paymentMethod.setPaymentType(-10);
                            }
                            map.put(paymentMethod.getPaymentMethodId(), paymentMethod);
                            temp.add(paymentMethod);
                        } while(cursor.moveToNext());
                    }
                }
                // Sorting runs on the overridden types, so the values set above decide where these
                // methods land.
                Collections.sort(temp, SaleComparators.paymentMethodComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return temp;
    }

    /**
     * Runs the same load and type overrides as getActivePaymentMethods, and also counts
     * MOMO_QR_AIO and MOMO_STATIC_QR rows. The id map and that count then decide which MoMo
     * entries stay, are added or are moved, depending on isNewUiPaymentMomo.
     */
    public final ArrayList<PaymentMethod> getDisplayPaymentMethods() {
        Cursor cursor;
        ArrayList<PaymentMethod> temp = new ArrayList<>();
        cursor = null;
        try {
            try {
                SQLiteDatabase sQLiteDatabase = this.readDb;
                if (sQLiteDatabase == null) return temp;
                cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PAYMENT_METHOL WHERE (PAYMENT_TYPE = 0 OR PAYMENT_TYPE = 4 OR PAYMENT_TYPE = 1) AND ACTIVE = 1", null);

                HashMap<String, PaymentMethod> map = new HashMap<>();

                int count = 0;
                if (cursor != null && cursor.getCount() > 0) {
                    temp = new ArrayList();
                    PaymentMethod paymentMethod;
                    if (cursor.moveToFirst()) {
                        do {
                            paymentMethod = fromCursor(cursor);
                            if (paymentMethod.getPaymentMethodId().equals("COD")) {
                                paymentMethod.setPaymentType(100);
                            }
                            if (paymentMethod.getPaymentMethodId().equals("TRANSFER")) {
                                paymentMethod.setPaymentType(98);
                            }
                            if (App.getInstance().getPosData().getExtraData().isNewUiPaymentMomo()) {
                                if (paymentMethod.getPaymentMethodId().equals("MOMO_EDC")) {
                                    paymentMethod.setPaymentType(95);
                                }
                            }
                            if (paymentMethod.getPaymentMethodId().equals("FABI_DEBT")) {
                                paymentMethod.setPaymentType(-10);
                            }
                            // The count is of rows, not distinct ids, so two rows that both carry
                            // MOMO_STATIC_QR also reach 2.
                            if ("MOMO_QR_AIO".equals(paymentMethod.getPaymentMethodId())) {
                                count++;
                            }
                            if ("MOMO_STATIC_QR".equals(paymentMethod.getPaymentMethodId())) {
                                count++;
                            }
                            // The map keeps the last row for each id while temp keeps every row,
                            // so a repeated id appears twice in the list but once in the map.
                            map.put(paymentMethod.getPaymentMethodId(), paymentMethod);
                            temp.add(paymentMethod);
                        } while(cursor.moveToNext());
                    }
                }
                // Old-UI path: a placeholder MOMO_QR_AIO of type 4 is appended only when neither
                // MoMo QR id is among the loaded rows. The local data store must also exist and
                // not report companyHasVtsMomoHidden. findByMethodId must also find no MOMO_QR_AIO
                // row of any type or ACTIVE flag. This path sorts but never calls
                // arrangeMomoEntries.
                if (!App.getInstance().getPosData().getExtraData().isNewUiPaymentMomo()) {
                    PaymentMethod pm1 = map.get("MOMO_STATIC_QR");
                    PaymentMethod pm2 = map.get("MOMO_QR_AIO");
                    if (pm2 == null && pm1 == null && App.getInstance().getLocalDataStore() != null && !App.getInstance().getLocalDataStore().companyHasVtsMomoHidden()) {

                        if (findByMethodId("MOMO_QR_AIO") == null) {
                            PaymentMethod pm = new PaymentMethod();
                            pm.setActive(1);
                            pm.setPaymentType(4);
                            pm.setPaymentMethodId("MOMO_QR_AIO");
                            pm.setPaymentMethodName("MOMO_QR_AIO");
                            pm.confirm();
                            temp.add(pm);
                        }
                    }
                    Collections.sort(temp, SaleComparators.paymentMethodComparator);
                } else {
                    // New-UI path: for example, loaded rows COD, MOMO_QR_AIO and MOMO_STATIC_QR
                    // give a count of 2. The static entry then leaves both list and map, and the
                    // AIO entry gets markDupCheck before arrangeMomoEntries orders everything.
                    if (count >= 2) {
                        //Đếm được từ 2 mục MoMo QR trở lên thì bỏ MOMO_STATIC_QR khỏi list
                        temp.remove(map.get("MOMO_STATIC_QR"));
                        map.remove("MOMO_STATIC_QR");
                        PaymentMethod aioMomo = map.get("MOMO_QR_AIO");
                        if (aioMomo != null) {
                            aioMomo.markDupCheck();
                        }
                    }
                    arrangeMomoEntries(map, temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return temp;
    }

    /**
     * Treats PAYMENT_ON_DELIVERY as COD and returns the first matching row whatever its ACTIVE
     * flag. With no match it returns a bare PaymentMethod whose id and name are both the requested
     * id. null comes back only with no readable handle or when the lookup throws.
     */
    public final PaymentMethod getOrCreateByMethodId(String paymentMethodId) {
        Cursor cursor = null;
        PaymentMethod paymentMethod = null;
        try {
            if (this.readDb == null) {
                return null;
            } else {
                if ("PAYMENT_ON_DELIVERY".equals(paymentMethodId)) {
                    paymentMethodId = "COD";
                }

                String selectStringQuery = "SELECT * FROM DM_PAYMENT_METHOL  WHERE PAYMENT_METHOD_ID = ?";
                cursor = this.readDb.rawQuery(selectStringQuery, new String[]{paymentMethodId});
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    paymentMethod = fromCursor(cursor);
                }

                if (paymentMethod == null) {
                    paymentMethod = new PaymentMethod();
                    paymentMethod.setPaymentMethodId(paymentMethodId);
                    paymentMethod.setPaymentMethodName(paymentMethodId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return paymentMethod;
    }

    /**
     * Same lookup without the alias or the fallback: null when nothing matches, there is no handle
     * or the query throws. The display builders use it to see whether any MOMO_QR_AIO row exists,
     * active or not.
     */
    public final PaymentMethod findByMethodId(String paymentMethodId) {
        Cursor cursor = null;
        PaymentMethod paymentMethod = null;
        try {
            if (this.readDb == null) {
                return null;
            } else {
                String selectStringQuery = "SELECT * FROM DM_PAYMENT_METHOL  WHERE PAYMENT_METHOD_ID = ?";
                cursor = this.readDb.rawQuery(selectStringQuery, new String[]{paymentMethodId});
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    paymentMethod = fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return paymentMethod;
    }

    /**
     * ID holds getMethodId, kept apart from PAYMENT_METHOD_ID, and EXTRA_DATA is taken from
     * getExtraDataJson.
     */
    public static ContentValues toContentValues(PaymentMethod paymentMethod) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", paymentMethod.getMethodId());
        contentValues.put("PAYMENT_METHOD_ID", paymentMethod.getPaymentMethodId());
        contentValues.put("PAYMENT_METHOD_NAME", paymentMethod.getPaymentMethodName());
        contentValues.put("PAYMENT_TYPE", paymentMethod.getPaymentType());
        contentValues.put("PAYMENT_FEE", paymentMethod.getPaymentFeeExtra());
        contentValues.put("DESCRIPTION", paymentMethod.getDescription());
        contentValues.put("IMAGE", paymentMethod.getImagePath());
        contentValues.put("IS_FB", paymentMethod.getFbFlag());
        contentValues.put("SORT", paymentMethod.getSort());
        contentValues.put("PAYMENT_FEE_TYPE", paymentMethod.getPaymentFeeType());
        contentValues.put("EXTRA_DATA", paymentMethod.getExtraDataJson());
        contentValues.put("ACTIVE", paymentMethod.getActive());
        return contentValues;
    }

    /**
     * Matches on PAYMENT_METHOD_ID rather than ID, so every row sharing that id receives the same
     * values, ID included; with no match nothing is written.
     */
    public final void update(PaymentMethod paymentMethod) {
        try {
            ContentValues contentValues = toContentValues(paymentMethod);
            String whereClause = "PAYMENT_METHOD_ID = ?";
            this.writeDb.update("DM_PAYMENT_METHOL", contentValues, whereClause, new String[]{paymentMethod.getPaymentMethodId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete then insert by ID with no transaction. The inner catch lets the insert go ahead when
     * the delete fails. An insert that fails after a successful delete leaves no row for that ID.
     */
    public final void save(PaymentMethod paymentMethod) {
        try {
            ContentValues contentValues = toContentValues(paymentMethod);

            String id = paymentMethod.getMethodId();
            try {
                this.writeDb.delete("DM_PAYMENT_METHOL", "ID = ?", new String[]{id});
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.writeDb.insert("DM_PAYMENT_METHOL", null, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list returns false and leaves the table untouched. An empty list clears the table and
     * returns true. The SQLiteDatabase insert reports a rejected row as -1 instead of throwing, so
     * such a row is left out and the result is still true.
     */
    public final boolean replaceAll(ArrayList<PaymentMethod> paymentMethods) {
        if (paymentMethods == null) {
            return false;
        } else {
            try {
                this.writeDb.beginTransaction();
                try {
                    this.writeDb.execSQL("DELETE FROM DM_PAYMENT_METHOL");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrown so the outer catch returns false and endTransaction rolls back.
                    throw e;
                }
                for (PaymentMethod paymentMethod : paymentMethods) {
                    ContentValues contentValues = toContentValues(paymentMethod);
                    this.writeDb.insert("DM_PAYMENT_METHOL", null, contentValues);
                }
                this.writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                this.writeDb.endTransaction();
            }
            return true;
        }
    }

    /**
     * Reorders temp in place, using lookup to find entries by id. For example, sorted [COD,
     * TRANSFER, X, STATIC, AIO] ends as [COD, AIO, STATIC, TRANSFER, X]. STATIC is moved to index
     * 1 first, then AIO is moved ahead of it.
     */
    public final void arrangeMomoEntries(HashMap<String, PaymentMethod> lookup, ArrayList<PaymentMethod> temp) {
        //ưu tiên chuyển khoản tiếp sau phương thức tiền mặt
        PaymentMethod transfer = lookup.get("TRANSFER");

        if (transfer != null) {
            temp.remove(transfer);
            // The temporary type 2 only decides TRANSFER's place in the sort; it is set back to 98
            // afterwards, so the returned object keeps the type the list builders gave it.
            transfer.setPaymentType(2);
            temp.add(transfer);
        }
        Collections.sort(temp, SaleComparators.paymentMethodComparator);
        if (transfer != null) {
            transfer.setPaymentType(98);
        }
        //Trường hợp khách tắt hết đi add lại phương thức tiền mặt
        if (temp.size() == 0) {
            PaymentMethod pm = new PaymentMethod();
            pm.setPaymentMethodId("COD");
            pm.setActive(1);
            pm.setPaymentMethodName(App.getInstance().getStringRes(R.string.payment_cash));
            temp.add(pm);
        }

        PaymentMethod pm1 = lookup.get("MOMO_STATIC_QR");
        if (pm1 != null) {
            temp.remove(pm1);
            // Index 1 places the entry right after whatever the sort put first.
            temp.add(1, pm1);
        }

        PaymentMethod pm2 = lookup.get("MOMO_QR_AIO");
        if (pm2 != null) {
            temp.remove(pm2);
            temp.add(1, pm2);
        } else {
            // With no AIO entry in the lookup, a placeholder MOMO_QR_AIO of type 4 goes in at
            // index 1. That happens only if the table has no MOMO_QR_AIO row at all, neither
            // MOMO_STATIC_QR nor MOMOQR4 is in the lookup, and the data store exists without
            // companyHasVtsMomoHidden. Unlike the old-UI placeholder, it gets no name.
            PaymentMethod pm = findByMethodId("MOMO_QR_AIO");
            PaymentMethod pm3= lookup.get("MOMOQR4");
            if (pm == null && pm1 == null && pm3 == null && App.getInstance().getLocalDataStore() != null && !App.getInstance().getLocalDataStore().companyHasVtsMomoHidden()) {
                PaymentMethod paymentMethod = new PaymentMethod();
                paymentMethod.setActive(1);
                paymentMethod.setPaymentType(4);
                paymentMethod.setPaymentMethodId("MOMO_QR_AIO");
                paymentMethod.confirm();
                if (temp.size() < 1) {
                    temp.add(paymentMethod);
                } else {
                    temp.add(1, paymentMethod);
                }
            }
        }
    }
}
