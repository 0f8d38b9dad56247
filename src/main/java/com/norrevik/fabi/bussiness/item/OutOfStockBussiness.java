package com.norrevik.fabi.bussiness.item;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.TranNoGenerator;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.PackageDao;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemStoreList;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.ConverUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import app.account.UserSession;
import combo.ComboDto;
import app.config.SessionInfo;

/**
 * Singleton manager for out-of-stock tracking.
 *
 * Tracked item ids are persisted in the "OUT_STOCK" settings:
 * - Key  (itemId, no prefix)
 * - Key  (online_<itemId>)
 *
 * In-memory: {@link ItemSelectionSet} mirrors the persisted keys.
 * Status changes are recorded as ItemStoreList documents.
 */
public class OutOfStockBussiness {

    /**
     * Settings file holding one key per tracked item, plus the LAST_UPDATE_KEY timestamp.
     */
    private static final String PREF_NAME = "OUT_STOCK";
    private static final String LAST_UPDATE_KEY = "LAST_UPDATE_OUT_STOCK";
    /** Debounce window for the batched stock sync. */
    private static final long SYNC_DELAY_MS = 3000L;

    private static OutOfStockBussiness instance;

    private final PrefsHelper prefs;
    /**
     * Sync runs are posted to the app's main handler, so syncTask runs on that thread.
     */
    private final Handler handler = App.getInstance().getMainHandler();

    /** Item codes changed this session; the sync runs only when one of these lists is non-empty. */
    private final ArrayList<String> restockedCodes = new ArrayList<>();
    private final ArrayList<String> outOfStockCodes = new ArrayList<>();

    /**
     * In-memory mirror of the persisted OUT_STOCK keys: plain keys are selected,
     * {@code online_<id>} keys are pending. Source of truth for all UI reads.
     */
    private final ItemSelectionSet selectionSet = new ItemSelectionSet();

    /** Starts the stock sync when changes are pending. */
    private final Runnable syncTask = () -> syncIfPending(this);

    public static void syncIfPending(OutOfStockBussiness business) {
        // Nothing is synced until at least one mark call has put a code in one of the two lists.
        if (business.restockedCodes.isEmpty() && business.outOfStockCodes.isEmpty()) return;
        SynService.startSync12();
    }

    /**
     * Parses a JSON array of item ids into a list. Returns an empty list for
     * empty or unparsable input.
     */
    public static ArrayList parseItemList(String strItems) {
        ArrayList itemIds = new ArrayList();
        try {
            if (!TextUtils.isEmpty(strItems)) {
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                // Gson either parses the whole array or throws, and a literal "null" makes addAll
                // throw, so the caller gets all ids or none.
                itemIds.addAll((ArrayList) new Gson().fromJson(strItems, type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemIds;
    }

    /**
     * Records an ItemStoreList status document for an item.
     * Falls back to the logged-in user when no employee id is given.
     */
    public static void saveStockDocument(ItemDetail item, String status, String employeeId, String employeeName, String note) {
        ItemStoreList itemStore = new ItemStoreList();
        SessionInfo config = App.getInstance().getPosConfig();
        itemStore.setBrandId(config.getBrandId());
        itemStore.setBrandUid(config.getBrandUid());
        itemStore.setCompanyId(config.getCompanyId());
        itemStore.setCompanyUid(config.getCompanyUid());
        itemStore.setStoreUid(config.getStoreUid());
        itemStore.setFbStoreId(config.getFbStoreId());
        itemStore.setChannelIds(note);
        // When the id is empty the session name replaces employeeName too, even if one was passed.
        if (TextUtils.isEmpty(employeeId)) {
            UserSession session = App.getInstance().getLocalDataStore();
            employeeId = session.getId();
            employeeName = session.getDisplayName();
        }
        itemStore.setEmployeeId(employeeId);
        itemStore.setEmployeeName(employeeName);
        itemStore.getListItem().add(item);
        itemStore.setStatus(status);

        App.getInstance();
        DataLogDataSource.getInstance().insertItemStatus(itemStore);
    }

    public static OutOfStockBussiness getInstance(Context context) {
        if (instance == null) {
            instance = new OutOfStockBussiness(context);
        } else {
            // The constructor already ran refreshDaily, so it only runs here on later accesses,
            // where it catches a day change while the app stays open.
            instance.refreshDaily(); // re-check date on every access (not just first)
        }
        return instance;
    }

    private OutOfStockBussiness(Context context) {
        prefs = new PrefsHelper(context, PREF_NAME);
        // Must run before loadRecords: on a new day without flag 5 the keys are cleared first, so
        // the set starts empty.
        refreshDaily();
        loadRecords();
    }

    /**
     * Tracks an item and records a {@link ItemStoreList#STATUS_OUT_OF_STOCK} document,
     * then schedules a sync. The plain key is stored only when {@code onlineItemId}
     * is empty; the {@code online_} key is always stored.
     */
    public final void markRestocked(ItemDetail item, String onlineItemId) {
        boolean updateStock = TextUtils.isEmpty(onlineItemId);
        if (updateStock) {
            // Only the key matters: loadRecords reads key names and never the stored value.
            this.prefs.putInt(1, item.getItemId());
        }
        // Written even when the plain key is skipped; loadRecords turns it back into a pending
        // entry.
        this.prefs.putInt(1, "online_" + item.getItemId());
        selectionSet.addOrPend(item.getItemId(), updateStock);
        // ArrayList.add keeps duplicates and remove drops only the first match, so marking one
        // code twice leaves one copy after a single remove.
        this.restockedCodes.add(item.getItemId());
        this.outOfStockCodes.remove(item.getItemId());

        UserSession session = App.getInstance().getLocalDataStore();
        // onlineItemId becomes the document's channel ids through the note parameter.
        saveStockDocument(item, ItemStoreList.STATUS_OUT_OF_STOCK, session.getId(), session.getDisplayName(), onlineItemId);

        scheduleSync();
    }

    /**
     * Stores the item's plain key again and reselects it, without recording a document.
     */
    public final void cancelRestock(ItemDetail item) {
        prefs.putInt(1, item.getItemId());
        selectionSet.reselect(item.getItemId());
    }

    /**
     * Resolves an item, or else a combo, by id, stores its plain key and records an
     * out-of-stock document for the given employee.
     */
    public final void markOutOfStockByCode(String code, String userCode, String userName) {
        // Items are looked up before combos; if the id matches neither, nothing is stored,
        // recorded or synced.
        ItemDetail item = ItemDao.getInstance(App.getInstance()).getItemById(code);
        if (item != null) {
            prefs.putInt(1, item.getItemId());
            selectionSet.reselect(item.getItemId());
            restockedCodes.add(item.getItemId());
            outOfStockCodes.remove(item.getItemId());
            saveStockDocument(item, ItemStoreList.STATUS_OUT_OF_STOCK, userCode, userName, null);
            scheduleSync();
            return;
        }
        ComboDto combo = PackageDao.getInstance(App.getInstance()).getByPackageId(code);
        if (combo != null) {
            ItemDetail comboItem = ConverUtil.toItem(combo);
            prefs.putInt(1, comboItem.getItemId());
            selectionSet.reselect(comboItem.getItemId());
            restockedCodes.add(comboItem.getItemId());
            outOfStockCodes.remove(comboItem.getItemId());
            saveStockDocument(comboItem, ItemStoreList.STATUS_OUT_OF_STOCK, userCode, userName, null);
            scheduleSync();
        }
    }

    /**
     * Only for online items: drops the plain key, stores the {@code online_} key,
     * moves the item to pending and records an active and an out-of-stock document.
     * Does nothing when {@code onlineItemId} is empty.
     *
     * @param item         item to update
     * @param onlineItemId online id, stored as the document's channel ids
     */
    public final void markOutOfStock(ItemDetail item, String onlineItemId) {
        // Without an online id neither key nor document is touched, and no sync is scheduled.
        if (TextUtils.isEmpty(onlineItemId)) return;

        this.prefs.remove(item.getItemId());
        this.prefs.putInt(1, "online_" + item.getItemId());
        selectionSet.moveToPending(item.getItemId());
        restockedCodes.remove(item.getItemId());
        outOfStockCodes.add(item.getItemId());

        UserSession session = App.getInstance().getLocalDataStore();
        // The active document is inserted before the out-of-stock one.
        saveStockDocument(item, ItemStoreList.STATUS_ACTIVE, session.getId(), session.getDisplayName(), null);
        saveStockDocument(item, ItemStoreList.STATUS_OUT_OF_STOCK, session.getId(), session.getDisplayName(), onlineItemId);

        scheduleSync();
    }

    /**
     * Removes the item's keys (the plain key only when {@code onlineItemId} is empty),
     * records an active document and schedules a sync.
     */
    public final void markInStock(ItemDetail item, String onlineItemId) {
        boolean updateStock = TextUtils.isEmpty(onlineItemId);
        if (updateStock) {
            this.prefs.remove(item.getItemId());
        }
        // The online_ key is removed whether or not an online id was given.
        this.prefs.remove("online_" + item.getItemId());
        selectionSet.removeItem(item.getItemId(), updateStock);

        restockedCodes.remove(item.getItemId());
        outOfStockCodes.add(item.getItemId());

        UserSession session = App.getInstance().getLocalDataStore();
        saveStockDocument(item, ItemStoreList.STATUS_ACTIVE, session.getId(), session.getDisplayName(), onlineItemId);

        scheduleSync();
    }

    /**
     * Removes the item from the set and clears both prefs keys, without recording a document.
     */
    public final void cancelOutOfStock(ItemDetail item) {
        prefs.remove(item.getItemId());
        prefs.remove("online_" + item.getItemId());
        selectionSet.removeEverywhere(item.getItemId());
    }

    /**
     * Resolves an item, or else a combo, by id, removes its keys and records an
     * active document for the given employee.
     */
    public final void markInStockByCode(String code, String userCode, String userName) {
        ItemDetail item = ItemDao.getInstance(App.getInstance()).getItemById(code);
        if (item != null) {
            prefs.remove(item.getItemId());
            prefs.remove("online_" + item.getItemId());
            selectionSet.removeEverywhere(item.getItemId());
            restockedCodes.remove(item.getItemId());
            outOfStockCodes.add(item.getItemId());
            saveStockDocument(item, ItemStoreList.STATUS_ACTIVE, userCode, userName, null);
            scheduleSync();
            return;
        }
        ComboDto combo = PackageDao.getInstance(App.getInstance()).getByPackageId(code);
        if (combo != null) {
            ItemDetail comboItem = ConverUtil.toItem(combo);
            prefs.remove(comboItem.getItemId());
            prefs.remove("online_" + comboItem.getItemId());
            selectionSet.removeEverywhere(comboItem.getItemId());
            restockedCodes.remove(comboItem.getItemId());
            outOfStockCodes.add(comboItem.getItemId());
            saveStockDocument(comboItem, ItemStoreList.STATUS_ACTIVE, userCode, userName, null);
            scheduleSync();
        }
    }

    /**
     * On the first call of a new day, either records the tracked items as one
     * out-of-stock document (when store flag 5 is set) or clears all tracking,
     * then stores the current time as the last update.
     */
    public final void refreshDaily() {
        // When no timestamp was ever stored it defaults to 0, the epoch.
        Long lastUpdateMs = this.prefs.getLong(LAST_UPDATE_KEY, 0L);
        Calendar savedCal = Calendar.getInstance();
        savedCal.setTimeInMillis(lastUpdateMs);
        Calendar nowCal = Calendar.getInstance();
        // Both the day number and the year are compared. Before
        // the day start defined by TranNoGenerator, the previous day is still current.
        if (TranNoGenerator.isBeforeDayStart(nowCal) || (nowCal.get(Calendar.DAY_OF_YEAR) == savedCal.get(Calendar.DAY_OF_YEAR)
                && nowCal.get(Calendar.YEAR) == savedCal.get(Calendar.YEAR))) {
            return;
        }
        // Flag 5 decides between reporting the tracked items and wiping them.
        boolean isBackupData = App.getInstance().getPosData().getExtraData().isPaymentScreenPrintFlag(5);
        if (isBackupData) {
            // Fills the set from the settings before the snapshot; in the constructor this runs
            // before the constructor's own loadRecords.
            loadRecords();
            ItemStoreList itemStore = new ItemStoreList();
            SessionInfo config = App.getInstance().getPosConfig();
            itemStore.setBrandId(config.getBrandId());
            itemStore.setBrandUid(config.getBrandUid());
            itemStore.setCompanyId(config.getCompanyId());
            itemStore.setCompanyUid(config.getCompanyUid());
            itemStore.setStoreUid(config.getStoreUid());
            itemStore.setFbStoreId(config.getFbStoreId());

            UserSession session = App.getInstance().getLocalDataStore();
            itemStore.setEmployeeId(session.getId());
            itemStore.setEmployeeName(session.getDisplayName());
            // Only plain keys are reported; pending online_ entries are left out.
            ArrayList itemIds = selectionSet.snapshotSelected();
            int size = itemIds.size();
            for (int index = 0; index < size; index++) {
                String itemId = (String) itemIds.get(index);
                ItemDetail item = new ItemDetail();
                item.setItemId(itemId);
                item.setIsStock(1);
                itemStore.getListItem().add(item);
                // With no selected items the loop never runs, so the document is inserted with no
                // items and no status set here.
                itemStore.setStatus(ItemStoreList.STATUS_OUT_OF_STOCK);
            }

            App.getInstance();
            DataLogDataSource.getInstance().insertItemStatus(itemStore);
        } else {
            this.prefs.clearAll();
            selectionSet.clearAll();
        }
        // Written after either branch, so later calls on the same day return early at the date
        // check.
        this.prefs.putLong(LAST_UPDATE_KEY, nowCal.getTimeInMillis());
    }


    /**
     * Cancels any pending sync, then posts a fresh delayed one.
     */
    public final void scheduleSync() {
        // Debounce: each change pushes the sync back, so a burst of marks within 3 s triggers a
        // single sync 3 s after the last one.
        handler.removeCallbacks(syncTask);
        handler.postDelayed(syncTask, SYNC_DELAY_MS);
    }

    public final ArrayList getOutOfStockCodes() {
        return outOfStockCodes;
    }

    public final ArrayList getRestockedCodes() {
        return restockedCodes;
    }

    public final ArrayList getRecordList() {
        return selectionSet.snapshotSelected();
    }

    /**
     * Checks whether an item is selected in the in-memory selection set.
     */
    public final boolean isRestocked(String itemId) {
        return selectionSet.isSelected(itemId);
    }

    /**
     * Checks whether an item is tracked in the in-memory selection set.
     */
    public final boolean isOutOfStock(String itemId) {
        return selectionSet.isTracked(itemId);
    }

    /**
     * Loads all persisted keys into the in-memory set; {@code online_} keys are
     * loaded as pending. The LAST_UPDATE_KEY entry is excluded.
     */
    public final void loadRecords() {
        Set<String> keys = this.prefs.getAll().keySet();
        // Keeps the timestamp key from being loaded as an item id.
        keys.remove(LAST_UPDATE_KEY);
        for (String prefKey : keys) {
            if (prefKey.startsWith("online_")) {
                // "online_" is 7 characters, so "online_42" is marked pending as "42".
                selectionSet.markPending(prefKey.substring(7));
            } else {
                selectionSet.select(prefKey);
            }
        }
    }

    /**
     * Replaces all tracked items with the given JSON list of item ids, keeping the
     * last update time, and persists them.
     */
    public final void replaceFromJson(String strItems) {
        ArrayList itemList = parseItemList(strItems);
        // clearAll also wipes the timestamp; it is saved here and written back so the next access
        // doesn't treat this as a new day.
        Long savedDate = this.prefs.getLong(LAST_UPDATE_KEY, 0L);

        this.prefs.clearAll();
        selectionSet.replaceAll(itemList);

        selectionSet.snapshotSelected().size();

        this.prefs.putLong(LAST_UPDATE_KEY, savedDate);
        Iterator iterator = itemList.iterator();

        while (iterator.hasNext()) {
            String itemId = (String) iterator.next();
            // Only plain keys are written, so after a reload every listed id is selected and no
            // item is pending.
            this.prefs.putInt(1, itemId);
        }
    }
}
