/*
 * Tracks, for each synced table, a server revision and a locally applied revision in DM_REVISION.
 * saveAll adds only tables not yet stored, and updateAll refreshes only tables already present.
 * Neither writes LOCAL_REVISON, so the local value survives both. syncLocalRevision copies a
 * table's server revision into its local one, and resetLocalRevisions sets every local value to
 * -1. Reads return either full records with ID and BRAND_UID or summaries with just the name and
 * both revisions. One lazily built instance holds the readable and writable handles.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.other.TableSync;
import com.norrevik.fabi.service.FabiParentService;

import java.util.ArrayList;
import java.util.Iterator;

public class RevisionDao {
    private static String TAG = "n0";
    private static RevisionDao instance;
    private final SQLiteDatabase readableDatabase;
    private final SQLiteDatabase writableDatabase;

    /**
     * Looks up each item's NAME_TABLE first and updates only a matching row, so items for unknown
     * tables are dropped rather than inserted. A null list does nothing. Any exception in the loop
     * skips setTransactionSuccessful, and endTransaction then rolls back every update made in this
     * call.
     */
    public void updateAll(ArrayList<TableSync> revisions) {
        if (revisions != null) {
            try {
                this.writableDatabase.beginTransaction();
                try {
                    Cursor cursor;
                    Iterator it = revisions.iterator();
                    while (it.hasNext()) {
                        TableSync next = (TableSync) it.next();
                        cursor = this.readableDatabase.rawQuery("SELECT * FROM DM_REVISION WHERE NAME_TABLE = ?", new String[]{next.getTableName()});
                        if (cursor != null && cursor.moveToFirst()) {
                            ContentValues toContentValues = toContentValues(next);
                            // The values from toContentValues rewrite ID, BRAND_UID, STORE_UID,
                            // SERVER_REVISION and NAME_TABLE, but they leave LOCAL_REVISON as
                            // stored.
                            this.writableDatabase.update("DM_REVISION", toContentValues, "NAME_TABLE = ?", new String[]{next.getTableName()});
                        }
                        closeCursor(cursor);
                    }
                    this.writableDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    this.writableDatabase.endTransaction();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Reads the stored row, copies its server revision into the local revision and writes that
     * back together with the ID. For example, a row with SERVER_REVISION 42 and LOCAL_REVISON 40
     * ends with both at 42. If no row matches, findByTableName returns null and the next line
     * throws. The catch then leaves the table unchanged.
     */
    public void syncLocalRevision(String tableName) {
        try {
            TableSync tableSync = findByTableName(tableName);
            tableSync.setLocalRevision(tableSync.getServerRevision());
            ContentValues contentValues = new ContentValues();
            contentValues.put("ID", tableSync.getId());
            contentValues.put("LOCAL_REVISON", Long.valueOf(tableSync.getLocalRevision()));
            this.writableDatabase.update("DM_REVISION", contentValues, "NAME_TABLE = ?", new String[]{tableSync.getTableName()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetLocalRevisions() {
        try {
            ContentValues contentValues = new ContentValues();
            // A null where clause updates every row, so all tables get LOCAL_REVISON -1 while
            // their server revisions stay as they are.
            contentValues.put("LOCAL_REVISON", Integer.valueOf(-1));
            this.writableDatabase.update("DM_REVISION", contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByTableName(String tableName) {
        try {
            this.writableDatabase.delete("DM_REVISION", "NAME_TABLE = ?", new String[]{tableName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no readable handle or no matching row. If several rows share the
     * name, the loop keeps the last one read.
     */
    public TableSync findByTableName(String tableName) {
        Cursor cursor = null;
        TableSync tableSync = null;
        try {
            if (this.readableDatabase == null) {
                return null;
            }
            cursor = this.readableDatabase.rawQuery("SELECT * FROM DM_REVISION WHERE NAME_TABLE = ?", new String[]{tableName});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    tableSync = cursorToFullRecord(cursor);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            return tableSync;
        } catch (Exception e) {
            e.printStackTrace();
            return tableSync;
        } finally {
            closeCursor(cursor);
        }
    }

    // Inserts only the tables that are not stored yet.
    public void saveAll(ArrayList<TableSync> items) {
        // An exception in the loop, including one from a null list, is caught by the inner handler
        // before setTransactionSuccessful, so endTransaction rolls back every insert made in this
        // call. The outer handler only sees failures from beginTransaction or endTransaction.
        try {
            this.writableDatabase.beginTransaction();
            try {
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    TableSync next = (TableSync) it.next();
                    Cursor rawQuery = this.readableDatabase.rawQuery("SELECT * FROM DM_REVISION WHERE NAME_TABLE = ?", new String[]{next.getTableName()});
                    if (rawQuery == null || !rawQuery.moveToFirst()) {
                        ContentValues toContentValues = toContentValues(next);
                        // The delete and the insert run inside the same transaction. The inserted
                        // values hold no LOCAL_REVISON, so that column is left to the table's
                        // default.
                        deleteByTableName(next.getTableName());
                        this.writableDatabase.insert("DM_REVISION", null, toContentValues);
                    }
                    closeCursor(rawQuery);
                }
                this.writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.writableDatabase.endTransaction();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns full records for every row. The list is empty when the handle is null, the table is
     * empty or the query fails. If conversion throws partway through, the rows read before it are
     * kept.
     */
    public ArrayList<TableSync> getAllRevisions() {
        Cursor cursor = null;
        ArrayList<TableSync> arrayList = new ArrayList<>();
        try {
            if (this.readableDatabase == null) {
                return arrayList;
            }
            cursor = this.readableDatabase.rawQuery("SELECT * FROM DM_REVISION", null);
            if (cursor != null && cursor.getCount() > 0) {
                arrayList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        arrayList.add(cursorToFullRecord(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return arrayList;
    }

    /**
     * Works like getAllRevisions but goes through cursorToRecord, so each item carries only the
     * table name and both revisions, with ID and BRAND_UID unset.
     */
    public ArrayList<TableSync> getAllRevisionSummaries() {
        Cursor cursor = null;
        ArrayList<TableSync> arrayList = new ArrayList<>();
        try {
            if (this.readableDatabase == null) {
                return arrayList;
            }
            cursor = this.readableDatabase.rawQuery("SELECT * FROM DM_REVISION", null);
            if (cursor != null && cursor.getCount() > 0) {
                arrayList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        arrayList.add(cursorToRecord(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return arrayList;
    }

    public static void closeCursor(Cursor cursor) {
        if (!(cursor == null || cursor == null)) {
            cursor.close();
        }
    }

    private RevisionDao(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readableDatabase = databaseHelper.openReadableDb();
        this.writableDatabase = databaseHelper.openWritableDb();
    }

    /**
     * The service is passed on as the constructor's Context, which it does not use. The first call
     * creates the instance, and later calls return it whatever argument they pass.
     */
    public static RevisionDao getInstance(FabiParentService appManager) {
        if (instance == null) {
            instance = new RevisionDao(appManager);
        }
        return instance;
    }

    /**
     * Reads ID, BRAND_UID, NAME_TABLE and both revisions from the current row. STORE_UID is
     * written by toContentValues but is not read back here.
     */
    public static TableSync cursorToFullRecord(Cursor cursor) {
        TableSync tableSyncCase3 = new TableSync();
        tableSyncCase3.setId(cursor.getString(cursor.getColumnIndex("ID")));
        tableSyncCase3.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        tableSyncCase3.setTableName(cursor.getString(cursor.getColumnIndex("NAME_TABLE")));
        tableSyncCase3.setServerRevision(cursor.getLong(cursor.getColumnIndex("SERVER_REVISION")));
        tableSyncCase3.setLocalRevision(cursor.getLong(cursor.getColumnIndex("LOCAL_REVISON")));
        return tableSyncCase3;
    }

    public static TableSync cursorToRecord(Cursor cursor) {
        TableSync tableSyncCase3 = new TableSync();
        tableSyncCase3.setTableName(cursor.getString(cursor.getColumnIndex("NAME_TABLE")));
        tableSyncCase3.setServerRevision(cursor.getLong(cursor.getColumnIndex("SERVER_REVISION")));
        tableSyncCase3.setLocalRevision(cursor.getLong(cursor.getColumnIndex("LOCAL_REVISON")));
        return tableSyncCase3;
    }

    /**
     * Builds the values used by both saveAll's insert and updateAll's update. LOCAL_REVISON is
     * absent, which is why neither of those methods changes a local revision.
     */
    public static ContentValues toContentValues(TableSync tableSync) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", tableSync.getId());
        contentValues.put("BRAND_UID", tableSync.getBrandUid());
        contentValues.put("STORE_UID", tableSync.getStoreUid());
        contentValues.put("SERVER_REVISION", Long.valueOf(tableSync.getServerRevision()));
        contentValues.put("NAME_TABLE", tableSync.getTableName());
        return contentValues;
    }
}
