/*
 * Reads and writes printer records in the DM_PRINTER table, turning each row into a PrinterDevice2
 * with cursorToPrinter and each device back into a row with printerToValues. One shared instance,
 * made lazily by getInstance, opens a readable and a writable database from DatabaseHelper once
 * and reuses both for every call. Every query but findByDeviceId selects all rows and filters in
 * Java on the label, print-order or KDS flags, either collecting the matches or returning the
 * first one. Writes replace one device (delete by id, then insert), replace the whole table in one
 * transaction, or update rows by id. Exceptions are printed, not propagated, so callers get null,
 * empty, partial or false results instead.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.config2.PrinterDevice2;

import java.util.ArrayList;
import java.util.Iterator;

public class PrinterDao {
    private static String TAG = "i0";
    /**
     * Set by the first getInstance call and reused afterwards.
     */
    private static PrinterDao instance;
    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;

    /**
     * The context argument is not used; the helper is always taken from the application instance,
     * and both handles are opened here once.
     */
    private PrinterDao(Context context) {
        DatabaseHelper instance = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = instance.openReadableDb();
        this.writeDb = instance.openWritableDb();
    }

    /**
     * Removes every row with this device id, so duplicates left by replaceAll are cleared too; a
     * failure is printed and the call returns normally.
     */
    public final void deleteByDeviceId(String str) {
        try {
            this.writeDb.delete("DM_PRINTER", "DEVICE_ID = ?", new String[]{str});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-tolerant close, so paths where the query never ran or threw can still call it.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Only the first caller's context reaches the constructor; later calls return the cached
     * instance whatever they pass.
     */
    public static PrinterDao getInstance(Context context) {
        if (instance == null) {
            instance = new PrinterDao(context);
        }
        return instance;
    }

    /**
     * Reads the current row by column name, so the cursor must already be positioned on a row and
     * hold all ten columns; getColumnIndex gives -1 for a missing column and the getter then
     * throws. USEPRINTORDER is stored as an int, and EXTRA_DATA holds JSON.
     */
    public static PrinterDevice2 cursorToPrinter(Cursor cursor) {
        PrinterDevice2 printer = new PrinterDevice2();
        printer.setDeviceId(cursor.getString(cursor.getColumnIndex("DEVICE_ID")));
        printer.setPrinterName(cursor.getString(cursor.getColumnIndex("NAME_PRINTER")));
        printer.setConnectionType(cursor.getString(cursor.getColumnIndex("TYPE_PRINTER")));
        printer.setType(cursor.getString(cursor.getColumnIndex("TYPE_PRINT")));
        printer.setProductId(cursor.getInt(cursor.getColumnIndex("PRODUCTID")));
        printer.setVendorId(cursor.getInt(cursor.getColumnIndex("VENDORID")));
        printer.setPrintOrderFromInt(cursor.getInt(cursor.getColumnIndex("USEPRINTORDER")));
        printer.setIpAddress(cursor.getString(cursor.getColumnIndex("IP")));
        printer.setPort(cursor.getInt(cursor.getColumnIndex("PORT")));
        printer.setExtraDataFromJson(cursor.getString(cursor.getColumnIndex("EXTRA_DATA")));
        return printer;
    }

    /**
     * Builds the row that cursorToPrinter reads back: the print-order flag goes in as an int, and
     * the EXTRA_DATA column gets the device's full toJson output.
     */
    public static ContentValues printerToValues(PrinterDevice2 printerDevice2) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("DEVICE_ID", printerDevice2.getDeviceId());
        contentValues.put("NAME_PRINTER", printerDevice2.getPrinterName());
        contentValues.put("TYPE_PRINTER", printerDevice2.getConnectionType());
        contentValues.put("TYPE_PRINT", printerDevice2.getType());
        contentValues.put("PRODUCTID", printerDevice2.getProductId());
        contentValues.put("VENDORID", printerDevice2.getVendorId());
        contentValues.put("USEPRINTORDER", printerDevice2.getPrintOrderInt());
        contentValues.put("IP", printerDevice2.getIpAddress());
        contentValues.put("PORT", printerDevice2.getPort());
        contentValues.put("EXTRA_DATA", printerDevice2.toJson());
        return contentValues;
    }

    /**
     * Returns printers that are neither label nor print-order printers. If the query fails
     * partway, the printers gathered so far are returned.
     */
    public final ArrayList getNonOrderNonLabelPrinters() {
        ArrayList printers = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase sQLiteDatabase = this.readDb;
            // A missing read handle yields null here and in the label and find-first methods,
            // while getAllPrinters and the methods after it return an empty list.
            if (sQLiteDatabase == null) {
                return null;
            }

            cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PRINTER", null);
            // An empty table makes moveToFirst false, giving an empty list.
            if (cursor.moveToFirst()) {
                do {
                    PrinterDevice2 printer = cursorToPrinter(cursor);
                    if (!printer.isLabelPrint() && !printer.isPrintOrder()) {
                        printers.add(printer);
                    }
                } while (cursor.moveToNext());
            }
            return printers;
        } catch (Exception e) {
            e.printStackTrace();
            return printers;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Collects label printers whatever their print-order flag; on an exception the rows gathered
     * so far are returned.
     */
    public final ArrayList getLabelPrinters() {
        ArrayList printers = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase sQLiteDatabase = this.readDb;
            if (sQLiteDatabase == null) {
                return null;
            }
            cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PRINTER", null);
            if (cursor.moveToFirst()) {
                while (true) {
                    PrinterDevice2 printer = cursorToPrinter(cursor);
                    if (printer.isLabelPrint()) {
                        printers.add(printer);
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            closeCursor(cursor);
            throw e;
        }
        closeCursor(cursor);
        return printers;
    }

    /**
     * Returns the first label printer in the order the query yields rows, or null when there is
     * none, the read handle is missing, or the query fails.
     */
    public final PrinterDevice2 findFirstLabelPrinter() {
        Cursor cursor = null;
        try {
            SQLiteDatabase sQLiteDatabase = this.readDb;
            if (sQLiteDatabase == null) {
                return null;
            }
            cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PRINTER", null);
            if (cursor.moveToFirst()) {
                while (true) {
                    PrinterDevice2 printer = cursorToPrinter(cursor);
                    if (printer.isLabelPrint()) {
                        // Closing here is needed because returning skips the close after the try
                        // block.
                        cursor.close();
                        return printer;
                    } else if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            closeCursor(cursor);
            throw th;
        }
        closeCursor(cursor);
        return null;
    }

    /**
     * Same scan as findFirstLabelPrinter, but stops at the first print-order printer, whether or
     * not it is also a label printer.
     */
    public final PrinterDevice2 findFirstPrintOrderPrinter() {
        Cursor cursor = null;
        try {
            SQLiteDatabase sQLiteDatabase = this.readDb;
            if (sQLiteDatabase == null) {
                return null;
            }
            cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PRINTER", null);
            if (cursor.moveToFirst()) {
                while (true) {
                    PrinterDevice2 printer = cursorToPrinter(cursor);
                    if (printer.isPrintOrder()) {
                        cursor.close();
                        return printer;
                    } else if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            closeCursor(cursor);
            throw th;
        }
        closeCursor(cursor);
        return null;
    }

    /**
     * Returns the first printer that has neither flag, matching the filter of
     * getNonOrderNonLabelPrinters.
     */
    public final PrinterDevice2 findFirstNonOrderNonLabelPrinter() {
        Cursor cursor = null;
        try {
            SQLiteDatabase sQLiteDatabase = this.readDb;
            if (sQLiteDatabase == null) {
                return null;
            }
            cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PRINTER", null);
            if (cursor.moveToFirst()) {
                while (true) {
                    PrinterDevice2 printer = cursorToPrinter(cursor);
                    if (!printer.isLabelPrint() && !printer.isPrintOrder()) {
                        cursor.close();
                        return printer;
                    } else if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            closeCursor(cursor);
            throw th;
        }
        closeCursor(cursor);
        return null;
    }

    /**
     * Null when no row matches, the read handle is missing, or the query throws. For example, two
     * rows sharing id "A" (possible after replaceAll) give back the second one read.
     */
    public final PrinterDevice2 findByDeviceId(String str) {
        Cursor cursor = null;
        PrinterDevice2 printerDevice2 = null;
        try {
            SQLiteDatabase sQLiteDatabase = this.readDb;
            if (sQLiteDatabase == null) {
                return null;
            }

            cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PRINTER WHERE DEVICE_ID = ?", new String[]{str});
            if (cursor != null && cursor.moveToFirst()) {
                // The last matching row wins
                do {
                    printerDevice2 = cursorToPrinter(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            closeCursor(cursor);
            throw th;
        }
        closeCursor(cursor);
        return printerDevice2;
    }

    /**
     * Returns every row unfiltered; an empty list, never null, when the handle is missing, the
     * table is empty, or the query fails.
     */
    public final ArrayList<PrinterDevice2> getAllPrinters() {
        Cursor cursor = null;
        ArrayList arrayList = new ArrayList();
        try {
            SQLiteDatabase sQLiteDatabase = this.readDb;
            if (sQLiteDatabase == null) {
                return arrayList;
            }
            cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PRINTER", null);
            // A zero count skips the loop and keeps the empty list made above; the fresh list on
            // the next line replaces it without changing the result.
            if (cursor != null && cursor.getCount() > 0) {
                arrayList = new ArrayList();
                if (cursor.moveToFirst()) {
                    while (true) {
                        arrayList.add(cursorToPrinter(cursor));
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            closeCursor(cursor);
            throw th;
        }
        closeCursor(cursor);
        return arrayList;
    }

    /**
     * Lists print-order printers that are not label printers, for display.
     */
    public final ArrayList getPrintersForDisplay() {
        Cursor cursor = null;
        boolean hasNext;
        ArrayList arrayList = new ArrayList();
        try {
            SQLiteDatabase sQLiteDatabase = this.readDb;
            if (sQLiteDatabase == null) {
                return arrayList;
            }
            // Session config and settings are read once before the query; an exception here is
            // caught below and the empty list is returned.
            SessionInfo posConfig = App.getInstance().getPosConfig();
            PosSettings settings = posConfig.getSettings();
            cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PRINTER", null);
            if (cursor != null && cursor.getCount() > 0) {
                arrayList = new ArrayList();
                if (cursor.moveToFirst()) {
                    while (true) {
                        PrinterDevice2 printer = cursorToPrinter(cursor);
                        if (printer.isPrintOrder() && !printer.isLabelPrint()) {
                            // Locally attached printers take the session's device code
                            if (settings.isDeviceTypeTwo() && (printer.isUsb() || printer.isSunmi() || printer.isBrivenor() || printer.isNewSunmi() || printer.isB06Mini() || printer.isIminSpi() || printer.isIminB10())) {
                                // Sets the code only on the returned object; the stored row is
                                // unchanged.
                                printer.setDeviceCode(posConfig.getDeviceCode());
                            }
                            arrayList.add(printer);
                        }
                        hasNext = cursor.moveToNext();
                        if (!hasNext) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            closeCursor(cursor);
            throw th;
        }
        closeCursor(cursor);
        return arrayList;
    }

    /**
     * Unlike getPrintersForDisplay, this keeps print-order printers that are also label printers.
     */
    public final ArrayList getPrintOrderPrinters() {
        Cursor cursor = null;
        ArrayList arrayList = new ArrayList();
        try {
            SQLiteDatabase sQLiteDatabase = this.readDb;
            if (sQLiteDatabase == null) {
                return arrayList;
            }
            cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PRINTER", null);
            if (cursor != null && cursor.getCount() > 0) {
                arrayList = new ArrayList();
                if (cursor.moveToFirst()) {
                    while (true) {
                        PrinterDevice2 printer = cursorToPrinter(cursor);
                        if (printer.isPrintOrder()) {
                            arrayList.add(printer);
                        }
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            closeCursor(cursor);
            throw th;
        }
        closeCursor(cursor);
        return arrayList;
    }

    /**
     * Keeps only printers that have both the print-order flag and the label flag.
     */
    public final ArrayList getPrintOrderLabelPrinters() {
        Cursor cursor = null;
        ArrayList arrayList = new ArrayList();
        try {
            SQLiteDatabase sQLiteDatabase = this.readDb;
            if (sQLiteDatabase == null) {
                return arrayList;
            }
            cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PRINTER", null);
            if (cursor != null && cursor.getCount() > 0) {
                arrayList = new ArrayList();
                if (cursor.moveToFirst()) {
                    while (true) {
                        PrinterDevice2 printer = cursorToPrinter(cursor);
                        if (printer.isPrintOrder() && printer.isLabelPrint()) {
                            arrayList.add(printer);
                        }
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            closeCursor(cursor);
            throw th;
        }
        closeCursor(cursor);
        return arrayList;
    }

    /**
     * Filters on the KDS connection check alone, ignoring the label and print-order flags.
     */
    public final ArrayList getKdsPrinters() {
        Cursor cursor = null;
        ArrayList arrayList = new ArrayList();
        try {
            SQLiteDatabase sQLiteDatabase = this.readDb;
            if (sQLiteDatabase == null) {
                return arrayList;
            }
            cursor = sQLiteDatabase.rawQuery("SELECT * FROM DM_PRINTER", null);
            if (cursor != null && cursor.getCount() > 0) {
                arrayList = new ArrayList();
                if (cursor.moveToFirst()) {
                    while (true) {
                        PrinterDevice2 printer = cursorToPrinter(cursor);
                        if (printer.isKdsConnection()) {
                            arrayList.add(printer);
                        }
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            closeCursor(cursor);
            throw th;
        }
        closeCursor(cursor);
        return arrayList;
    }

    /**
     * Values are built before the delete, so a failure in printerToValues leaves the table
     * untouched. Delete and insert run outside a transaction, so each one commits on its own.
     */
    public final void replacePrinter(PrinterDevice2 printer) {
        try {
            ContentValues values = printerToValues(printer);
            deleteByDeviceId(printer.getDeviceId());
            this.writeDb.insert("DM_PRINTER", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for null without touching the table; an empty list clears the table and
     * returns true. Devices are inserted as given, so duplicate device ids become separate rows.
     */
    public final boolean replaceAll(ArrayList arrayList) {
        if (arrayList == null) {
            return false;
        }
        try {
            this.writeDb.beginTransaction();
            try {
                SQLiteDatabase sQLiteDatabase = this.writeDb;
                // A failing DELETE is logged and rethrown, so no inserts run and the whole
                // replace is rolled back.
                sQLiteDatabase.execSQL("DELETE FROM DM_PRINTER");
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            // insert reports failure by returning -1 rather than throwing, so one row failing to
            // insert does not stop the commit of the others.
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ContentValues printerToValues = printerToValues((PrinterDevice2) it.next());
                SQLiteDatabase sQLiteDatabase2 = this.writeDb;
                sQLiteDatabase2.insert("DM_PRINTER", null, printerToValues);
            }
            // Reached only after the delete and every insert; any exception skips it, and
            // endTransaction then rolls back, leaving the previous rows.
            this.writeDb.setTransactionSuccessful();
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        } finally {
            this.writeDb.endTransaction();
        }
    }

    /**
     * Rewrites every column of each row whose DEVICE_ID matches, DEVICE_ID included with the same
     * value; when no row matches, nothing is inserted.
     */
    public final void update(PrinterDevice2 printer) {
        try {
            this.writeDb.update("DM_PRINTER", printerToValues(printer), "DEVICE_ID = ?", new String[]{printer.getDeviceId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
