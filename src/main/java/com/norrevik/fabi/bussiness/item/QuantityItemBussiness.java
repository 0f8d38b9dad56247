/*
 * Tracks each item's remaining daily quantity in the "COUNT_ITEM_V2" settings store, mirrored by
 * an in-memory map that all reads use. The singleton runs a daily refresh and then loads the
 * stored values; every later getInstance call repeats the refresh check. subtractQuantity writes
 * the new value to both the store and the map, and asks the app's item business to mark the item
 * when its stock crosses zero. toStringList writes the same "itemId:quantity" rows that
 * replaceFromList reads.
 */
package com.norrevik.fabi.bussiness.item;

import com.google.gson.Gson;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.TranNoGenerator;
import com.norrevik.fabi.model.item.DailyQuantityLimit;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QuantityItemBussiness {
    private static final String TAG = "QuantityItemBussiness";
    public static final String COUNT_ITEM_KEY = "COUNT_ITEM_V2";
    public static final String DATA_COUNT_KEY = "DATA_COUNT_ITEM";
    private static final String LAST_UPDATE_KEY = "UPDATE_QUANTITY_ITEM";
    /**
     * Also used as the getFloat default, so a stored float equal to it means no record for that
     * key.
     */
    public static final long MISSING_VALUE = 2000012L;

    private static QuantityItemBussiness instance;
    private final PrefsHelper prefs;
    private final Map<String, Float> quantities;

    private QuantityItemBussiness() {
        this.quantities = new HashMap<>();
        this.prefs = new PrefsHelper(App.getInstance(), COUNT_ITEM_KEY);
        // The refresh runs before loading, so a store cleared on a new day yields an empty map
        // here.
        refreshIfStale();

        Set<String> keys = this.prefs.getAll().keySet();
        keys.remove(LAST_UPDATE_KEY);

        for (String key : keys) {
            float quantity = this.prefs.getFloat(key, 2000012.0F);
            if (quantity != MISSING_VALUE) {
                this.quantities.put(key, quantity);
            }
        }
    }

    public static QuantityItemBussiness getInstance() {
        if (instance == null) {
            instance = new QuantityItemBussiness();
        } else {
            // Repeats the day check on every access, so a long-lived instance still resets when
            // the day changes.
            instance.refreshIfStale();
        }
        return instance;
    }

    public final void refreshIfStale() {
        Long savedDate = this.prefs.getLong(LAST_UPDATE_KEY, 0L);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(savedDate);
        Calendar now = Calendar.getInstance();

        // Only the day number is compared, not the year.
        if (!TranNoGenerator.isBeforeDayStart(now) && now.get(Calendar.DAY_OF_YEAR) != cal.get(Calendar.DAY_OF_YEAR)) {
            StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
            storeConfig.isPaymentScreenPrintFlag(6);
            // When store flag 6 is set, yesterday's remaining quantities carry over. Otherwise
            // clearAll wipes every key, including the timestamp, and the putLong below restores
            // it.
            if (!storeConfig.isPaymentScreenPrintFlag(6)) {
                this.prefs.clearAll();
                this.quantities.clear();
            }
            this.prefs.putLong(LAST_UPDATE_KEY, System.currentTimeMillis());
            reloadFromServer();
        }
    }

    public final void reloadFromServer() {
        // This local list shadows the quantities field, so only the explicit this.quantities calls
        // below touch the map.
        ArrayList quantities = DailyQuantityLimit.loadDailyQuantities();
        quantities.size();

        for (Object entry : quantities) {
            DailyQuantityLimit item = (DailyQuantityLimit) entry;
            if (!item.isActiveNow()) {
                continue;
            }

            item.getLastUpdate().equals(item.getRequireUpdate());
            // When requireUpdate differs from lastUpdate, every listed item is overwritten.
            // Example: quantityPerDay 20 turns a stored 7 into 20. Otherwise only items with no
            // stored value get 20, and a stored 7 stays 7.
            if (!item.getLastUpdate().equals(item.getRequireUpdate())) {
                item.setLastUpdate(item.getRequireUpdate());
                item.setTimeUpdate(System.currentTimeMillis());
                ArrayList itemIds = item.getItemList();

                for (Object id : itemIds) {
                    String it = (String) id;
                    this.prefs.putFloat(it, (float) item.getQuantityPerDay());
                    this.quantities.put(it, (float) item.getQuantityPerDay());
                }
            } else {
                ArrayList itemIds = item.getItemList();

                for (Object id : itemIds) {
                    String it = (String) id;
                    float itemVal = this.prefs.getFloat(it, 2000012.0F);
                    if (itemVal == MISSING_VALUE) {
                        this.prefs.putFloat(it, (float) item.getQuantityPerDay());
                        this.quantities.put(it, (float) item.getQuantityPerDay());
                    }
                }
            }
        }

        PrefsHelper dataSettings = new PrefsHelper(App.getInstance(), DATA_COUNT_KEY);
        // The limit list is saved with its lastUpdate values already changed in the loop, so the
        // next run sees those limits as applied.
        dataSettings.putString(DATA_COUNT_KEY, new Gson().toJson(quantities));
    }

    /**
     * Replaces all quantity data from a list of "itemId:quantity" rows, keeping the last update time.
     */
    public final void replaceFromList(ArrayList quantities) {
        long date = this.prefs.getLong(LAST_UPDATE_KEY, 0L);
        this.prefs.clearAll();
        this.quantities.clear();
        this.prefs.putLong(LAST_UPDATE_KEY, date);
        // A row "A:12.5" stores 12.5 for A. A row with no colon throws
        // ArrayIndexOutOfBoundsException, and a non-numeric quantity throws NumberFormatException.
        // Either leaves the store cleared with only the earlier rows applied.
        for (Object row : quantities) {
            String[] item = ((String) row).split(":");
            this.prefs.putFloat(item[0], Float.parseFloat(item[1]));
            this.quantities.put(item[0], Float.parseFloat(item[1]));
        }
    }

    /**
     * Subtracts the item's quantity from its remaining stock. Marks the item out of stock
     * when the remaining stock drops to zero or below, and back in stock when a negative
     * quantity brings it above zero. Returns false if the item has no tracked quantity.
     */
    public final boolean subtractQuantity(ItemDetail item) {
        Float stock = this.quantities.get(item.getItemId());
        if (stock == null) {
            return false;
        } else {
            // Example: stock 3 and quantity 2 give 1, which triggers neither call. Quantity 4
            // gives -1, which triggers markRestocked. Stock -1 and quantity -3 give 2, which
            // triggers markInStock. The two conditions cannot both hold.
            double newStock = stock - item.getQuantity();
            this.prefs.putFloat(item.getItemId(), (float) newStock);
            this.quantities.put(item.getItemId(), (float) newStock);
            if (newStock <= 0.0) {
                App.getInstance().getItemBusiness().markRestocked(item, null);
            }
            if (newStock > 0.0 && item.getQuantity() < 0.0) {
                App.getInstance().getItemBusiness().markInStock(item, null);
            }
            return true;
        }
    }

    /**
     * Builds an item from a sale line and subtracts its quantity from the remaining stock.
     */
    public final void addFromSale(SaleDetail sale) {
        ItemDetail item = new ItemDetail();
        item.setItemId(sale.getItemIdOrEmpty());
        item.setQuantity(sale.getQuantity());
        // The boolean result is ignored, so a sale of an item with no quantity record changes
        // nothing.
        subtractQuantity(item);
    }

    /**
     * Returns the current per-item quantities as "itemId:quantity" strings.
     */
    public final ArrayList toStringList() {
        Set<String> ids = this.quantities.keySet();
        ArrayList rows = new ArrayList();

        for (String itemId : ids) {
            // Floats print in Float.toString form, such as "A:12.5", which replaceFromList parses
            // back.
            rows.add(itemId + ":" + this.quantities.get(itemId));
        }
        return rows;
    }

    public final Map getQuantities() {
        // Returns the live map, not a copy, so caller changes skip the settings store.
        return this.quantities;
    }

    /**
     * Returns remaining stock count for the item, or MISSING_VALUE if no record exists.
     */
    public final double getQuantity(String itemId) {
        Float val = this.quantities.get(itemId);
        // Callers must compare against MISSING_VALUE to tell "no limit" from a real count.
        return val == null ? MISSING_VALUE : (double) val;
    }

    /**
     * Resets an item's remaining stock to zero in the settings and the in-memory
     * cache. Does not touch LAST_UPDATE_KEY.
     */
    public final void resetQuantity(String itemId) {
        this.prefs.putFloat(itemId, (float) 0);
        this.quantities.put(itemId, (float) 0);
    }
}
