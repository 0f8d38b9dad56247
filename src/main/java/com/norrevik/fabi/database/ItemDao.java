/*
 * Reads and writes product rows in DM_ITEM and reads combos from DM_PACKAGE (left-joined with
 * DM_PROMOTION), all through one shared instance that holds a readable and a writable database
 * handle. Rows become ItemDetail objects through cursorToItem, and combos become menu entries
 * through PackageDao.readPackage and ConverUtil.toItem. Combos must be active, inside their date
 * range, sale hour and sale day, and not in an item type that PosSettings ignores. Combos are then
 * merged with products, either at the head of the list or just before the first product of their
 * item type. The main menu path is loadMenuSnapshot, which reads from the database, followed by
 * buildMenu, which filters by source and merges. Writes use toContentValues and then clear the
 * GlobalDataBussiness item cache; most methods print exceptions and return an empty list, null or
 * a partial result instead of throwing.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.PerfLog;
import com.norrevik.fabi.util.SaleComparators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import combo.ComboDto;
import app.config.PosSettings;

/**
 * Data access object cho hàng hóa (DM_ITEM) và combo (DM_PACKAGE).
 */
public class ItemDao {

    private static String TAG = "x";

    /**
     * Both handles are opened once, in the private constructor, from the DatabaseHelper singleton,
     * and every call on the shared instance reuses them. Each reader returns early with an empty
     * list, null or an empty snapshot when readDb is null.
     */
    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;

    /** Combo và hàng hóa đọc từ DB, chưa lọc theo source. */
    public static final class MenuSnapshot {
        /** true khi combo chưa đọc xong. */
        boolean packagesOnly;
        /** true khi hàng hóa chưa đọc xong. */
        boolean loadingItems;
        /**
         * rawPackages and packageItems are parallel lists: index i of packageItems is the
         * converted form of the ComboDto at index i of rawPackages. buildMenu pairs them by index,
         * so anything that adds to one list must add to the other in the same order. The
         * packagesOnly field here marks an unfinished combo read and is unrelated to the
         * packagesOnly parameter of the loader methods.
         */
        final ArrayList<ComboDto> rawPackages = new ArrayList<ComboDto>();
        final ArrayList<ItemDetail> packageItems = new ArrayList<ItemDetail>();
        /**
         * Holds products in query order (item type SORT, item type name, item SORT). It is already
         * filtered by ignored types and, when requested, by sale time, but not yet by source.
         */
        final ArrayList<ItemDetail> itemList = new ArrayList<ItemDetail>();
    }

    /**
     * Ghép combo và hàng hóa theo source. Combo có nhóm món được chèn ngay trước
     * món đầu tiên cùng nhóm, combo không có nhóm được chèn lên đầu.
     */
    public static ArrayList buildMenu(MenuSnapshot snapshot, String source) {
        // Gets the result from the snapshot without touching the database and without changing the
        // snapshot's lists, so one snapshot can be turned into menus for several sources.
        ArrayList items = new ArrayList();
        try {
            // Maps an item type id to the combos of that type that are still waiting for their
            // first product. A key is removed once its combos have been placed, so each group is
            // inserted only once.
            HashMap<String, ArrayList<ItemBase>> dumb = new HashMap<String, ArrayList<ItemBase>>();

            int i;
            // Walks combos in rawPackages order, which is DM_PACKAGE.SORT descending, and uses the
            // same index to fetch the matching converted item.
            for (i = 0; i < snapshot.rawPackages.size(); i++) {
                ComboDto packageDto = (ComboDto) snapshot.rawPackages.get(i);
                if (packageDto.matchesSource(source)) {
                    ItemBase packageItem = (ItemBase) snapshot.packageItems.get(i);
                    // Combos whose type is empty or equals the combos id are inserted at index 0
                    // one by one, which reverses their order. For example, combos read as A (SORT
                    // 3) then B (SORT 2) end up as [B, A].
                    if (ItemDetail.combosIdValue.equals(packageItem.getItemTypeId())
                            || TextUtils.isEmpty(packageItem.getItemTypeId())) {
                        items.add(0, packageItem);
                    } else {
                        // Combos with a real type are appended to that type's group in read order.
                        // The group keeps that order when it is later inserted as one block.
                        ArrayList childItems = (ArrayList) dumb.get(packageItem.getItemTypeId());
                        if (childItems == null) {
                            childItems = new ArrayList();
                            childItems.add(packageItem);
                            dumb.put(packageItem.getItemTypeId(), childItems);
                        } else {
                            childItems.add(packageItem);
                        }
                    }
                }
            }

            // When the combo read did not finish, the snapshot still has packagesOnly set, and the
            // result holds only the top-level combos collected above.
            if (!snapshot.packagesOnly) {
                for (ItemDetail item : snapshot.itemList) {
                    if (!item.isAvailableForSource(source)) {
                        continue;
                    }
                    // The first product of a type that has waiting combos pulls the whole group in
                    // just before itself. Trace: combos C1 (type T1) and C2 (no type), products I1
                    // (T1), I2 (T1), I3 (T2). The result goes from [C2] to [C2, C1, I1] and then
                    // to [C2, C1, I1, I2, I3].
                    ArrayList packageChildren = (ArrayList) dumb.get(item.getItemTypeId());
                    if (packageChildren != null) {
                        items.addAll(packageChildren);
                        dumb.remove(item.getItemTypeId());
                    }
                    items.add(item);
                }

                // Groups whose type had no product for this source are placed at the head, each as
                // one block. The order between such groups follows HashMap iteration, which is
                // unspecified. This step is skipped when the product read stopped early, because
                // those types might have had products that were never read.
                if (!snapshot.loadingItems && !dumb.isEmpty()) {
                    for (ArrayList<ItemBase> remainingPackageChildren : dumb.values()) {
                        items.addAll(0, remainingPackageChildren);
                    }
                }
            }
        } catch (Exception exception) {
            // Any exception stops the merge, and the entries gathered so far are still returned.
            exception.printStackTrace();
        }

        return items;
    }

    /**
     * Null-tolerant close that the finally blocks use so a cursor is released on both the normal
     * path and the exception path, even if it was never opened.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /** Nhân đôi dấu nháy đơn để giá trị nằm gọn trong một chuỗi SQL. */
    private static String escapeSqlLiteral(String value) {
        // Doubles each single quote so the value can sit inside '...' in a SQL string; for example
        // O'Neil becomes O''Neil. null is passed through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /** Tách danh sách id dạng 'a','b', thành từng id (nháy kép '' là một dấu nháy). */
    private static ArrayList<String> parseQuotedIdList(String list) {
        ArrayList<String> ids = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        boolean inQuote = false;
        boolean quoted = false;
        // The loop runs one step past the end and treats that step as a comma. This flushes the
        // last token without needing a trailing comma in the input.
        for (int i = 0; i <= list.length(); i++) {
            char c = i < list.length() ? list.charAt(i) : ',';
            if (inQuote) {
                // Inside quotes, two single quotes stand for one literal quote, and the second one
                // is skipped. A lone quote closes the token. An input that ends inside an open
                // quote never reaches a flush, so that last id is dropped; for example 'abc yields
                // no id.
                if (c == '\'' && i + 1 < list.length() && list.charAt(i + 1) == '\'') {
                    current.append('\'');
                    i++;
                } else if (c == '\'') {
                    inQuote = false;
                } else {
                    current.append(c);
                }
            } else if (c == '\'') {
                // An opening quote clears the buffer, so any unquoted text that came before the
                // quote in the same token is discarded.
                current.setLength(0);
                inQuote = true;
                quoted = true;
            } else if (c == ',') {
                // Quoted tokens are kept exactly as written, even when empty ('' gives an empty
                // id). Unquoted tokens are trimmed and dropped when blank. Example: 'a' x,b ,
                // ,'it''s' gives a, b and it's.
                String token = quoted ? current.toString() : current.toString().trim();
                if (quoted || token.length() > 0) {
                    ids.add(token);
                }
                current.setLength(0);
                quoted = false;
            } else if (!quoted) {
                // Text that follows a closing quote but comes before the next comma is ignored,
                // because quoted stays true until the comma resets it.
                current.append(c);
            }
        }
        return ids;
    }

    private static ItemDao instance;

    /**
     * Creates the instance lazily on the first call and returns that same instance afterwards. The
     * context given on later calls has no effect.
     */
    public static ItemDao getInstance(Context context) {
        if (instance == null) {
            instance = new ItemDao(context);
        }
        return instance;
    }

    private ItemDao(Context context) {
        // Both handles come from the helper obtained through App.getInstance().
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readDb = dbHelper.openReadableDb();
        writeDb = dbHelper.openWritableDb();
    }

    /**
     * Chèn các combo hợp lệ lên đầu danh sách.
     */
    public static void appendItems(Cursor cursor, PosSettings settings, ArrayList items) {
        // The cursor must not be null here, because getCount is called before any check. Each
        // combo that passes the filters is inserted at index 0, so the final order is the reverse
        // of the cursor order.
        int count = cursor.getCount();
        if (count > 0 && cursor.moveToFirst()) {
            do {
                // A combo has to pass PackageDao.matchesFilter against the settings before it is
                // read. After that it must be active, inside its date range, sale hour and sale
                // day, and its item type must not be ignored.
                if (PackageDao.matchesFilter(cursor, settings)) {
                    ComboDto packageDto = PackageDao.readPackage(cursor);
                    if (packageDto.getActive() != 0 && packageDto.isInDateRange() && packageDto.isInSaleHour()
                            && packageDto.isInSaleDay() && !settings.containsItemTypeIgnore(packageDto.getItemTypeId())) {
                        items.add(0, ConverUtil.toItem(packageDto));
                    }
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Gom combo hợp lệ theo nhóm món; combo không có nhóm được chèn lên đầu danh sách.
     */
    public static void groupItems(Cursor cursor, PosSettings settings, ArrayList items, HashMap childPackages) {
        // Uses the same combo filters as appendItems. Combos with a type are gathered into
        // childPackages, which is keyed by item type id, so the caller can place them before the
        // first product of that type.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                if (PackageDao.matchesFilter(cursor, settings)) {
                    ComboDto packageDto = PackageDao.readPackage(cursor);
                    if (packageDto.getActive() != 0 && packageDto.isInDateRange() && packageDto.isInSaleHour()
                            && packageDto.isInSaleDay() && !settings.containsItemTypeIgnore(packageDto.getItemTypeId())) {
                        ItemBase packageItem = ConverUtil.toItem(packageDto);
                        // Only an empty type id sends a combo straight to the head of items.
                        // Unlike buildMenu, the combos id value is grouped like any other type
                        // here.
                        if (TextUtils.isEmpty(packageItem.getItemTypeId())) {
                            items.add(0, ConverUtil.toItem(packageDto));
                        } else {
                            // The first combo of a type creates its list; later combos of the same
                            // type are appended in cursor order.
                            ArrayList packageChildren = (ArrayList) childPackages.get(packageItem.getItemTypeId());
                            if (packageChildren == null) {
                                packageChildren = new ArrayList();
                                packageChildren.add(packageItem);
                                childPackages.put(packageItem.getItemTypeId(), packageChildren);
                            } else {
                                packageChildren.add(packageItem);
                            }
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Đọc một dòng DM_ITEM thành ItemDetail.
     */
    public static ItemDetail cursorToItem(Cursor cursor) {

        // Maps one DM_ITEM row, read through the shared column aliases of this class's item
        // queries, into a new ItemDetail. The columns are looked up by name, so they can be in any
        // order.
        ItemDetail itemDetail = new ItemDetail();

        itemDetail.setItemId(cursor.getString(cursor.getColumnIndex("ITEM_ID")));
        itemDetail.setUid(cursor.getString(cursor.getColumnIndex("ID")));
        itemDetail.setItemName(cursor.getString(cursor.getColumnIndex("ITEM_NAME")));
        itemDetail.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
        itemDetail.setOtsPrice(cursor.getDouble(cursor.getColumnIndex("OTS_PRICE")));
        itemDetail.setOtsTax(cursor.getDouble(cursor.getColumnIndex("OTS_TAX")));
        itemDetail.setTaPrice(cursor.getDouble(cursor.getColumnIndex("TA_PRICE")));
        itemDetail.setTaTax(cursor.getDouble(cursor.getColumnIndex("TA_TAX")));
        itemDetail.setTimeSaleHourDay(cursor.getInt(cursor.getColumnIndex("TIME_SALE_HOUR_DAY")));
        itemDetail.setTimeSaleDateWeek(cursor.getInt(cursor.getColumnIndex("TIME_SALE_DATE_WEEK")));
        itemDetail.setEatWith(cursor.getInt(cursor.getColumnIndex("IS_EAT_WIDTH")));
        itemDetail.setImagePathThumb(cursor.getString(cursor.getColumnIndex("IMAGE_PATH_THUMB")));
        itemDetail.setImagePath(cursor.getString(cursor.getColumnIndex("IMAGE_PATH")));
        itemDetail.setItemColor(cursor.getString(cursor.getColumnIndex("ITEM_COLOR")));
        itemDetail.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        itemDetail.setItemIdMapping(cursor.getString(cursor.getColumnIndex("ITEM_ID_MAPPING")));
        itemDetail.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
        itemDetail.setItemTypeId(cursor.getString(cursor.getColumnIndex("ITEM_TYPE_ID")));
        itemDetail.setStockQuantity(cursor.getInt(cursor.getColumnIndex("STOCK_QUANTITY")));
        itemDetail.setIsStock(cursor.getInt(cursor.getColumnIndex("IS_STOCK")));
        itemDetail.setUnitName(cursor.getString(cursor.getColumnIndex("UNIT_NAME")));
        itemDetail.setUnitUid(cursor.getString(cursor.getColumnIndex("UNIT_UID")));
        itemDetail.setCustomizationUid(cursor.getString(cursor.getColumnIndex("CUSTOMIZATION_UID")));
        itemDetail.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        itemDetail.setCompanyUid(cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        itemDetail.setCityName(cursor.getString(cursor.getColumnIndex("CITY_NAME")));
        // getColumnIndex returns -1 for a column that is not in the projection. Only
        // ITEM_TYPE_NAME and TYPE_UID, which come from the DM_ITEM_TYPE join, are checked for
        // this; every other column is read without the check.
        int itemTypeNameIndex = cursor.getColumnIndex("ITEM_TYPE_NAME");
        if (itemTypeNameIndex != -1) {
            itemDetail.setItemTypeName(cursor.getString(itemTypeNameIndex));
        }
        int itemTypeUidIndex = cursor.getColumnIndex("TYPE_UID");
        if (itemTypeUidIndex != -1) {
            itemDetail.setItemTypeUid(cursor.getString(itemTypeUidIndex));
        }

        itemDetail.assignCityUid(cursor.getString(cursor.getColumnIndex("CITY_UID")));
        itemDetail.setCustomizationsJson(cursor.getString(cursor.getColumnIndex("CUSTOMIZATION")));

        itemDetail.setExtraDataJson(cursor.getString(cursor.getColumnIndex("EXTRA_DATA")));
        itemDetail.setApplyWithStore(cursor.getInt(cursor.getColumnIndex("APPLY_WITH_STORE")));

        itemDetail.requestKdsBeforeDel = cursor.getInt(cursor.getColumnIndex("REQUEST_KDS_BEFORE_DEL"));

        itemDetail.setItemIdBarcode(cursor.getString(cursor.getColumnIndex("ITEM_ID_BAR_CODE")));

        itemDetail.setUnitSecondaryName(cursor.getString(cursor.getColumnIndex("UNIT_SECONDARY_NAME")));
        itemDetail.setUnitSecondaryUid(cursor.getString(cursor.getColumnIndex("UNIT_SECONDARY_UID")));

        itemDetail.setItemClassId(cursor.getString(cursor.getColumnIndex("ITEM_CLASS_ID")));
        itemDetail.setItemClassName(cursor.getString(cursor.getColumnIndex("ITEM_CLASS_NAME")));
        itemDetail.setItemClassUid(cursor.getString(cursor.getColumnIndex("ITEM_CLASS_UID")));
        itemDetail.setTimeCooking(cursor.getLong(cursor.getColumnIndex("TIME_COOKING")));

        return itemDetail;
    }

    public static ContentValues toContentValues(ItemDetail item) {

        // Mirrors cursorToItem for writing to DM_ITEM. The item type name and type uid are not
        // written, because they are read only from the DM_ITEM_TYPE join.
        ContentValues values = new ContentValues();
        values.put("ITEM_ID", item.getItemId());
        values.put("ITEM_TYPE_ID", item.getItemTypeId());
        values.put("ITEM_NAME", item.getItemName());
        values.put("DESCRIPTION", item.getDescription());
        values.put("OTS_PRICE", item.getOtsPrice());
        values.put("OTS_TAX", item.getOtsTax());
        values.put("TA_PRICE", item.getTaPrice());
        values.put("TA_TAX", item.getTaTax());
        values.put("TIME_SALE_HOUR_DAY", item.getTimeSaleHourDay());
        values.put("TIME_SALE_DATE_WEEK", item.getTimeSaleDateWeek());
        values.put("IS_EAT_WIDTH", item.getEatWith());
        values.put("IMAGE_PATH_THUMB", item.getImagePathThumb());
        values.put("IMAGE_PATH", item.getImagePath());
        values.put("ITEM_COLOR", item.getItemColor());
        values.put("ACTIVE", item.getActive());
        values.put("ITEM_ID_MAPPING", item.getItemIdMapping());
        values.put("SORT", item.getSort());
        values.put("ITEM_TYPE_ID", item.getItemTypeId());
        values.put("STOCK_QUANTITY", item.getStockQuantity());
        values.put("IS_STOCK", item.getIsStock());
        values.put("CITY_NAME", item.getCityName());

        values.put("UNIT_NAME", item.getUnitName());
        values.put("UNIT_UID", item.getUnitUid());
        values.put("CUSTOMIZATION_UID", item.getCustomizationUid());
        values.put("BRAND_UID", item.getBrandUid());
        values.put("COMPANY_UID", item.getCompanyUid());
        values.put("ID", item.getUid());
        values.put("CITY_UID", item.getCityUid());
        values.put("CUSTOMIZATION", item.getCustomizationsJson());

        values.put("APPLY_WITH_STORE", item.getApplyWithStore());

        values.put("EXTRA_DATA", item.getExtraDataJson());
        values.put("REQUEST_KDS_BEFORE_DEL", item.requestKdsBeforeDel);

        values.put("ITEM_ID_BAR_CODE", item.getItemIdBarcode());

        values.put("UNIT_SECONDARY_NAME", item.getUnitSecondaryName());
        values.put("UNIT_SECONDARY_UID", item.getUnitSecondaryUid());

        values.put("ITEM_CLASS_UID", item.getItemClassUid());

        values.put("ITEM_CLASS_ID", item.getItemClassId());
        values.put("ITEM_CLASS_NAME", item.getItemClassName());
        values.put("TIME_COOKING", item.getTimeCooking());
        return values;
    }

    public final void updateItem(ItemDetail itemDetail) {
        try {
            ContentValues contentValues = toContentValues(itemDetail);
            String whereClause = "ITEM_ID = ?";
            // The id is not bound as an argument; it is quoted and escaped into the WHERE text. A
            // null id makes Java string concatenation produce the text 'null'. Every row with that
            // ITEM_ID is updated, and nothing is inserted when no row matches.
            whereClause = whereClause.replace("?", "'" + escapeSqlLiteral(itemDetail.getItemId()) + "'");
            writeDb.update("DM_ITEM", contentValues, whereClause, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Runs after the catch block, so the item cache is cleared even if the update threw.
        GlobalDataBussiness.clearGlobalItemCache();
    }

    /**
     * Đọc menu (combo và hàng hóa) lọc theo source.
     */
    public final ArrayList getMenuItems(String source, boolean packagesOnly) {
        long t0 = System.currentTimeMillis();
        String tag = PerfLog.TAG;
        long startNs = System.nanoTime();

        // The read and the merge are separate steps: loadMenuSnapshot applies the settings
        // filters, and buildMenu then applies the source.
        MenuSnapshot snapshot = loadMenuSnapshot(packagesOnly);
        ArrayList orderedBebida = buildMenu(snapshot, source);

        long cost = System.currentTimeMillis() - t0;
        // Records the time elapsed since startNs together with the number of menu entries
        // returned.
        PerfLog.log("menu_read", startNs, "items", orderedBebida.size());
        return orderedBebida;
    }

    /**
     * Đọc combo và tối đa 9 món đang bán.
     */
    public final ArrayList getAllMenuItems() {

        long t0 = System.currentTimeMillis();
        ArrayList items = new ArrayList();

        Cursor cursorItem = null;
        Cursor cursorCombo = null;
        // Type id to grouped combos, filled by groupItems and drained as the matching products are
        // placed.
        HashMap dumbPakacge = new HashMap();
        PosSettings posSettings;

        try {
            if (readDb == null) {
                return items;
            }

            posSettings = App.getInstance().getPosConfig().getSettings();
            // Reads every DM_PACKAGE row, highest SORT first. Activity and the date checks are
            // left to groupItems rather than done in SQL.
            String query = "SELECT DM_PACKAGE.PACKAGE_ID AS  PACKAGE_ID  , DM_PACKAGE.ACTIVE AS ACTIVE, DM_PACKAGE.ID AS ID, PAKAGE_NAME  , TA_VALUE  , IMAGE_PATH  , IMAGE_PATH_THUMB  , ITEM_COLOR , OTS_VALUE  , VAT_TAX_RATE  , FROM_DATE  , TO_DATE  , SORT , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , EXTRA_DATA , ITEM_TYPE , ITEM_CLASS , PACKAGE_DETAIL , DM_PACKAGE.DESCRIPTIION  AS DESCRIPTIION , DM_PACKAGE.BRAND_UID  AS BRAND_UID , DM_PACKAGE.STORE_UID  AS STORE_UID , DM_PACKAGE.COMPANY_UID  AS COMPANY_UID , DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME   FROM DM_PACKAGE LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_PACKAGE.PROMOTION_UID ORDER BY DM_PACKAGE.SORT DESC";
            cursorCombo = readDb.rawQuery(query, null);
            groupItems(cursorCombo, posSettings, items, dumbPakacge);
            // Only active products with IS_EAT_WIDTH = 0 are read, in type SORT, type name and
            // item SORT order, and at most 9 rows are returned by SQL.
            query = "SELECT   DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID WHERE  DM_ITEM.ACTIVE = 1 AND DM_ITEM.IS_EAT_WIDTH = 0 ORDER BY DM_ITEM_TYPE.SORT,DM_ITEM_TYPE.ITEM_TYPE_NAME,DM_ITEM.SORT ASC LIMIT 9";
            cursorItem = readDb.rawQuery(query, null);

            if (cursorItem.getCount() > 0) {
                items = new ArrayList(items);
                if (cursorItem.moveToFirst()) {
                    do {
                        ItemBase item = cursorToItem(cursorItem);

                        // The ignored-type filter runs after the LIMIT 9, so ignored rows still
                        // use up slots and fewer than 9 products can be returned.
                        if (!posSettings.containsItemTypeIgnore(item.getItemTypeId())) {
                            // Combos of this product's type are inserted just before its first
                            // product, and the key is then removed so they appear only once.
                            ArrayList itemsPackage = (ArrayList) dumbPakacge.get(item.getItemTypeId());
                            if (itemsPackage != null) {
                                items.addAll(itemsPackage);
                                dumbPakacge.remove(item.getItemTypeId());
                            }
                            items.add(item);
                        }
                    } while (cursorItem.moveToNext());

                }
            }

            // Combo groups whose type had no product among the rows read are placed at the head,
            // in unspecified HashMap order.
            if (!dumbPakacge.isEmpty()) {
                for (ArrayList item : (Collection<ArrayList>) dumbPakacge.values()) {
                    items.addAll(0, item);
                }
            }

            cursorItem.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursorCombo);
            closeCursor(cursorItem);
        }

        long t1 = System.currentTimeMillis();
        long runtime = (t1 - t0);

        return items;
    }

    public final ArrayList getItemsByCategory(String source, String cateId, boolean packagesOnly) {
        long t0 = System.currentTimeMillis();
        String tag = PerfLog.TAG;
        long startNs = System.nanoTime();

        ArrayList items = new ArrayList();

        Cursor cursorItem = null;
        Cursor cursorCombo = null;
        PosSettings posSettings;

        try {
            if (readDb == null) {
                return items;
            }

            // The category id is escaped and placed into the SQL text. A null cateId makes this
            // replace throw, and the catch then returns the empty list.
            String query = "SELECT   DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID WHERE  DM_ITEM.ACTIVE = 1 AND DM_ITEM.IS_EAT_WIDTH = 0 AND DM_ITEM.ITEM_TYPE_ID = '#id' ORDER BY DM_ITEM_TYPE.SORT,DM_ITEM_TYPE.ITEM_TYPE_NAME,DM_ITEM.SORT ASC"
                    .replace("#id", escapeSqlLiteral(cateId));

            posSettings = App.getInstance().getPosConfig().getSettings();

            // For an ordinary category, both that category's combos and its products are read. The
            // combos id instead lists every valid combo, and no products.
            if (!ItemDetail.combosIdValue.equals(cateId)) {
                String queryPackage = "SELECT DM_PACKAGE.PACKAGE_ID AS  PACKAGE_ID  , DM_PACKAGE.ACTIVE AS ACTIVE, DM_PACKAGE.ID AS ID, PAKAGE_NAME  , TA_VALUE  , IMAGE_PATH  , IMAGE_PATH_THUMB  , ITEM_COLOR , OTS_VALUE  , VAT_TAX_RATE  , FROM_DATE  , TO_DATE  , SORT , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , EXTRA_DATA , ITEM_TYPE , ITEM_CLASS , PACKAGE_DETAIL , DM_PACKAGE.DESCRIPTIION  AS DESCRIPTIION , DM_PACKAGE.BRAND_UID  AS BRAND_UID , DM_PACKAGE.STORE_UID  AS STORE_UID , DM_PACKAGE.COMPANY_UID  AS COMPANY_UID , DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME   FROM DM_PACKAGE LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_PACKAGE.PROMOTION_UID WHERE  DM_PACKAGE.ACTIVE = 1 AND  DM_PACKAGE.ITEM_TYPE_ID = '#id' ORDER BY DM_PACKAGE.SORT DESC";
                queryPackage = queryPackage.replace("#id", escapeSqlLiteral(cateId));

                cursorCombo = readDb.rawQuery(queryPackage, null);
                // This branch's combo query already requires ACTIVE = 1 and the category's item
                // type. appendItems applies the remaining filters and prepends the combos, so they
                // end up in ascending SORT order ahead of the products. No source check is applied
                // to these combos.
                appendItems(cursorCombo, posSettings, items);
                cursorItem = readDb.rawQuery(query, null);

                // Products are appended after the combos. When packagesOnly is true, a product
                // must also be inside its sale time, and it must always be available for the
                // source and its type not ignored.
                if (cursorItem.getCount() > 0 && cursorItem.moveToFirst()) {
                    do {
                        ItemDetail item = cursorToItem(cursorItem);

                        if ((!packagesOnly || item.isInSaleTime())
                                && item.isAvailableForSource(source) && !posSettings.containsItemTypeIgnore(item.getItemTypeId())) {
                            items.add(item);
                        }
                    } while (cursorItem.moveToNext());

                }
            } else {
                // All combos are read here, without an ACTIVE or type condition in SQL; the Java
                // checks below decide which ones are kept.
                query = "SELECT DM_PACKAGE.PACKAGE_ID AS  PACKAGE_ID  , DM_PACKAGE.ACTIVE AS ACTIVE, DM_PACKAGE.ID AS ID, PAKAGE_NAME  , TA_VALUE  , IMAGE_PATH  , IMAGE_PATH_THUMB  , ITEM_COLOR , OTS_VALUE  , VAT_TAX_RATE  , FROM_DATE  , TO_DATE  , SORT , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , EXTRA_DATA , ITEM_TYPE , ITEM_CLASS , PACKAGE_DETAIL , DM_PACKAGE.DESCRIPTIION  AS DESCRIPTIION , DM_PACKAGE.BRAND_UID  AS BRAND_UID , DM_PACKAGE.STORE_UID  AS STORE_UID , DM_PACKAGE.COMPANY_UID  AS COMPANY_UID , DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME   FROM DM_PACKAGE LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_PACKAGE.PROMOTION_UID ORDER BY DM_PACKAGE.SORT DESC";

                cursorCombo = readDb.rawQuery(query, null);

                if (cursorCombo.getCount() > 0 && cursorCombo.moveToFirst()) {
                    do {
                        if (PackageDao.matchesFilter(cursorCombo, posSettings)) {
                            ComboDto packageDto = PackageDao.readPackage(cursorCombo);
                            // Unlike the other branch, this one also requires matchesSource.
                            // Passing combos are prepended, which reverses the SORT DESC order of
                            // the cursor.
                            if (packageDto.getActive() != 0 && packageDto.isInDateRange() && packageDto.isInSaleHour()
                                    && packageDto.isInSaleDay() && packageDto.matchesSource(source)
                                    && !posSettings.containsItemTypeIgnore(packageDto.getItemTypeId())) {
                                items.add(0, ConverUtil.toItem(packageDto));
                            }
                        }
                    } while (cursorCombo.moveToNext());
                }
            }

            int sizeItem = items.size();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursorItem);
            closeCursor(cursorCombo);
        }

        long t1 = System.currentTimeMillis();
        long runtime = (t1 - t0);
        PerfLog.log("menu_read_cate", startNs, "items", items.size());

        return items;
    }

    /**
     * Lấy toàn bộ hàng hóa đang hoạt động.
     */
    public final ArrayList getActiveItems() {

        ArrayList items = new ArrayList();
        Cursor cursorItem = null;

        try {
            if (readDb == null) {
                return items;
            }

            // Active products only, in no set order, with no ignored-type, source or sale-time
            // filtering.
            String query = "SELECT   DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID WHERE  DM_ITEM.ACTIVE = 1";

            cursorItem = readDb.rawQuery(query, null);

            // Returns an empty list when there are no rows. The list is replaced by a new empty
            // one before it is filled.
            if (cursorItem != null && cursorItem.getCount() > 0) {
                items = new ArrayList();
                if (cursorItem.moveToFirst()) {
                    do {
                        ItemBase item = cursorToItem(cursorItem);

                        items.add(item);
                    } while (cursorItem.moveToNext());

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursorItem);
        }

        return items;
    }

    public final ArrayList getAllItems() {
        Cursor cursorItem = null;

        ArrayList listItem = new ArrayList();
        try {
            if (readDb == null) {
                return listItem;
            }

            // Every DM_ITEM row, including inactive ones, in no set order.
            String queryItem = "SELECT   DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID";

            cursorItem = readDb.rawQuery(queryItem, null);

            if (cursorItem.getCount() > 0) {
                listItem = new ArrayList();
                if (cursorItem.moveToFirst()) {
                    do {
                        ItemBase item = cursorToItem(cursorItem);
                        listItem.add(item);
                    } while (cursorItem.moveToNext());

                }

            }

            cursorItem.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursorItem);
        }
        return listItem;
    }

    /**
     * Lấy hàng hóa đang hoạt động đã sắp xếp, các combo hợp lệ được chèn lên đầu.
     */
    public final ArrayList getSortedMenuItems() {

        ArrayList items = new ArrayList();

        Cursor cursorItem = null;
        Cursor cursorCombo = null;
        PosSettings posSettings;

        try {
            if (readDb == null) {
                return items;
            }

            // Active products in type SORT, type name and item SORT order. Unlike the menu
            // queries, there is no IS_EAT_WIDTH condition.
            String query = "SELECT   DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID WHERE  DM_ITEM.ACTIVE = 1 ORDER BY DM_ITEM_TYPE.SORT,DM_ITEM_TYPE.ITEM_TYPE_NAME,DM_ITEM.SORT ASC";

            cursorItem = readDb.rawQuery(query, null);

            posSettings = App.getInstance().getPosConfig().getSettings();

            if (cursorItem != null && cursorItem.getCount() > 0) {
                items = new ArrayList();
                if (cursorItem.moveToFirst()) {
                    do {
                        ItemBase item = cursorToItem(cursorItem);

                        // Products of types ignored in PosSettings are left out; no source or
                        // sale-time check is made.
                        if (!posSettings.containsItemTypeIgnore(item.getItemTypeId())) {
                            items.add(item);
                        }
                    } while (cursorItem.moveToNext());

                }
            }

            // Combos are read after the products and prepended one at a time. They end up ahead of
            // all products in ascending SORT order.
            query = "SELECT DM_PACKAGE.PACKAGE_ID AS  PACKAGE_ID  , DM_PACKAGE.ACTIVE AS ACTIVE, DM_PACKAGE.ID AS ID, PAKAGE_NAME  , TA_VALUE  , IMAGE_PATH  , IMAGE_PATH_THUMB  , ITEM_COLOR , OTS_VALUE  , VAT_TAX_RATE  , FROM_DATE  , TO_DATE  , SORT , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , EXTRA_DATA , ITEM_TYPE , ITEM_CLASS , PACKAGE_DETAIL , DM_PACKAGE.DESCRIPTIION  AS DESCRIPTIION , DM_PACKAGE.BRAND_UID  AS BRAND_UID , DM_PACKAGE.STORE_UID  AS STORE_UID , DM_PACKAGE.COMPANY_UID  AS COMPANY_UID , DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME   FROM DM_PACKAGE LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_PACKAGE.PROMOTION_UID ORDER BY DM_PACKAGE.SORT DESC";
            cursorCombo = readDb.rawQuery(query, null);
            if (cursorCombo != null && cursorCombo.getCount() > 0 && cursorCombo.moveToFirst()) {
                do {
                    if (PackageDao.matchesFilter(cursorCombo, posSettings)) {
                        ComboDto packageDto = PackageDao.readPackage(cursorCombo);
                        if (packageDto.getActive() != 0 && packageDto.isInDateRange() && packageDto.isInSaleHour()
                                && packageDto.isInSaleDay() && !posSettings.containsItemTypeIgnore(packageDto.getItemTypeId())) {
                            // Every valid combo goes to the head, whatever its item type; no
                            // grouping by type is done here.
                            items.add(0, ConverUtil.toItem(packageDto));
                        }
                    }
                } while (cursorCombo.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursorItem);
            closeCursor(cursorCombo);
        }
        return items;
    }

    public final ArrayList getAllItemsSorted() {
        Cursor cursorItem = null;

        ArrayList listItem = new ArrayList();
        try {
            if (readDb == null) {
                return listItem;
            }

            // Every DM_ITEM row, inactive ones included, in the same type and item ordering as the
            // menu queries.
            String queryItem = "SELECT   DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID ORDER BY DM_ITEM_TYPE.SORT,DM_ITEM_TYPE.ITEM_TYPE_NAME,DM_ITEM.SORT ASC";

            cursorItem = readDb.rawQuery(queryItem, null);

            if (cursorItem != null && cursorItem.getCount() > 0) {
                listItem = new ArrayList();
                if (cursorItem.moveToFirst()) {
                    do {
                        ItemBase item = cursorToItem(cursorItem);
                        listItem.add(item);
                    } while (cursorItem.moveToNext());

                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursorItem);
        }
        return listItem;
    }

    public final ArrayList getStoreItems() {
        Cursor cursorItem = null;

        ArrayList listItem = new ArrayList();
        try {
            if (readDb == null) {
                return listItem;
            }

            // Rows whose APPLY_WITH_STORE is anything other than 0, active or not.
            String queryItem = "SELECT   DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID WHERE DM_ITEM.APPLY_WITH_STORE != 0";

            cursorItem = readDb.rawQuery(queryItem, null);

            if (cursorItem != null && cursorItem.getCount() > 0) {
                listItem = new ArrayList();
                if (cursorItem.moveToFirst()) {
                    do {
                        ItemBase item = cursorToItem(cursorItem);
                        listItem.add(item);
                    } while (cursorItem.moveToNext());

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursorItem);
        }
        return listItem;
    }

    public final ArrayList getItemsWithoutCustomization() {
        Cursor cursorItem = null;

        ArrayList listItem = new ArrayList();
        try {
            if (readDb == null) {
                return listItem;
            }

            // Rows whose CUSTOMIZATION_UID is an empty string or NULL.
            String queryItem = "SELECT   DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID WHERE CUSTOMIZATION_UID ='' or CUSTOMIZATION_UID is Null";

            cursorItem = readDb.rawQuery(queryItem, null);

            if (cursorItem != null && cursorItem.getCount() > 0) {
                listItem = new ArrayList();
                if (cursorItem.moveToFirst()) {
                    do {
                        ItemBase item = cursorToItem(cursorItem);
                        listItem.add(item);
                    } while (cursorItem.moveToNext());

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursorItem);
        }
        return listItem;
    }

    public final ItemDetail getItemByCodeOrBarcode(String data) {
        String tag = PerfLog.TAG;
        long t0 = System.nanoTime();
        Cursor cursor = null;
        try {
            if (readDb == null) {
                PerfLog.log("barcode", t0, "found", false);
                return null;
            }
            // A null or empty code returns null without a query, and the lookup is still logged as
            // not found.
            if (TextUtils.isEmpty(data)) {
                PerfLog.log("barcode", t0, "found", false);
                return null;
            }
            // Matches either the item code or the barcode. When several rows match, the one with
            // the lowest rowid is returned, because of the ordering and LIMIT 1.
            String query = "SELECT DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID WHERE ITEM_ID = ? OR ITEM_ID_BAR_CODE = ? ORDER BY DM_ITEM.rowid LIMIT 1";
            // The same value is bound to both placeholders, so it is never spliced into the SQL
            // text.
            cursor = readDb.rawQuery(query, new String[]{data, data});
            ItemDetail item;
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                item = cursorToItem(cursor);
                cursor.close();
                // Each exit path logs the elapsed time with a found flag; only this path logs
                // true.
                PerfLog.log("barcode", t0, "found", true);
                return item;
            }
            closeCursor(cursor);
            PerfLog.log("barcode", t0, "found", false);
            return null;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        // Reached only after an exception has been caught, so the lookup is logged as not found.
        PerfLog.log("barcode", t0, "found", false);
        return null;
    }

    public final ItemDetail getRandomItem() {
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return null;
            }
            // Draws from every DM_ITEM row, inactive ones included.
            String query = "SELECT   DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID";
            cursor = readDb.rawQuery(query, null);
            ItemDetail item;
            if (cursor != null && cursor.getCount() > 0) {
                Random random = new Random();
                // nextInt(count) gives a position from 0 to count - 1; for example, with 5 rows
                // any position from 0 to 4 is equally likely. A new Random is created on every
                // call.
                int pos = random.nextInt(cursor.getCount());
                if (cursor.moveToPosition(pos)) {
                    item = cursorToItem(cursor);
                    cursor.close();
                    return item;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * idString là danh sách id đã đặt trong nháy đơn và có dấu phẩy cuối ('a','b',).
     * Sort của mỗi món là vị trí id của nó trong chuỗi.
     */
    public final ArrayList getItemsByIdString(String idString) {
        Cursor cursorItem = null;

        ArrayList listItem = null;
        ArrayList listItemResult = null;
        try {
            if (readDb == null) {
                return null;
            }

            // Drops the trailing comma the caller must supply, so 'a','b', becomes 'a','b'. An
            // empty string makes substring throw, and the method then returns null; a null
            // idString does the same.
            String strQuery = idString.substring(0, idString.length() - 1);
            // Turns the quoted list into plain ids, which are bound as query arguments rather than
            // placed into the SQL text.
            ArrayList<String> ids = parseQuotedIdList(strQuery);
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                // Builds one placeholder per id; three ids give ?,?,?.
                placeholders.append(i == 0 ? "?" : ",?");
            }

            String queryItem = "SELECT DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID WHERE ITEM_ID IN (?)";
            // The query contains exactly one ?, which is inside IN (?), so it expands to exactly
            // as many placeholders as there are bound ids.
            queryItem = queryItem.replace("?", placeholders.toString());
            cursorItem = readDb.rawQuery(queryItem, ids.toArray(new String[0]));

            if (cursorItem.getCount() > 0) {
                listItemResult = new ArrayList();
                if (cursorItem.moveToFirst()) {
                    do {
                        ItemDetail item = cursorToItem(cursorItem);
                        // The sort value is the character offset of the first occurrence of the id
                        // in the string, not its position in the list; for 'a','b' the ids a and b
                        // get 1 and 5.
                        int index = strQuery.indexOf(item.getItemId());
                        item.setSort(index);
                        listItemResult.add(item);
                    } while (cursorItem.moveToNext());

                }
                listItem = listItemResult;
            }
            // The sort is wrapped in its own try. When no row matched, listItemResult is null, and
            // the failure is printed before null is returned.
            try {
                Collections.sort(listItemResult, SaleComparators.itemPriceComparator);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            cursorItem.close();
            // Returns null when no rows matched, and otherwise the sorted list.
            return listItem;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursorItem);
        }
        return listItemResult;
    }

    /**
     * Sort của mỗi món là vị trí id của nó trong idList.
     */
    public final ArrayList getItemsByIdList(ArrayList idList, boolean packagesOnly) {

        Cursor cursorItem = null;
        ArrayList<ItemDetail> listItemResult = null;

        try {
            if (readDb == null) {
                return null;
            }

            String strIDQuery = "";

            // Each id is escaped and quoted, giving 'a','b', with a trailing comma that the next
            // step removes. Each element must be a String, otherwise the cast throws and null is
            // returned.
            for (Object id : idList) {
                strIDQuery = strIDQuery + "'" + escapeSqlLiteral((String) id) + "',";
            }
            int length = strIDQuery.length();
            // An empty idList leaves an empty string here, so substring(0, -1) throws and the
            // method returns null.
            strIDQuery = strIDQuery.substring(0, length - 1);

            String queryItem = "SELECT DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID WHERE ITEM_ID IN (?)";
            queryItem = queryItem.replace("?", strIDQuery);
            cursorItem = readDb.rawQuery(queryItem, null);

            if (cursorItem.getCount() > 0) {
                listItemResult = new ArrayList();
                if (cursorItem.moveToFirst()) {
                    do {
                        ItemDetail item = cursorToItem(cursorItem);

                        // Unlike getItemsByIdString, the sort value is the position of the id in
                        // idList; for [x, y], y gets 1.
                        int index = idList.indexOf(item.getItemId());
                        // When packagesOnly is true, products outside their sale time are dropped.
                        if (!packagesOnly || item.isInSaleTime()) {
                            item.setSort(index);
                            listItemResult.add(item);
                        }

                    } while (cursorItem.moveToNext());

                }

                try {
                    // Sorting is attempted only when at least one row matched; otherwise null is
                    // returned.
                    Collections.sort(listItemResult, SaleComparators.itemPriceComparator);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            cursorItem.close();
            // Returns null when nothing matched, and otherwise the sorted list.
            return listItemResult;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursorItem);
        }
        return listItemResult;
    }

    public final ArrayList getItemsByIdArray(String[] idArray) {

        Cursor cursorItem = null;
        ArrayList<ItemBase> listItemResult = null;

        try {

            if (readDb == null) {
                return null;
            }

            String strIDQuery = "";

            // Same quoting as getItemsByIdList. An empty array makes the substring that follows
            // throw, and the method returns null.
            for (String id : idArray) {
                strIDQuery = strIDQuery + "'" + escapeSqlLiteral(id) + "',";
            }
            int length = strIDQuery.length();
            strIDQuery = strIDQuery.substring(0, length - 1);

            String queryItem = "SELECT DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID WHERE ITEM_ID IN (?)";
            queryItem = queryItem.replace("?", strIDQuery);
            cursorItem = readDb.rawQuery(queryItem, null);

            if (cursorItem != null && cursorItem.getCount() > 0) {
                listItemResult = new ArrayList();
                if (cursorItem.moveToFirst()) {
                    do {
                        ItemDetail item = cursorToItem(cursorItem);
                        listItemResult.add(item);

                    } while (cursorItem.moveToNext());

                }
            }
            // Rows come back in database order, unsorted; the result is null when no id matched.
            return listItemResult;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            closeCursor(cursorItem);
        }
        return listItemResult;
    }

    public final ItemDetail getItemById(String id) {
        Cursor cursorItem = null;

        ItemDetail item = null;
        try {
            if (readDb == null) {
                return null;
            }

            String strQuery = id;

            String queryItem = "SELECT DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID WHERE ITEM_ID = ? ";

            // The id is bound as an argument, not placed into the query text.
            cursorItem = readDb.rawQuery(queryItem, new String[]{strQuery});

            if (cursorItem != null) {
                if (cursorItem.moveToFirst()) {
                    // If several rows share this ITEM_ID, the last row read overwrites the earlier
                    // ones, so the result is the last match, or null when there is none.
                    do {
                        item = cursorToItem(cursorItem);
                    } while (cursorItem.moveToNext());

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursorItem);
        }
        return item;
    }

    public final ItemDetail getPackageItem(String id) {

        Cursor cursorItem = null;

        ItemDetail item = null;
        try {
            if (readDb == null) {
                return null;
            }

            String strQuery = id;

            // Reads the plain DM_PACKAGE row, without the promotion join, and applies no active,
            // date or sale-time checks.
            String queryItem = "SELECT * FROM DM_PACKAGE WHERE PACKAGE_ID = ?";
            cursorItem = readDb.rawQuery(queryItem, new String[]{
                    strQuery
            });

            if (cursorItem != null) {
                if (cursorItem.moveToFirst()) {
                    do {
                        // The combo is converted into a menu entry; as with getItemById, the last
                        // matching row wins.
                        item = ConverUtil.toItem(PackageDao.readPackage(cursorItem));
                    } while (cursorItem.moveToNext());

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursorItem);
        }
        return item;
    }

    public final void replaceItem(ItemDetail item) {
        try {
            ContentValues values = toContentValues(item);
            String uid = item.getItemId();
            try {
                // Deletes every row with this ITEM_ID first, so the insert that follows leaves
                // only one row for the id. A delete failure is printed in its own catch, and the
                // insert still goes ahead.
                String whereClause = "ITEM_ID" + " = '" + escapeSqlLiteral(uid) + "'";
                writeDb.delete("DM_ITEM", whereClause, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The cache is cleared before the insert and again at the end, so it is cleared even
            // when the insert throws.
            GlobalDataBussiness.clearGlobalItemCache();
            // Inserts the full row built by toContentValues; the ITEM_ID comes from the item
            // itself.
            writeDb.insert("DM_ITEM", null, values);
            // Called after the insert; an exception thrown up to this point skips this call.
            AppEvents.startSyncServiceForDelete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        GlobalDataBussiness.clearGlobalItemCache();
    }

    /**
     * Xóa toàn bộ DM_ITEM rồi ghi lại danh sách mới trong một transaction.
     */
    public final boolean replaceAllItems(ArrayList listItem) {
        // A null list is treated as success, and the table is left untouched.
        if (listItem == null) {
            return true;
        }
        String tag = PerfLog.TAG;
        long startNs = System.nanoTime();

        boolean save = true;
        try {
            // The delete and all the inserts share this transaction. The old rows are committed
            // away only if the whole loop runs and setTransactionSuccessful is reached.
            writeDb.beginTransaction();
            try {
                String query = "DELETE FROM DM_ITEM";
                // A failed DELETE is printed, the transaction is rolled back and false is
                // returned.
                writeDb.execSQL(query);
            } catch (Exception ex) {
                ex.printStackTrace();
                writeDb.endTransaction();
                return false;
            }
            try {
                int size = listItem.size();
                for (int i = 0; i < size; i++) {
                    // Each element must be an ItemDetail. A ClassCastException jumps to the catch,
                    // so save becomes false and the transaction rolls back with the old rows kept.
                    ItemDetail itemDetail = (ItemDetail) listItem.get(i);

                    ContentValues values = toContentValues(itemDetail);
                    // SQLiteDatabase.insert returns -1 for a row it rejects rather than throwing,
                    // so such a row does not stop the loop or change save.
                    writeDb.insert("DM_ITEM", null, values);

                }
                // With an empty list the transaction still commits the DELETE, which leaves
                // DM_ITEM empty, and the method returns true.
                writeDb.setTransactionSuccessful();
            } catch (Exception ex) {
                save = false;
                ex.getMessage();
                ex.printStackTrace();
            } finally {
                // Commits when marked successful and otherwise rolls back; this runs on both paths
                // of the insert loop.
                writeDb.endTransaction();
            }
        } catch (Exception ex) {
            save = false;
            ex.printStackTrace();
        }

        // Logs the elapsed time, the size of the list passed in and the outcome. The cache is
        // cleared after this, but not on the early return when the DELETE fails.
        PerfLog.log("menu_write", startNs, "rows", listItem.size(), "ok", save);
        GlobalDataBussiness.clearGlobalItemCache();
        return save;
    }

    /**
     * Đọc combo hợp lệ và hàng hóa đang bán, chưa lọc theo source.
     */
    public final MenuSnapshot loadMenuSnapshot(boolean packagesOnly) {
        // A new snapshot is filled on each call. When readDb is null, it comes back empty with
        // both flags false, and buildMenu then returns an empty list.
        MenuSnapshot snapshot = new MenuSnapshot();
        Cursor cursorItem = null;
        Cursor cursorCombo = null;
        PosSettings posSettings;

        try {
            if (readDb == null) {
                return snapshot;
            }

            posSettings = App.getInstance().getPosConfig().getSettings();
            // Set before the combo read so that an exception during that read leaves the flag
            // true, and buildMenu then returns only combos.
            snapshot.packagesOnly = true;
            String query = "SELECT DM_PACKAGE.PACKAGE_ID AS  PACKAGE_ID  , DM_PACKAGE.ACTIVE AS ACTIVE, DM_PACKAGE.ID AS ID, PAKAGE_NAME  , TA_VALUE  , IMAGE_PATH  , IMAGE_PATH_THUMB  , ITEM_COLOR , OTS_VALUE  , VAT_TAX_RATE  , FROM_DATE  , TO_DATE  , SORT , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , EXTRA_DATA , ITEM_TYPE , ITEM_CLASS , PACKAGE_DETAIL , DM_PACKAGE.DESCRIPTIION  AS DESCRIPTIION , DM_PACKAGE.BRAND_UID  AS BRAND_UID , DM_PACKAGE.STORE_UID  AS STORE_UID , DM_PACKAGE.COMPANY_UID  AS COMPANY_UID , DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME   FROM DM_PACKAGE LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_PACKAGE.PROMOTION_UID ORDER BY DM_PACKAGE.SORT DESC";
            cursorCombo = readDb.rawQuery(query, null);

            if (cursorCombo != null && cursorCombo.getCount() > 0 && cursorCombo.moveToFirst()) {
                do {
                    if (PackageDao.matchesFilter(cursorCombo, posSettings)) {
                        ComboDto packageDto = PackageDao.readPackage(cursorCombo);
                        // Combos get the full filter set here: matchesFilter, active, date range,
                        // sale hour, sale day and ignored type. Source is left to buildMenu.
                        if (packageDto.getActive() != 0 && packageDto.isInDateRange() && packageDto.isInSaleHour()
                                && packageDto.isInSaleDay() && !posSettings.containsItemTypeIgnore(packageDto.getItemTypeId())) {
                            // The converted entry and its ComboDto are added together, which keeps
                            // the two lists index-aligned.
                            snapshot.packageItems.add(ConverUtil.toItem(packageDto));
                            snapshot.rawPackages.add(packageDto);
                        }
                    }
                } while (cursorCombo.moveToNext());
            }
            // The combos are complete. loadingItems now marks the product read, so an exception
            // during it leaves the flag true and buildMenu skips placing leftover combo groups.
            snapshot.packagesOnly = false;
            snapshot.loadingItems = true;

            query = "SELECT   DM_ITEM.ID AS  ID  , DM_ITEM.ACTIVE AS ACTIVE, ITEM_ID  , OTS_PRICE  , OTS_TAX  , TA_PRICE  , TA_TAX  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_ITEM.IMAGE_PATH AS IMAGE_PATH, ITEM_COLOR  , ITEM_ID_BAR_CODE , ITEM_ID_MAPPING  , DM_ITEM.ITEM_TYPE_ID AS ITEM_TYPE_ID , ITEM_NAME  ,IMAGE_PATH_THUMB  ,DM_ITEM.DESCRIPTION AS DESCRIPTION , CITY_NAME  ,VAT_TAX_RATE  ,IS_STOCK  ,DM_ITEM.APPLY_WITH_STORE AS APPLY_WITH_STORE , STOCK_QUANTITY  ,DM_ITEM.SORT AS SORT ,IS_EAT_WIDTH  ,UNIT_NAME  , UNIT_UID  , UNIT_SECONDARY_UID  , UNIT_SECONDARY_NAME  , ITEM_CLASS_ID  , ITEM_CLASS_UID  , ITEM_CLASS_NAME  , CUSTOMIZATION , TIME_COOKING , REQUEST_KDS_BEFORE_DEL , EXTRA_DATA , CUSTOMIZATION_UID  , DM_ITEM.BRAND_UID AS BRAND_UID, DM_ITEM.COMPANY_UID AS COMPANY_UID, DM_ITEM.CITY_UID AS CITY_UID, DM_ITEM_TYPE.ID AS TYPE_UID , CUSTOMIZATION , DM_ITEM_TYPE.ITEM_TYPE_NAME AS ITEM_TYPE_NAME FROM DM_ITEM LEFT JOIN DM_ITEM_TYPE ON  DM_ITEM_TYPE.ITEM_TYPE_ID = DM_ITEM.ITEM_TYPE_ID WHERE  DM_ITEM.ACTIVE = 1 AND DM_ITEM.IS_EAT_WIDTH = 0 ORDER BY DM_ITEM_TYPE.SORT,DM_ITEM_TYPE.ITEM_TYPE_NAME,DM_ITEM.SORT ASC";
            cursorItem = readDb.rawQuery(query, null);

            if (cursorItem.getCount() > 0 && cursorItem.moveToFirst()) {
                do {
                    ItemDetail item = cursorToItem(cursorItem);
                    // When packagesOnly is true, only products inside their sale time are kept.
                    // Products of ignored types are always dropped, and source filtering waits for
                    // buildMenu.
                    if ((!packagesOnly || item.isInSaleTime())
                            && !posSettings.containsItemTypeIgnore(item.getItemTypeId())) {
                        snapshot.itemList.add(item);
                    }
                } while (cursorItem.moveToNext());
            }
            // Cleared only after every product row has been read; this is the state in which
            // buildMenu places all leftover combo groups.
            snapshot.loadingItems = false;

            cursorItem.close();
        } catch (Exception ex) {
            // The snapshot keeps whatever was read before the exception, and its flags record
            // which phase did not finish.
            ex.printStackTrace();
        } finally {
            closeCursor(cursorItem);
            closeCursor(cursorCombo);
        }
        return snapshot;
    }

}
