/*
 * Stores item types in the DM_ITEM_TYPE table and converts between rows and ItemType objects
 * through fromCursor and toContentValues, which must name the same columns. Reads cover
 * non-material types, a set of type ids and a single id. Writes cover a delete-then-insert save,
 * an in-place update and a transactional replaceAll that swaps out the whole table. A lazily
 * created single instance shares one readable and one writable handle, and errors are printed
 * rather than thrown.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.item.ItemType;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemTypeDao {
    private static String LOG_TAG = "z";
    private static ItemTypeDao instance;
    private final SQLiteDatabase writeDb;
    private final SQLiteDatabase readDb;

    private ItemTypeDao() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
        readDb = databaseHelper.openReadableDb();
        writeDb = databaseHelper.openWritableDb();
    }

    public static ItemTypeDao getInstance() {
        if (instance == null)
            instance = new ItemTypeDao();
        return instance;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static ItemType fromCursor(Cursor cursor) {
        ItemType type = new ItemType();
        // ID maps to setItemId while ITEM_TYPE_ID maps to setItemTypeId; lookups and writes key on
        // ITEM_TYPE_ID.
        type.setItemId(cursor.getString(cursor.getColumnIndex("ID")));
        type.setItemTypeId(cursor.getString(cursor.getColumnIndex("ITEM_TYPE_ID")));
        type.setItemTypeName(cursor.getString(cursor.getColumnIndex("ITEM_TYPE_NAME")));
        type.setItemTypeParentId(cursor.getString(cursor.getColumnIndex("ITEM_TYPE_PARENT_ID")));
        type.setItemTypeColor(cursor.getString(cursor.getColumnIndex("ITEM_TYPE_COLOR")));
        type.setMaterial(cursor.getInt(cursor.getColumnIndex("IS_MATERIAL")));
        type.setPrintName(cursor.getString(cursor.getColumnIndex("PRINT_NAME_MENU")));
        type.setImagePath(cursor.getString(cursor.getColumnIndex("IMAGE_PATH")));
        type.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
        type.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        type.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        type.setCompanyUid(cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        type.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
        // LIST_ITEMID holds the text that toContentValues writes through toItemListJson;
        // loadItemList turns it back into the item list.
        type.loadItemList(cursor.getString(cursor.getColumnIndex("LIST_ITEMID")));
        type.setPrinterPositionId(cursor.getString(cursor.getColumnIndex("LIST_POSITION_PRINTER_ID")));
        type.setApplyWithStore(cursor.getInt(cursor.getColumnIndex("APPLY_WITH_STORE")));
        return type;
    }

    public static ContentValues toContentValues(ItemType itemType) {
        ContentValues values = new ContentValues();
        values.put("ID", itemType.getItemId());
        values.put("ITEM_TYPE_ID", itemType.getItemTypeId());
        values.put("ITEM_TYPE_NAME", itemType.getItemTypeName());
        values.put("ITEM_TYPE_PARENT_ID", itemType.getItemTypeParentId());
        values.put("ITEM_TYPE_COLOR", itemType.getItemTypeColor());
        values.put("IS_MATERIAL", itemType.getMaterial());
        values.put("PRINT_NAME_MENU", itemType.getPrintName());
        values.put("IMAGE_PATH", itemType.getImagePath());
        values.put("SORT", itemType.getSort());
        values.put("ACTIVE", itemType.getActive());
        values.put("BRAND_UID", itemType.getBrandUid());
        values.put("DESCRIPTION", itemType.getDescription());
        values.put("COMPANY_UID", itemType.getCompanyUid());
        values.put("LIST_POSITION_PRINTER_ID", itemType.getPrinterPositionId());
        values.put("LIST_ITEMID", itemType.toItemListJson());
        values.put("APPLY_WITH_STORE", itemType.getApplyWithStore());
        return values;
    }

    public final ArrayList findNonMaterialTypes() {
        ArrayList<ItemType> types = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (readDb == null) return types;
            // Only rows with IS_MATERIAL equal to 0 are read, ordered by SORT. With no readable
            // handle, or on error before any row is read, an empty list comes back.
            cursor = readDb.rawQuery("SELECT * FROM DM_ITEM_TYPE WHERE IS_MATERIAL =0 ORDER BY SORT ASC", null);
            if (cursor != null && cursor.getCount() > 0) {
                types = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        types.add(fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return types;
    }

    public final ArrayList findByTypeIds(String[] typeIds) {
        // Unlike the other list read, this returns null instead of an empty list when there is no
        // readable handle, no matching row, or an error before the list is created.
        ArrayList<ItemType> types = null;
        Cursor cursor = null;
        try {
            if (readDb == null) return null;
            // One bind placeholder per requested id
            String placeholders = "";
            // E.g. three ids build "?,?,?," and the trailing comma is cut to give IN (?,?,?). An
            // empty array leaves an empty string, so substring(0, -1) throws, the catch prints it
            // and null is returned.
            for (String typeId : typeIds) {
                placeholders = placeholders + "?,";
            }
            String rawQuery = "SELECT * FROM DM_ITEM_TYPE WHERE ITEM_TYPE_ID IN ("
                    + placeholders.substring(0, placeholders.length() - 1) + ")";
            // typeIds doubles as the bind arguments, matching the placeholders one for one.
            cursor = readDb.rawQuery(rawQuery, typeIds);
            if (cursor != null && cursor.getCount() > 0) {
                types = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        types.add(fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return types;
    }

    public final ItemType findById(String typeId) {
        ItemType type = null;
        Cursor cursor = null;
        try {
            if (readDb == null) return null;
            String rawQuery = "SELECT * FROM DM_ITEM_TYPE WHERE ITEM_TYPE_ID = ?";
            cursor = readDb.rawQuery(rawQuery, new String[]{typeId});
            // If several rows share the id, the loop keeps the last one; if none match, type stays
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    type = fromCursor(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return type;
    }

    /**
     * Works as an upsert: rows with the same ITEM_TYPE_ID are deleted, then a fresh row is
     * inserted. The two steps are not in a transaction, and a failed delete is only printed while
     * the insert still runs.
     */
    public final void save(ItemType itemType) {
        try {
            ContentValues values = toContentValues(itemType);
            String typeId = itemType.getItemTypeId();
            try {
                String sqlDelete = "ITEM_TYPE_ID = ?";
                writeDb.delete("DM_ITEM_TYPE", sqlDelete, new String[]{typeId});
            } catch (Exception e) {
                e.printStackTrace();
            }
            writeDb.insert("DM_ITEM_TYPE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is treated as nothing to do and returns true without touching the table.
     * Otherwise the delete and every insert run in one transaction, so the table is either fully
     * replaced or left as before.
     */
    public final boolean replaceAll(ArrayList itemTypes) {
        if (itemTypes == null) return true;
        boolean success;
        try {
            writeDb.beginTransaction();
            try {
                writeDb.execSQL("DELETE FROM DM_ITEM_TYPE");
            } catch (Exception e) {
                e.printStackTrace();
                // Ending without setTransactionSuccessful rolls back the transaction, leaving the
                // existing rows in place.
                writeDb.endTransaction();
                return false;
            }
            try {
                Iterator iterator = itemTypes.iterator();
                while (iterator.hasNext()) {
                    ItemType itemType = (ItemType) iterator.next();
                    ContentValues values = toContentValues(itemType);
                    // insertOrThrow makes any failed row throw, which skips
                    // setTransactionSuccessful. The finally block then ends the transaction,
                    // undoing the delete and the earlier inserts, and false is returned.
                    writeDb.insertOrThrow("DM_ITEM_TYPE", null, values);
                }
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                return success;
            } finally {
                writeDb.endTransaction();
            }
            success = true;
        } catch (Exception e) {
            // Reached when beginTransaction itself fails.
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Overwrites every column, including ID, on the rows matching the item type id. If no row
     * matches, nothing changes and no error is raised.
     */
    public final void update(ItemType itemType) {
        try {
            ContentValues values = toContentValues(itemType);
            String whereClause = "ITEM_TYPE_ID = ?";
            writeDb.update("DM_ITEM_TYPE", values, whereClause, new String[]{itemType.getItemTypeId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
