/*
 * Stores printer configurations in the DM_PRINTER_ALL_STORE table and reads them back, mapping
 * each row to a PrinterDevice2 through cursorToPrinter and each printer to a row through
 * printerToValues. One lazily created instance holds a read handle and a write handle. replaceAll
 * rewrites the whole table inside one transaction. getAllPrinters, getPrinterByDeviceId and
 * getOrderPrinters query the table and turn matching rows into printer objects. When a read fails,
 * the error is printed and the method returns what it had built so far instead of throwing.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;

import app.config.SessionInfo;
import app.config2.PrinterDevice2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Process-wide access to DM_PRINTER_ALL_STORE. Both database handles come from DatabaseHelper
 * and are opened once, when the instance is built.
 */
public class PrinterDataSource {
    private static String TAG = "j0";
    private static PrinterDataSource instance;
    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;

    private PrinterDataSource(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = helper.openReadableDb();
        this.writeDb = helper.openWritableDb();
    }

    /**
     * Null-tolerant close for the finally blocks, where the cursor is still null if the query
     * never ran or threw.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) cursor.close();
    }

    /**
     * Lazy singleton: the first call builds the instance, and later calls return it whatever
     * context they pass.
     */
    public static PrinterDataSource getInstance(Context context) {
        if (instance == null) instance = new PrinterDataSource(context);
        return instance;
    }

    /**
     * Reads the current row by column name, so the cursor must be positioned on a row of a query
     * returning all eleven columns, as SELECT * does. USEPRINTORDER is stored as an int and
     * converted through setPrintOrderFromInt, and the EXTRA_DATA text is handed to
     * setExtraDataFromJson.
     */
    public static PrinterDevice2 cursorToPrinter(Cursor cursor) {
        PrinterDevice2 printer = new PrinterDevice2();
        printer.setDeviceId(cursor.getString(cursor.getColumnIndex("DEVICE_ID")));
        printer.setPrinterName(cursor.getString(cursor.getColumnIndex("NAME_PRINTER")));
        printer.setConnectionType(cursor.getString(cursor.getColumnIndex("TYPE_PRINTER")));
        printer.setType(cursor.getString(cursor.getColumnIndex("TYPE_PRINT")));
        printer.setProductId(cursor.getInt(cursor.getColumnIndex("PRODUCTID")));
        printer.setVendorId(cursor.getInt(cursor.getColumnIndex("VENDORID")));
        printer.setDeviceCode(cursor.getString(cursor.getColumnIndex("DEVICE_CODE")));
        printer.setPrintOrderFromInt(cursor.getInt(cursor.getColumnIndex("USEPRINTORDER")));
        printer.setIpAddress(cursor.getString(cursor.getColumnIndex("IP")));
        printer.setPort(cursor.getInt(cursor.getColumnIndex("PORT")));
        printer.setExtraDataFromJson(cursor.getString(cursor.getColumnIndex("EXTRA_DATA")));
        return printer;
    }

    /**
     * Inverse of cursorToPrinter: writes the same eleven columns, the print-order flag as
     * getPrintOrderInt and EXTRA_DATA as the printer's toJson output, which cursorToPrinter later
     * passes back to setExtraDataFromJson.
     */
    public static ContentValues printerToValues(PrinterDevice2 printer) {
        ContentValues values = new ContentValues();
        values.put("DEVICE_ID", printer.getDeviceId());
        values.put("NAME_PRINTER", printer.getPrinterName());
        values.put("TYPE_PRINTER", printer.getConnectionType());
        values.put("TYPE_PRINT", printer.getType());
        values.put("PRODUCTID", printer.getProductId());
        values.put("VENDORID", printer.getVendorId());
        values.put("DEVICE_CODE", printer.getDeviceCode());
        values.put("USEPRINTORDER", printer.getPrintOrderInt());
        values.put("IP", printer.getIpAddress());
        values.put("PORT", printer.getPort());
        values.put("EXTRA_DATA", printer.toJson());
        return values;
    }

    /**
     * Replaces the whole table with the list: delete every row, insert one row per element, then
     * commit. A null list returns false without touching the database, and an empty list clears
     * the table and returns true. Elements are cast to PrinterDevice2, so an element of another
     * type throws ClassCastException. That exception is caught and returns false, and the delete
     * is rolled back.
     */
    public final boolean replaceAll(ArrayList list) {
        if (list == null) {
            return false;
        }
        try {
            try {
                this.writeDb.beginTransaction();
                try {
                    // A failing DELETE is logged and rethrown, so no inserts run and the
                    // replace is rolled back.
                    this.writeDb.execSQL("DELETE FROM DM_PRINTER_ALL_STORE");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw ex;
                }
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    PrinterDevice2 printer = (PrinterDevice2) it.next();
                    ContentValues values = printerToValues(printer);
                    this.writeDb.insert("DM_PRINTER_ALL_STORE", null, values);
                }
                // Reached only after the loop has run for every element; an exception before this
                // leaves the transaction unmarked, so endTransaction rolls it back.
                this.writeDb.setTransactionSuccessful();
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        } finally {
            // Runs on every path, including the return true above, and commits or rolls back
            // depending on whether setTransactionSuccessful was reached.
            this.writeDb.endTransaction();
        }
    }

    /**
     * Returns all rows as printers in query order. A null read handle or an empty table gives an
     * empty list, never null, and a failure partway through returns the rows already added.
     */
    public final ArrayList getAllPrinters() {
        ArrayList printers = new ArrayList();
        Cursor cursor = null;
        try {
            try {
                if (this.readDb == null) {
                    return printers;
                }
                cursor = this.readDb.rawQuery("SELECT * FROM DM_PRINTER_ALL_STORE", null);
                if (cursor != null && cursor.getCount() > 0) {
                    printers = new ArrayList();
                    if (cursor.moveToFirst()) {
                        do {
                            printers.add(cursorToPrinter(cursor));
                        } while (cursor.moveToNext());
                    }
                }
                return printers;
            } catch (Exception ex) {
                ex.printStackTrace();
                return printers;
            }
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Queries by DEVICE_ID; if several rows match, each is mapped but only the last one is
     * returned. Returns null when nothing matches or the read handle is null.
     */
    public final PrinterDevice2 getPrinterByDeviceId(String deviceId) {
        PrinterDevice2 printer = null;
        Cursor cursor = null;
        try {
            try {
                if (this.readDb == null) {
                    return null;
                }
                cursor = this.readDb.rawQuery("SELECT * FROM DM_PRINTER_ALL_STORE WHERE DEVICE_ID = ?", new String[]{deviceId});
                // Read once before the loop and used through getDeviceCode with no null check, so
                // a null config or device code throws inside the loop. The exception is caught,
                // and the printer mapped so far is returned unchanged.
                SessionInfo posConfig = App.getInstance().getPosConfig();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        printer = cursorToPrinter(cursor);
                        // The device code is blanked when it equals this session's own code, and
                        // for every printer whose isWifi() is true. For example, a row whose code
                        // matches the session's comes back with an empty device code.
                        if (posConfig.getDeviceCode().equals(printer.getDeviceCode())) {
                            printer.setDeviceCode("");
                        }
                        if (printer.isWifi()) {
                            printer.setDeviceCode("");
                        }
                    } while (cursor.moveToNext());
                }
                return printer;
            } catch (Exception ex) {
                ex.printStackTrace();
                return printer;
            }
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns printers flagged for order printing, leaving out label printers. The SQL already
     * limits rows to USEPRINTORDER = 1, and isPrintOrder repeats that test on the mapped object.
     * The label-printer test can only run after mapping. A null handle or a failure gives an empty
     * or partial list, never null.
     */
    public final ArrayList getOrderPrinters() {
        ArrayList printers = new ArrayList();
        Cursor cursor = null;
        try {
            try {
                if (this.readDb == null) {
                    return printers;
                }
                cursor = this.readDb.rawQuery("SELECT * FROM DM_PRINTER_ALL_STORE WHERE USEPRINTORDER =1", null);
                if (cursor != null && cursor.getCount() > 0) {
                    printers = new ArrayList();
                    if (cursor.moveToFirst()) {
                        do {
                            PrinterDevice2 printer = cursorToPrinter(cursor);
                            if (printer.isPrintOrder() && !printer.isLabelPrint()) {
                                printers.add(printer);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                return printers;
            } catch (Exception ex) {
                ex.printStackTrace();
                return printers;
            }
        } finally {
            closeCursor(cursor);
        }
    }
}
