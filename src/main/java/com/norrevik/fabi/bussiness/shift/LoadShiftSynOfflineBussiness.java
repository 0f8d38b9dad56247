/*
 * Copies shifts that are open on the server into local storage, then downloads their cash records
 * and sales. The work queues are kept in app prefs as JSON arrays so they survive restarts.
 * syncOpenShifts fetches the open shifts and saves those PrefDatabase does not report as synced.
 * mergeOpenShifts then adds every stored shift id to a cash queue and a shift-sales queue.
 * syncNextPending starts two separate callback chains: one walks the cash queue, and the other
 * lists each shift's sales into a sale-id queue and downloads those sales one at a time. A step
 * removes its id only on success, so a failed call stops its chain with that id still at the head.
 */
package com.norrevik.fabi.bussiness.shift;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.pref.PrefDatabase;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.RestCall;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import dao.CashShiftDao;
import dao.SaleDao;
import dao.ShiftDao;

import response.CashResponse;
import response.SalesResponse;
import response.SaleResponse;
import response.OpenShiftResponse;

import com.norrevik.fabi.restful.PosApiService;

import app.config.SessionInfo;

import shifts.OpenShift;

public class LoadShiftSynOfflineBussiness {

    private PrefsHelper prefs;

    /**
     * Shift ids whose cash records still need downloading; the head is the one being fetched.
     * Persisted under INIT_SHIFT_CASH.
     */
    private ArrayList pendingCashShifts;

    /**
     * Shift ids whose sale list still needs fetching, persisted under INIT_SHIFT_SALE.
     */
    private ArrayList pendingShiftSales;

    /**
     * Transaction ids of sales still to download, persisted under INIT_SALE_SYN and filled from
     * the shift sale lists.
     */
    private ArrayList pendingSaleIds;

    /**
     * Set only in syncSale while a sale request is out; syncSale returns at once while it is true,
     * so at most one sale download runs at a time.
     */
    private boolean syncingSale;

    /**
     * Loads the persisted queues, so syncNextPending can resume work left over from an earlier
     * run.
     */
    public LoadShiftSynOfflineBussiness() {
        prefs = App.getInstance().getPrefs();
        reloadLists();
    }

    /**
     * An empty or unparseable value gives a new empty list.
     */
    private ArrayList loadPendingCash() {
        String json = App.getInstance().getPrefs().getString("INIT_SHIFT_CASH", "");
        ArrayList list = new ArrayList();
        try {
            if (!TextUtils.isEmpty(json)) {
                Type targetType = new TypeToken<List<String>>() {
                }.getType();
                return new Gson().fromJson(json, targetType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Decodes the same way as loadPendingCash but takes any string; it is used for the sale-id
     * queue.
     */
    private ArrayList parseJsonList(String jsonString) {
        ArrayList out = new ArrayList();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                Type targetType = new TypeToken<List<String>>() {
                }.getType();
                out = new Gson().fromJson(jsonString, targetType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    private ArrayList loadShiftSales() {
        String json = App.getInstance().getPrefs().getString("INIT_SHIFT_SALE", "");
        ArrayList list = new ArrayList();
        try {
            if (!TextUtils.isEmpty(json)) {
                Type targetType = new TypeToken<List<String>>() {
                }.getType();
                return new Gson().fromJson(json, targetType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces the in-memory queues with what prefs hold now. mergeOpenShifts depends on this
     * after it writes prefs.
     */
    private void reloadLists() {
        pendingCashShifts = loadPendingCash();
        pendingShiftSales = loadShiftSales();
        pendingSaleIds = parseJsonList(prefs.getString("INIT_SALE_SYN", ""));
    }

    private void syncShiftCash(final String shiftId) {
        RestCall call = new RestCall();
        SessionInfo config = App.getInstance().getPosConfig();
        String branchId = config.getBranchId();
        String userId = config.getUserId();
        String sessionId = config.getSessionId();
        PosApiService api = App.getInstance().getApi();

        // Both callbacks go to onCashSynced. A failure passes null, which stops the chain with
        // shiftId still queued.
        call.execute(api.fetchCashShifts(sessionId, branchId, userId, shiftId), cashResponse -> {
            onCashSynced(((CashResponse) cashResponse).getData(), shiftId);
        }, throwable -> {
            onCashSynced(null, shiftId);
        });
    }

    /**
     * On success it saves the records, drops the id, persists the queue and requests the new head,
     * so cash for shifts [A, B] downloads A and then B. Null data does nothing.
     */
    private void onCashSynced(ArrayList data, String shiftId) {
        if (data != null) {
            CashShiftDao.getInstance(App.getInstance()).saveAll(data);
            pendingCashShifts.remove(shiftId);
            saveCashList();
            if (!pendingCashShifts.isEmpty()) {
                syncShiftCash((String) pendingCashShifts.get(0));
            }
        }
    }

    private void fetchShiftSales(final String shiftId) {
        PosApiService api = App.getInstance().getApi();
        RestCall call = new RestCall();
        SessionInfo config = App.getInstance().getPosConfig();
        String userId = config.getUserId();
        String branchId = config.getBranchId();
        String sessionId = config.getSessionId();

        // An error passes null, which leaves shiftId at the head of pendingShiftSales.
        call.execute(api.fetchSales(userId, branchId, sessionId, shiftId, "1"), saleResponse -> {
            onShiftSalesLoaded(((SalesResponse) saleResponse).getData(), shiftId);
        }, throwable -> {
            onShiftSalesLoaded(null, shiftId);
        });
    }

    private void onShiftSalesLoaded(ArrayList data, String shiftId) {
        if (data != null) {
            for (Object obj : data) {
                Sale sale = (Sale) obj;
                // Skips ids already queued, so a queue [T1] plus a list [T1, T2] becomes [T1, T2]
                // rather than holding T1 twice.
                if (!pendingSaleIds.contains(sale.getTranId())) {
                    pendingSaleIds.add(sale.getTranId());
                    Logger.log("LoadShiftSynOfflineBussiness", "add sale syn to shift open " + sale.getTranId());
                }
            }

            // Persists the new sale ids before the downloads start.
            saveSaleList();
            syncNextSale();
            pendingShiftSales.remove(shiftId);
            saveShiftSales();
        }
    }

    private void syncSale(final String saleId) {
        if (syncingSale) {
            return;
        }
        // Sales already stored locally need no download.
        Sale local = SaleDao.getInstance(App.getInstance()).findSale(saleId);
        if (local != null) {
            // A sale found locally is dropped from the queue, and the chain moves on with no
            // network call.
            pendingSaleIds.remove(saleId);
            saveSaleList();
            syncNextSale();
            return;
        }

        PosApiService api = App.getInstance().getApi();
        RestCall call = new RestCall();
        SessionInfo config = App.getInstance().getPosConfig();
        // Set only once a request is about to go out. onSaleSynced clears it on both success and
        // failure.
        syncingSale = true;

        call.execute(api.fetchShiftSale(config.getUserId(), config.getBranchId(), config.getSessionId(), saleId),
                saleResponse -> {
            onSaleSynced(((SaleResponse) saleResponse).getData());
        }, throwable -> {
            onSaleSynced(null);
        });
    }

    /**
     * The flag is cleared before syncNextSale so the next download can start. A failed download
     * keeps its id at the head of pendingSaleIds and stops the chain until syncNextPending runs
     * again.
     */
    private void onSaleSynced(Sale sale) {
        syncingSale = false;
        if (sale != null) {
            SaleDao.getInstance(App.getInstance()).save(sale);
            pendingSaleIds.remove(sale.getTranId());
            saveSaleList();
            syncNextSale();
        }
    }

    /**
     * Drives the sales chain: pending sale downloads come first, then the next shift's sale list.
     * SYN_SHIFT_OFFLINE is set only when both queues are empty.
     */
    private void syncNextSale() {
        if (!pendingSaleIds.isEmpty()) {
            syncSale((String) pendingSaleIds.get(0));
        } else if (!pendingShiftSales.isEmpty()) {
            fetchShiftSales((String) pendingShiftSales.get(0));
        } else {
            prefs.putInt("SYN_SHIFT_OFFLINE", 1);
            Logger.log("LoadShiftSynOfflineBussiness", "Run Sale success");
        }
    }

    /**
     * Each save writes the whole in-memory queue over its prefs key.
     */
    private void saveCashList() {
        String json = App.getInstance().getGson().toJson(pendingCashShifts);
        prefs.putString("INIT_SHIFT_CASH", json);
    }

    private void saveSaleList() {
        String json = App.getInstance().getGson().toJson(pendingSaleIds);
        prefs.putString("INIT_SALE_SYN", json);
    }

    private void saveShiftSales() {
        String json = App.getInstance().getGson().toJson(pendingShiftSales);
        prefs.putString("INIT_SHIFT_SALE", json);
    }

    /**
     * Saves only the shifts PrefDatabase does not report as synced. It then sets
     * HAVE_SYN_SHIFT_OPEN so syncOpenShifts will not fetch again, and queues and starts the
     * downloads.
     */
    private void onOpenShiftsLoaded(ArrayList openShifts, ShiftDao shiftDao) {
        PrefDatabase db = PrefDatabase.getInstance();
        ArrayList unsynced = new ArrayList();
        for (Object shift : openShifts) {
            OpenShift openShift = (OpenShift) shift;
            if (!db.isSynced(openShift.getId())) {
                unsynced.add(openShift);
            }
        }

        shiftDao.save(unsynced);
        prefs.putInt("HAVE_SYN_SHIFT_OPEN", 1);
        mergeOpenShifts();
        syncNextPending();
    }

    /**
     * Reads the queues from prefs rather than from memory and appends each locally stored shift id
     * that is not already there. It writes both back and reloads, so repeated calls add no
     * duplicates.
     */
    public void mergeOpenShifts() {
        ShiftDao shiftDao = ShiftDao.getInstance(App.getInstance());
        PrefsHelper prefs = App.getInstance().getPrefs();
        ArrayList openShifts = shiftDao.getAll();
        ArrayList cashList = loadPendingCash();
        ArrayList saleList = loadShiftSales();
        for (Object shift : openShifts) {
            OpenShift openShift = (OpenShift) shift;
            if (!cashList.contains(openShift.getId())) {
                cashList.add(openShift.getId());
            }

            if (!saleList.contains(openShift.getId())) {
                saleList.add(openShift.getId());
            }
        }
        prefs.putString("INIT_SHIFT_CASH", App.getInstance().getGson().toJson(cashList));
        prefs.putString("INIT_SHIFT_SALE", App.getInstance().getGson().toJson(saleList));
        reloadLists();
    }

    /**
     * Starts both chains, which then run independently through their own callbacks.
     * SYN_SHIFT_OFFLINE is set here whenever no shift sale list is pending, without checking
     * pending sale ids or cash.
     */
    public void syncNextPending() {
        if (!pendingShiftSales.isEmpty()) {
            fetchShiftSales((String) pendingShiftSales.get(0));
        } else {
            prefs.putInt("SYN_SHIFT_OFFLINE", 1);
        }

        if (!pendingCashShifts.isEmpty()) {
            syncShiftCash((String) pendingCashShifts.get(0));
        }
    }

    public void syncOpenShifts() {
        // Proceeds only when open shifts were never loaded, a current shift id exists and no shift
        // is stored locally.
        if (prefs.getInt("HAVE_SYN_SHIFT_OPEN", 0) == 0) {
            SessionInfo config = App.getInstance().getPosConfig();
            String currentShiftId = config.getShiftId();
            if (!TextUtils.isEmpty(currentShiftId)) {
                ShiftDao shiftDao = ShiftDao.getInstance(App.getInstance());
                if (shiftDao.getAll().isEmpty()) {
                    RestCall call = new RestCall();
                    PosApiService api = App.getInstance().getApi();
                    Logger.log("LoadShiftSynOfflineBussiness", "Syn Shift synShiftOpenning");
                    // Errors are ignored and leave HAVE_SYN_SHIFT_OPEN at 0, so a later call tries
                    // the fetch again.
                    call.execute(api.fetchOpenShifts(config.getUserId(), config.getBranchId(), config.getSessionId(),
                            currentShiftId), openShiftResponse -> {
                        onOpenShiftsLoaded(((OpenShiftResponse) openShiftResponse).getData(), shiftDao);
                    }, throwable -> {

                    });
                }
            }
        }
    }
}
