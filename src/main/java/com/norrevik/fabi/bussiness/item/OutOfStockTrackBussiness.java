/*
 * Keeps the set of item ids marked out of stock in a preference store named "OUT_STOCK". Each
 * marked id is a key holding 1, and a key with an "online_" prefix counts as an online mark;
 * offlineKeys and onlineKeys mirror these keys in memory. Mark and unmark calls also queue an
 * ItemRequest on ItemOutbox and record the item code in addedIds or removedIds, then a debounced
 * task asks SynService to sync. getInstance creates one shared instance, and each later call runs
 * a daily rollover that either re-queues the offline marks as one add request or wipes the store.
 * replaceFromJson overwrites both sets from a JSON array of ids.
 */
package com.norrevik.fabi.bussiness.item;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.DateUtils;
import com.norrevik.fabi.model.item.Item;
import com.norrevik.fabi.model.item.ItemRequest;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.ItemConverter;
import com.norrevik.fabi.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.config.SessionInfo;
import dao.ItemOutbox;
import dao.LocalItemDao;
import dao.LocalServerClient;
import entity.ItemRow;
import com.norrevik.fabi.model.store.StoreConfig;

public class OutOfStockTrackBussiness {

    /**
     * Created lazily by getInstance, which takes no lock.
     */
    private static OutOfStockTrackBussiness instance;
    private final Handler handler = App.getInstance().getHandler();
    /**
     * Item codes, not ids, changed since this instance was created: mark calls add here and drop
     * the code from removedIds, and unmark calls do the reverse. Nothing in this class clears
     * either list, and the sync task only checks whether either one is non-empty.
     */
    private final ArrayList addedIds = new ArrayList();
    private final ArrayList removedIds = new ArrayList();
    /**
     * Ids read from prefs keys that have no prefix. The list allows duplicates because adds don't
     * check contains first.
     */
    private final ArrayList offlineKeys = new ArrayList();
    /**
     * Ids whose "online_" key exists, stored here with the prefix stripped.
     */
    private final ArrayList onlineKeys = new ArrayList();
    private final PrefsHelper prefs;

    private OutOfStockTrackBussiness(Context context) {
        prefs = new PrefsHelper(context, "OUT_STOCK");
        Logger.log("OutOfStockTrackBussiness", "Create only");
        // The rollover runs before loadKeys. When it uploads, it loads the keys itself; when it
        // clears, loadKeys then reads the emptied store. Either way the lists end up matching
        // prefs.
        checkDailyUpdate();
        loadKeys();
    }

    /**
     * Posted by scheduleSync and run on the handler's thread. It starts a sync only when some code
     * has been added or removed since creation.
     */
    private final Runnable syncTask = () -> {
        if (!addedIds.isEmpty() || !removedIds.isEmpty()) {
            SynService.syncNow();
        }
    };

    // Debounces the sync: only the last change within 3 seconds triggers it.
    private void scheduleSync() {
        handler.removeCallbacks(syncTask);
        handler.postDelayed(syncTask, 3000L);
    }

    /**
     * Decodes a JSON array of strings, such as ["A1","B2"], into a raw list. An empty or null
     * string, malformed JSON, or a literal null (where addAll receives null and throws) gives an
     * empty list, because the exception is caught and printed.
     */
    public static ArrayList parseList(String jsonString) {
        ArrayList out = new ArrayList();

        try {
            if (!TextUtils.isEmpty(jsonString)) {
                Type targetType = new TypeToken<List<String>>() {
                }.getType();
                out.addAll(new Gson().fromJson(jsonString, targetType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Builds a single-item request stamped with the session's company, branch, device, user,
     * session and region. The caller's source string goes to setType, and the add or remove
     * constant goes to setSource.
     */
    private void submitRecord(Item item, String sourceType, String storeName, String storeId, String source) {
        ItemRequest request = new ItemRequest();
        SessionInfo config = App.getInstance().getPosConfig();
        request.setCompanyId(config.getCompanyId());
        request.setBranchId(config.getBranchId());
        request.setDeviceId(config.getDeviceId());
        request.setUserId(config.getUserId());
        request.setSessionId(config.getSessionId());
        request.setRegion(config.getRegion());
        request.setType(source);
        // An empty store name replaces both the name and the id with the current store's, even
        // when an id was passed; for example ("", "S9") becomes the configured store.
        if (TextUtils.isEmpty(storeName)) {
            StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
            storeName = storeConfig.getStoreName();
            storeId = storeConfig.getStoreId();
        }
        request.setStoreName(storeName);
        request.setStoreId(storeId);
        request.getItems().add(item);
        request.setSource(sourceType);
        ItemOutbox.getInstance(App.getInstance()).enqueue(request);
    }

    // Keys prefixed with "online_" are tracked separately from the offline ones.
    private void loadKeys() {
        offlineKeys.clear();
        onlineKeys.clear();
        Set<String> keySet = prefs.getAll().keySet();
        // Drops the timestamp entry so it is never treated as an item id.
        keySet.remove("LAST_UPDATE_OUT_STOCK");
        for (String key : keySet) {
            Logger.debug("OutOfStock", "SaveKey: " + key);
            if (key.startsWith("online_")) {
                // 7 is the length of "online_", so "online_A12" yields "A12".
                onlineKeys.add(key.substring(7));
            } else {
                offlineKeys.add(key);
            }
        }
    }

    /**
     * The context is used only on the first call. Later calls ignore it and run the daily check
     * instead.
     */
    public static OutOfStockTrackBussiness getInstance(Context context) {
        if (instance == null) {
            instance = new OutOfStockTrackBussiness(context);
        } else {
            instance.checkDailyUpdate();
        }
        return instance;
    }

    /**
     * Re-reads the keys from prefs, then enqueues one add request that carries every offline id at
     * quantity 1. Online-only marks are left out, the request is enqueued even when there are no
     * offline ids, and prefs stay as they are.
     */
    private void uploadPending() {
        loadKeys();
        ItemRequest request = new ItemRequest();
        SessionInfo config = App.getInstance().getPosConfig();
        request.setCompanyId(config.getCompanyId());
        request.setBranchId(config.getBranchId());
        request.setDeviceId(config.getDeviceId());
        request.setUserId(config.getUserId());
        request.setSessionId(config.getSessionId());
        request.setRegion(config.getRegion());
        StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
        request.setStoreName(storeConfig.getStoreName());
        request.setStoreId(storeConfig.getStoreId());
        for (Object key : offlineKeys) {
            Item item = new Item();
            item.setId((String) key);
            item.setQuantity(1);
            request.getItems().add(item);
            request.setSource(ItemRequest.TYPE_ADD);
        }
        ItemOutbox.getInstance(App.getInstance()).enqueue(request);
    }

    /**
     * Compares DAY_OF_YEAR and the year, so the same day number in a later year is a new day. On
     * holidays it returns without saving the timestamp, so the rollover happens on the next
     * non-holiday check.
     */
    private void checkDailyUpdate() {
        // A missing timestamp reads as 0, the epoch, so the first non-holiday check after install
        // counts as a new day.
        long lastUpdate = prefs.getLong("LAST_UPDATE_OUT_STOCK", 0L);

        Calendar lastUpdateCal = Calendar.getInstance();
        lastUpdateCal.setTimeInMillis(lastUpdate);

        Calendar now = Calendar.getInstance();
        if (DateUtils.isHoliday(now))
            return;

        int currentDay = now.get(Calendar.DAY_OF_YEAR);
        int lastDay = lastUpdateCal.get(Calendar.DAY_OF_YEAR);

        if (currentDay != lastDay || now.get(Calendar.YEAR) != lastUpdateCal.get(Calendar.YEAR)) {
            // With auto sync on, the marks are kept and sent again. Otherwise the whole store,
            // timestamp included, is wiped along with both lists.
            if (App.getInstance().getPosConfig().getUser().isAutoSync()) {
                uploadPending();
            } else {
                prefs.clear();
                offlineKeys.clear();
                onlineKeys.clear();
            }
            // Written after the clear so the wipe cannot erase it. This stored time is what stops
            // the rollover from repeating within the same day.
            prefs.putLong("LAST_UPDATE_OUT_STOCK", now.getTimeInMillis());
        }
    }

    /**
     * An empty source means a local action, so the id is also kept as an offline mark; any source
     * still sets the online mark. The current store's name and id go into the request, and the
     * sync is debounced.
     */
    public void addOutOfStock(Item item, String source) {
        Logger.log("TAG", "addOutOfStock: " + item.getId());
        if (TextUtils.isEmpty(source)) {
            prefs.putInt(item.getId(), 1);
            offlineKeys.add(item.getId());
        }
        prefs.putInt("online_" + item.getId(), 1);
        onlineKeys.add(item.getId());
        addedIds.add(item.getCode());
        // remove(Object) drops only the first matching code, so a code that was added twice keeps
        // one copy.
        removedIds.remove(item.getCode());
        StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
        submitRecord(item, ItemRequest.TYPE_ADD, storeConfig.getStoreName(), storeConfig.getStoreId(), source);
        scheduleSync();
    }

    /**
     * Records an offline mark only: no request, no code tracking and no sync.
     */
    public void cacheOutOfStock(Item item) {
        prefs.putInt(item.getId(), 1);
        offlineKeys.add(item.getId());
    }

    /**
     * Looks the id up through LocalServerClient first and falls back to the local item table; if
     * neither finds it, nothing happens. Unlike addOutOfStock, only the offline mark is set. The
     * given store name and id are used unless the name is empty.
     */
    public void addOutOfStockById(String id, String storeName, String storeId, String source) {
        Item item = LocalServerClient.getInstance(App.getInstance()).findItem(id);
        if (item != null) {
            prefs.putInt(item.getId(), 1);
            offlineKeys.add(item.getId());
            addedIds.add(item.getCode());
            removedIds.remove(item.getCode());
            submitRecord(item, ItemRequest.TYPE_ADD, storeName, storeId, source);
            scheduleSync();
        } else {
            ItemRow row = LocalItemDao.getInstance(App.getInstance()).findItem(id);
            if (row != null) {
                item = ItemConverter.fromRow(row);
                prefs.putInt(item.getId(), 1);
                offlineKeys.add(item.getId());
                addedIds.add(item.getCode());
                removedIds.remove(item.getCode());
                submitRecord(item, ItemRequest.TYPE_ADD, storeName, storeId, source);
                scheduleSync();
            }
        }
    }

    /**
     * Returns the live list, so callers see later changes and can change it too.
     */
    public ArrayList getRemovedIds() {
        return removedIds;
    }

    public ArrayList getAddedIds() {
        return addedIds;
    }

    /**
     * Returns a copy, unlike the two getters above.
     */
    public ArrayList getOfflineKeys() {
        return new ArrayList<>(offlineKeys);
    }

    public boolean hasOfflineKey(String key) {
        return offlineKeys.contains(key);
    }

    public boolean hasOnlineKey(String key) {
        return onlineKeys.contains(key);
    }

    /**
     * Mirrors addOutOfStock: an empty source also clears the offline mark, and any source clears
     * the online mark and moves the code from addedIds to removedIds.
     */
    public void markInStock(Item item, String source) {
        if (TextUtils.isEmpty(source)) {
            prefs.remove(item.getId());
            // removeAll with a singleton removes every duplicate of the id, whereas
            // uncacheOutOfStock and markInStockById remove only the first.
            offlineKeys.removeAll(Collections.singleton(item.getId()));
        }
        prefs.remove("online_" + item.getId());
        onlineKeys.removeAll(Collections.singleton(item.getId()));
        addedIds.remove(item.getCode());
        removedIds.add(item.getCode());
        StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
        submitRecord(item, ItemRequest.TYPE_REMOVE, storeConfig.getStoreName(), storeConfig.getStoreId(), source);
        scheduleSync();
    }


    public void uncacheOutOfStock(Item item) {
        prefs.remove(item.getId());
        offlineKeys.remove(item.getId());
    }

    /**
     * Uses the same two-step lookup as addOutOfStockById. Only the offline mark is removed, so an
     * "online_" mark for the id stays.
     */
    public void markInStockById(String id, String storeName, String storeId, String source) {
        Item item = LocalServerClient.getInstance(App.getInstance()).findItem(id);
        if (item != null) {
            prefs.remove(item.getId());
            offlineKeys.remove(item.getId());
            addedIds.remove(item.getCode());
            removedIds.add(item.getCode());
            submitRecord(item, ItemRequest.TYPE_REMOVE, storeName, storeId, source);
            scheduleSync();
        } else {
            ItemRow row = LocalItemDao.getInstance(App.getInstance()).findItem(id);
            if (row != null) {
                item = ItemConverter.fromRow(row);
                prefs.remove(item.getId());
                offlineKeys.remove(item.getId());
                addedIds.remove(item.getCode());
                removedIds.add(item.getCode());
                submitRecord(item, ItemRequest.TYPE_REMOVE, storeName, storeId, source);
                scheduleSync();
            }
        }
    }

    /**
     * Replaces all marks with the ids in json, writing each one as both an offline and an online
     * key. The timestamp is read before the clear and put back after it, so the daily rollover is
     * not retriggered. addedIds, removedIds and the outbox are untouched, and no sync is
     * scheduled. Empty or malformed json leaves both sets empty.
     */
    public void replaceFromJson(String json) {
        ArrayList list = parseList(json);
        long lastUpdate = prefs.getLong("LAST_UPDATE_OUT_STOCK", 0L);
        prefs.clear();

        offlineKeys.clear();
        onlineKeys.clear();
        offlineKeys.addAll(list);
        onlineKeys.addAll(list);
        Logger.log("OutOfStock", "saveRawJs: " + json + "/ " + offlineKeys.size());
        prefs.putLong("LAST_UPDATE_OUT_STOCK", lastUpdate);
        for (Object item : list) {
            String key = (String) item;
            prefs.putInt(key, 1);
            prefs.putInt("online_" + key, 1);
        }
    }
}
