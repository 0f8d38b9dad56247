/*
 * Keeps an in-memory index of open sales, dining tables and printer-id records, loaded from the
 * database by reloadAll. Each sale sits in both saleList, for order, and saleById, for lookup. It
 * is linked to its tables through each table's tran id list, group id and summary fields, so
 * adding or removing a sale recomputes those fields. The shared collections are read and changed
 * under lock. linkSaleToTables, unlinkSale, insertSale and loadSales expect the caller to hold it.
 * putSale and the removal methods also forward sales to SynService for O2O sync and to the
 * PdanetController client when one is set.
 */
package com.norrevik.fabi.service.localserver;

import android.content.Intent;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.o2o.O2oState;
import com.norrevik.fabi.database.PrintRecordDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.fragment.saleprogram.discount.DispatchRunnable;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.store.PrinterIdCache;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.service.pdanet.PdanetController;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.SaleComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SaleMemCache extends LocalCacheBase {
    private static final String TAG = "SaleMemCache";
    private final Object lock = new Object();
    /**
     * Used as a set of locked sale ids. The value is always 1, and only key presence matters.
     */
    private final Map<String, Integer> lockedSaleIds = new HashMap<>();
    /**
     * Mirrors saleById. The list keeps display order, and the map keys are tran ids.
     */
    private final ArrayList<Sale> saleList = new ArrayList<>();
    private final Map<String, Sale> saleById = new HashMap<>();
    private final ArrayList<DiningTable> tableGroups = new ArrayList<>();
    private final Map<String, DiningTable> tableGroupById = new HashMap<>();
    /**
     * Keeps insertion order for eviction in cacheStore. storeCacheByKey indexes the same records
     * by printer id.
     */
    private final ArrayList<PrinterIdCache> storeCacheList = new ArrayList<>();
    private final Map<String, PrinterIdCache> storeCacheByKey = new HashMap<>();
    private final PrintRecordDao storeDb;
    private long lastUpdateTime = 0;
    /**
     * Guards reloadAll so that only one reload runs at a time.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Volatile, and methods copy it to a local before the null check, so a concurrent setClient
     * cannot null it between check and use.
     */
    private volatile PdanetController client;

    public SaleMemCache() {
        storeDb = PrintRecordDao.getInstance(App.getInstance());
        // Schedules DispatchRunnable code 7 on the task pool when the cache is built.
        TaskManager.getInstance().execute(new DispatchRunnable(this, 7));
    }

    /**
     * Replaces all sales and relinks each to its tables. Tables must be loaded first, or the links
     * find nothing. It is called from reloadAll inside the lock.
     */
    public final void loadSales(ArrayList<Sale> saleData) {
        saleList.clear();
        saleById.clear();
        saleList.addAll(saleData);
        saleList.size();
        for (Sale sale : saleList) {
            saleById.put(sale.getTranId(), sale);
            linkSaleToTables(sale);
        }
        lastUpdateTime = System.currentTimeMillis();
    }

    public final void reloadAll() {
        // A second caller during a reload returns at once without waiting for the first.
        if (!loading.compareAndSet(false, true)) return;
        try {
            System.currentTimeMillis();
            // Database reads run outside the lock. Only the swap into memory below holds it, so
            // readers block only briefly.
            ArrayList<DiningTable> tables = TableDao.getInstance(App.getInstance()).getActiveTablesOrdered();
            ArrayList<Sale> sales = SaleDataSource.getInstance(App.getInstance()).getOpenSales();
            ArrayList<PrinterIdCache> stores = storeDb.findRecent();
            synchronized (lock) {
                tableGroups.clear();
                tableGroupById.clear();
                tableGroups.addAll(tables);
                for (DiningTable t : tableGroups) {
                    tableGroupById.put(t.getTableId(), t);
                }
                loadSales(sales);
                storeCacheList.clear();
                storeCacheByKey.clear();
                storeCacheList.addAll(stores);
                for (PrinterIdCache psc : storeCacheList) {
                    storeCacheByKey.put(psc.getPrinterId(), psc);
                }
            }
            System.currentTimeMillis();
        } finally {
            // Cleared in finally, so a failed reload does not leave the cache unable to reload.
            loading.set(false);
        }
    }

    /**
     * When i is 0 and a client is set, or O2O is allowed, the sale is read with getSaleById.
     * Otherwise findSale is used. i equal to 0 also makes putSale push the sale to the client.
     */
    public final void loadSaleById(int i, String uuid) {
        Sale sale;
        SaleDataSource saleSource = SaleDataSource.getInstance(App.getInstance());
        if ((client != null && i == 0) || O2oState.isO2oAllowed()) {
            sale = saleSource.getSaleById(uuid);
        } else {
            sale = saleSource.findSale(uuid);
        }
        if (sale != null) {
            putSale(sale, i == 0);
        }
    }

    /**
     * The copy is what goes to SynService and the client, while the cache stores the sale passed
     * in. A sale already cached keeps its list position. For example, updating B in [A, B, C]
     * finds index 1, removes B to give [A, C], then inserts the new B at 1. The argument b decides
     * whether the client receives the sale.
     */
    public final void putSale(Sale sale, boolean b) {
        Sale clone = new Sale(sale);
        int successSyncRequest = SynService.ACTION_NONE;
        clone.getExtraDataTag();
        O2oState.isO2oAllowed();
        if (O2oState.isO2oAllowed()) {
            Intent intent = new Intent(App.getInstance(), SynService.class);
            intent.putExtra("KEY_DATA", clone);
            intent.putExtra("ACTION_SERVICE_SYN", 24);
            SynService.startServiceSafely(App.getInstance(), intent);
        }
        if (b) {
            PdanetController client = this.client;
            if (client != null) {
                client.syncPaidSale(clone);
            }
        }
        synchronized (lock) {
            Sale existing = saleById.get(sale.getTranId());
            if (existing != null) {
                int idx = saleList.indexOf(existing);
                saleList.remove(existing);
                saleById.remove(existing.getTranId());
                unlinkSale(existing);
                insertSale(sale, idx);
            } else {
                insertSale(sale, -1);
            }
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * A merge id list such as "T2, T3" is split on commas and trimmed. Each cached table gets this
     * sale as its group and its id. Then the sale's own table is recounted and takes its summary
     * fields from this sale, so the last sale linked to a table sets them. Unknown table ids are
     * skipped.
     */
    public final void linkSaleToTables(Sale sale) {
        if (sale.hasMergeTable()) {
            String[] mergedIds = sale.getMergeTableId().split(",");
            for (String tid : mergedIds) {
                DiningTable t = tableGroupById.get(tid.trim());
                if (t != null) {
                    t.setTranIdGroup(sale.getTranId());
                    addSaleIdToTable(t, sale.getTranId());
                }
            }
        }
        DiningTable dt = tableGroupById.get(sale.getTableId());
        if (dt == null) return;
        addSaleIdToTable(dt, sale.getTranId());
        dt.setSaleOnBoard(dt.getTranIds().size());
        dt.setHaveOrder(true);
        dt.setItemNotDone(sale.getItemNotDone());
        dt.setTotalAmount(sale.getTotalAmount());
        dt.setLastOrder(sale.getLastOrder());
        SaleData saleData = sale.getExtraData();
        // A sale with check list entries marks the table printed with its temporary print price.
        // Otherwise the print state is reset to 0.
        if (saleData != null && saleData.getCheckListCount() > 0) {
            dt.setPrintState(saleData.getPrintPriceTemp(), true);
        } else {
            dt.setPrintState(0, false);
        }
    }

    /**
     * Empty or null ids are ignored here, in isLocked, which returns false for them, and in
     * unlockId.
     */
    public final void markLocked(String uuid) {
        if (TextUtils.isEmpty(uuid)) return;
        synchronized (lock) {
            lockedSaleIds.put(uuid, 1);
        }
    }

    public final void releaseSale(Sale sale) {
        synchronized (lock) {
            unlinkSale(sale);
        }
    }

    /**
     * An index of -1, or one past the end, appends. The details of the stored sale are cleared, so
     * cached sales carry no detail lines.
     */
    public final void insertSale(Sale sale, int idx) {
        if (idx == -1 || idx >= saleList.size()) {
            saleList.add(sale);
        } else {
            saleList.add(idx, sale);
        }
        sale.getSaleDetails().clear();
        saleById.put(sale.getTranId(), sale);
        linkSaleToTables(sale);
    }

    /**
     * Tables that are not part of any merged sale group. A table may still have its own orders.
     */
    public final ArrayList getEmptyTableGroups() {
        ArrayList<DiningTable> empty = new ArrayList<>();
        synchronized (lock) {
            for (DiningTable t : tableGroups) {
                if (!TextUtils.isEmpty(t.getTranIdGroup())) continue;
                empty.add(t);
            }
        }
        return empty;
    }

    public final ArrayList getBusyTableGroups() {
        ArrayList<DiningTable> empty = new ArrayList<>();
        synchronized (lock) {
            for (DiningTable t : tableGroups) {
                if (!t.isHaveOrder()) continue;
                empty.add(t);
            }
        }
        return empty;
    }

    /**
     * Matches on area id. areaId must not be null, because equals is called on it.
     */
    public final ArrayList getTableGroupsByType(String areaId) {
        ArrayList<DiningTable> group = new ArrayList<>();
        synchronized (lock) {
            for (DiningTable t : tableGroups) {
                if (!areaId.equals(t.getAreaId())) continue;
                group.add(t);
            }
        }
        return group;
    }

    /**
     * Returns free tables, meaning those with no order and no group, plus tables whose group id
     * equals the argument.
     */
    public final ArrayList getTableGroupsByOwner(String ownerTableId) {
        ArrayList<DiningTable> group = new ArrayList<>();
        synchronized (lock) {
            for (DiningTable t : tableGroups) {
                if (t.isHaveOrder() || !TextUtils.isEmpty(t.getTranIdGroup())) {
                    if (!ownerTableId.equals(t.getTranIdGroup())) continue;
                    group.add(t);
                    continue;
                }
                group.add(t);
            }
        }
        return group;
    }

    /**
     * Tables with neither an order nor a group. The lists returned by these queries are new, but
     * they hold the cached table objects themselves.
     */
    public final ArrayList getFreeTableGroups() {
        ArrayList<DiningTable> empty = new ArrayList<>();
        synchronized (lock) {
            for (DiningTable t : tableGroups) {
                if (t.isHaveOrder() || !TextUtils.isEmpty(t.getTranIdGroup())) {
                    continue;
                }
                empty.add(t);
            }
        }
        return empty;
    }

    public final Sale getCachedSale(String uuid) {
        synchronized (lock) {
            return saleById.get(uuid);
        }
    }

    /**
     * On a cache miss it loads the sale with findSale and stores it through putSale with b true,
     * so a set client also receives it. It returns null only if the database has no such sale.
     */
    public final Sale getOrLoadSale(String uuid) {
        Sale sale = getCachedSale(uuid);
        if (sale == null) {
            sale = SaleDataSource.getInstance(App.getInstance()).findSale(uuid);
            if (sale != null) {
                putSale(sale, true);
            }
        }
        return sale;
    }

    /**
     * tableId must name a cached table. Ids with no cached sale are skipped, and the result is
     * sorted outside the lock because the list is local.
     */
    public final ArrayList getSalesOfTable(String tableId) {
        ArrayList<Sale> list = new ArrayList<>();
        synchronized (lock) {
            ArrayList<String> saleIds = tableGroupById.get(tableId).getTranIds();
            for (String id : saleIds) {
                Sale s = saleById.get(id);
                if (s != null) {
                    list.add(s);
                }
            }
        }
        Collections.sort(list, SaleComparators.saleRecordComparator);
        return list;
    }

    /**
     * Returns at most one sale, the one for the table's first tran id. The list is empty if that
     * sale is not cached.
     */
    public final ArrayList getFirstSaleOfTable(String tableId) {
        ArrayList<Sale> list = new ArrayList<>();
        synchronized (lock) {
            Iterator<String> iterator = tableGroupById.get(tableId).getTranIds().iterator();
            if (iterator.hasNext()) {
                Sale s = saleById.get(iterator.next());
                if (s != null) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    public final ArrayList getAllSales() {
        synchronized (lock) {
            return new ArrayList(saleList);
        }
    }

    public final DiningTable getTableGroup(String tableId) {
        synchronized (lock) {
            return tableGroupById.get(tableId);
        }
    }

    /**
     * Looks in memory first, then in the database. A database hit is not added to memory. Returns
     * "" when neither has the code.
     */
    public final String getStoreName(String code) {
        PrinterIdCache psc = null;
        synchronized (lock) {
            psc = storeCacheByKey.get(code);
        }
        if (psc == null) {
            psc = storeDb.findByTranId(code);
        }
        if (psc != null) {
            return psc.getPrinterName();
        }
        return "";
    }

    /**
     * Saves to the database, then adds to memory and evicts the oldest list entry, so the list
     * length stays as before. The map entry goes only if it still points to the evicted object, so
     * a newer record for the same printer id survives.
     */
    public final void cacheStore(String code, String printerIdCart, String printerName) {
        PrinterIdCache psc = new PrinterIdCache(printerIdCart, printerName, code);
        boolean saved = storeDb.insertOrReplace(psc);
        synchronized (lock) {
            storeCacheByKey.put(printerIdCart, psc);
            storeCacheList.add(psc);
            PrinterIdCache evicted = storeCacheList.remove(0);
            if (storeCacheByKey.get(evicted.getPrinterId()) == evicted) {
                storeCacheByKey.remove(evicted.getPrinterId());
            }
        }
        // If the database insert fails, the record is appended to the JSON list kept in
        // preferences under IDSALECACHE.
        if (!saved) {
            PrefsHelper prefs = App.getInstance().getPrefs();
            String jsonStr = prefs.getString("IDSALECACHE", "");
            ArrayList<PrinterIdCache> list = PrinterIdCache.parseFromJson(jsonStr);
            list.add(psc);
            prefs.putString("IDSALECACHE", App.getInstance().getGson().toJson(list));
        }
    }

    public final boolean isStoreCached(String printerIdCart) {
        synchronized (lock) {
            if (storeCacheByKey.get(printerIdCart) != null) return true;
        }
        // Falls back to the database, where a result of 1 counts as cached.
        return storeDb.checkPrinted(printerIdCart) == 1;
    }

    public final boolean isLocked(String uuid) {
        if (TextUtils.isEmpty(uuid)) return false;
        synchronized (lock) {
            return lockedSaleIds.get(uuid) != null;
        }
    }

    /**
     * Passing null detaches the client, and later sale changes are not forwarded.
     */
    public final void setClient(PdanetController manager) {
        this.client = manager;
    }

    /**
     * Reverses linkSaleToTables. Merged tables lose their group id and this sale's id. The sale's
     * own table is recounted. If sales remain, its summary is taken from the first remaining id,
     * but only if that sale is cached. Otherwise every summary field is reset to zero.
     */
    public final void unlinkSale(Sale sale) {
        if (sale.hasMergeTable()) {
            String[] mergedIds = sale.getMergeTableId().split(",");
            for (String tid : mergedIds) {
                DiningTable t = tableGroupById.get(tid.trim());
                if (t != null) {
                    t.setTranIdGroup("");
                    removeTranIdFromString(t, sale.getTranId());
                }
            }
        }
        DiningTable table = tableGroupById.get(sale.getTableId());
        if (table != null) {
            removeTranIdFromString(table, sale.getTranId());
            table.setSaleOnBoard(table.getTranIds().size());
            String firstTranId;
            int state = table.getSaleOnBoard();
            if (state > 0) {
                table.setSaleOnBoard(state);
                table.setHaveOrder(true);
                firstTranId = (String) table.getTranIds().get(0);
                Sale newSale = saleById.get(firstTranId);
                if (newSale != null) {
                    SaleData saleData = newSale.getExtraData();
                    if (saleData != null && saleData.getCheckListCount() > 0) {
                        table.setPrintState(saleData.getPrintPriceTemp(), true);
                    } else {
                        table.setPrint(false);
                        table.setPrintState(0, false);
                    }
                    table.setItemNotDone(newSale.getItemNotDone());
                    table.setTotalAmount(newSale.getTotalAmount());
                    table.setLastOrder(newSale.getLastOrder());
                }
            } else {
                table.setHaveOrder(false);
                table.setPrintState(0, false);
                table.setSaleOnBoard(0);
                table.setItemNotDone(0.0);
                table.setLastOrder(0L);
                table.setTotalAmount(0.0);
            }
        }
    }

    /**
     * Copies the list before adding and sets the copy, so lists already returned by getTranIds are
     * never changed. A null list counts as empty, and a duplicate id is ignored.
     */
    public static void addSaleIdToTable(DiningTable table, String uuid) {
        ArrayList<String> currentIds = table.getTranIds();
        if (currentIds != null && currentIds.contains(uuid)) return;
        ArrayList<String> newIds = currentIds == null ? new ArrayList<>() : new ArrayList<>(currentIds);
        newIds.add(uuid);
        table.setTranIds(newIds);
    }

    /**
     * Copy-on-write like addSaleIdToTable. It does nothing when the list is null or lacks the id.
     */
    private static void removeTranIdFromString(DiningTable table, String uuidToRemove) {
        ArrayList<String> currentIds = table.getTranIds();
        if (currentIds != null && currentIds.contains(uuidToRemove)) {
            ArrayList<String> newIds = new ArrayList<>(currentIds);
            newIds.remove(uuidToRemove);
            table.setTranIds(newIds);
        }
    }

    /**
     * Returns the removed sale, or null when the id was not cached.
     */
    public final Sale removeSaleById(String uuid) {
        synchronized (lock) {
            Sale wanted = saleById.get(uuid);
            if (wanted != null) {
                saleList.indexOf(wanted);
                saleList.remove(wanted);
                saleById.remove(wanted.getTranId());
                unlinkSale(wanted);
            }
            return wanted;
        }
    }

    public final void unlockId(String uuid) {
        if (TextUtils.isEmpty(uuid)) return;
        synchronized (lock) {
            lockedSaleIds.remove(uuid);
        }
    }

    /**
     * Both this and cancelSale remove the sale, clear its buffet item and start an O2O sync. The
     * extra data must be present. They differ only in the client call: this one calls
     * removeSaleFromCloud. When the sale was not cached, a new sale carrying just the id is sent,
     * so the client still hears of it.
     */
    public final void deleteSaleAndNotify(String uuid) {
        Sale sale = removeSaleById(uuid);
        if (sale != null) {
            sale.getExtraData().setItemBuffet("");
            SynService.startO2oSync(sale);
        }
        PdanetController client = this.client;
        if (client != null) {
            if (sale == null) {
                sale = Sale.create();
                sale.setTranIdValue(uuid);
            }
            client.removeSaleFromCloud(sale);
        }
    }

    public final void cancelSale(String uuid) {
        Sale sale = removeSaleById(uuid);
        if (sale != null) {
            sale.getExtraData().setItemBuffet("");
            SynService.startO2oSync(sale);
        }
        PdanetController client = this.client;
        if (client != null) {
            if (sale == null) {
                sale = Sale.create();
                sale.setTranIdValue(uuid);
            }
            // cancelSale reports through sendPayment rather than removeSaleFromCloud.
            client.sendPayment(sale);
        }
    }

    /**
     * An empty input is returned as the same list. Otherwise a new list is built without null
     * entries, sales already in the shift data source, and sales that isSaleMissing reports.
     */
    public static ArrayList filterValidSales(ArrayList<Sale> rawList) {
        if (rawList.isEmpty()) return rawList;
        App.getInstance();
        SaleByShiftDataSource shiftRepo = SaleByShiftDataSource.getInstance();
        SaleDataSource saleRepo = SaleDataSource.getInstance(App.getInstance());
        ArrayList<Sale> filtered = new ArrayList<>();
        for (Sale s : rawList) {
            if (s == null) continue;
            if (shiftRepo.existsByTranId(s.getTranId())) continue;
            if (saleRepo.isSaleMissing(s.getTranId())) continue;
            filtered.add(s);
        }
        return filtered;
    }
}
