/*
 * Stores customers in the DM_CUSTOMER table and reads them back through one shared instance that
 * holds a readable and a writable handle from DatabaseHelper. Rows become Customer objects through
 * parseCustomer on reads and are built from them through toValues on writes, both using the ID,
 * NAME and PHONE columns. Read methods return null or an empty list when the readable handle is
 * missing or a query fails. Write methods print errors instead of throwing.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.Customer;

import java.util.ArrayList;

public class CustomerDataSource {

    private static String tag = "o";

    private static CustomerDataSource instance;

    /**
     * Both handles are opened once in the constructor and kept for the life of the instance; the
     * read methods check readableDb for null, while the write methods use writableDb directly.
     */
    private final SQLiteDatabase readableDb;
    private final SQLiteDatabase writableDb;

    /**
     * khởi tạo DmCustomerDataSource với DatabaseHelper.
     */
    private CustomerDataSource(Context context) {
        // The helper is taken from the application-wide App instance, so the context argument does
        // not affect which database is opened.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readableDb = dbHelper.openReadableDb();
        writableDb = dbHelper.openWritableDb();
    }

    /**
     * đóng Cursor an toàn.
     */
    public static void closeCursor(Cursor sCursor) {
        if (sCursor != null) {
            sCursor.close();
        }
    }

    /**
     * lấy hoặc tạo instance DmCustomerDataSource (singleton).
     */
    public static CustomerDataSource getInstance(Context context) {
        // Created on the first call; later calls return the same object whatever context they
        // pass.
        if (instance == null) {
            instance = new CustomerDataSource(context);
        }
        return instance;
    }

    /**
     * chuyển Cursor thành Customer.
     */
    public static Customer parseCustomer(Cursor cursor) {
        Customer c = new Customer();
        // getColumnIndex returns -1 for a column the cursor lacks, so the cursor must come from a
        // query that selects ID, NAME and PHONE.
        c.setId(cursor.getString(cursor.getColumnIndex("ID")));
        c.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        c.setPhone(cursor.getString(cursor.getColumnIndex("PHONE")));
        return c;
    }

    /**
     * chuyển Customer thành ContentValues cho DB.
     */
    public static ContentValues toValues(Customer item) {
        ContentValues values = new ContentValues();
        // The ID column is filled from the contact phone, the same value written to PHONE, and
        // saveCustomer deletes by that same value before inserting.
        values.put("ID", item.getContactPhone());
        values.put("NAME", item.getName());
        values.put("PHONE", item.getContactPhone());
        return values;
    }

    /**
     * tìm một khách hàng cụ thể với id
     */
    public final Customer findCustomer(String customerId) {
        Customer customer = null;
        Cursor cs = null;
        try {
            if (readableDb == null) {
                return customer;
            }
            // A null or empty id returns null without running a query.
            if (TextUtils.isEmpty(customerId)) {
                return customer;
            }
            String sql = "SELECT * FROM DM_CUSTOMER WHERE ID = ?";
            cs = readableDb.rawQuery(sql, new String[]{customerId});
            if (cs != null) {
                if (cs.moveToFirst()) {
                    // If several rows share the id, each is parsed in turn and the last one is
                    // returned.
                    do {
                        customer = parseCustomer(cs);
                    } while (cs.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cs);
        }
        return customer;
    }

    /**
     * lấy danh sách khách hàng
     */
    public final ArrayList<Customer> listCustomers() {
        ArrayList<Customer> list = new ArrayList<>();
        Cursor cs = null;
        try {
            if (readableDb == null) {
                return list;
            }
            String sql = "SELECT * FROM DM_CUSTOMER";
            cs = readableDb.rawQuery(sql, null);
            // With no rows, the empty list created above is returned; an exception mid-loop is
            // printed and the customers parsed before it are kept.
            if ((cs != null) && (cs.getCount() > 0)) {
                list = new ArrayList<>();
                if (cs.moveToFirst()) {
                    do {
                        Customer p = parseCustomer(cs);
                        list.add(p);
                    } while (cs.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cs);
        }
        return list;
    }

    /**
     * thêm một hoặc cập nhật một khách hàng sẵn có
     */
    public final void saveCustomer(Customer customer) {
        try {
            ContentValues values = toValues(customer);
            String customerId = customer.getContactPhone();
            try {
                // Deleting any row with this ID first makes the insert below act as a replace; a
                // failed delete is printed and the insert is still tried.
                writableDb.delete("DM_CUSTOMER", "ID = ?", new String[]{String.valueOf(customerId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a failed insert
            // is not reported to the caller.
            writableDb.insert("DM_CUSTOMER", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lưu danh sách khách hàng vào database
     */
    public final void saveCustomers(ArrayList<Customer> result) {
        if (result == null) {
            return;
        }
        try {
            // All inserts run in one transaction; setTransactionSuccessful is reached only if the
            // loop finishes without throwing, otherwise endTransaction rolls the batch back.
            writableDb.beginTransaction();
            for (Customer customer : result) {
                ContentValues values = toValues(customer);
                // There is no delete before each insert here, unlike saveCustomer; because insert
                // returns -1 rather than throwing, a row that fails is skipped and the others
                // still commit.
                writableDb.insert("DM_CUSTOMER", null, values);
            }
            writableDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDb.endTransaction();
        }
    }

}
