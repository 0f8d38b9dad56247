/*
 * Pulls a device's open shifts from the POS API and then, for each shift, its sales and its
 * cash-in/out records into local storage. The work runs from three id queues (sale-shifts,
 * cash-shifts and sales), held as in-memory lists and mirrored as JSON in prefs so a new instance
 * resumes from the stored queues. checkShiftOpenOnServer feeds filterAndSaveShifts, which fills
 * the queues and calls syncNext to start two chains: syncShiftOpen collects sale ids that
 * syncNextPending fetches one at a time, while syncCashShift walks the cash queue. A failed
 * request leaves its id queued and stops that chain until it is started again.
 */
package com.norrevik.fabi.bussiness.shift;

import android.text.TextUtils;

import app.config.SessionInfo;
import app.net.response.PagedShiftResponse;
import app.report2.Shift;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleChangeCallback;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.database.pref.ShiftCache;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.util.PrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShiftSyncManager {
    /**
     * Prefs key of the JSON queue of sale tranIds still to fetch.
     */
    private static final String KEY_SALE_SYN = "INIT_SALE_SYN";
    /**
     * Prefs key of the JSON queue of shift ids whose cash-in/out list is still to fetch.
     */
    private static final String KEY_SHIFT_CASH = "INIT_SHIFT_CASH";
    /**
     * Set to 1 once the server's open shifts are saved; while it is non-zero,
     * checkShiftOpenOnServer does nothing.
     */
    private static final String KEY_SHIFT_OPEN = "HAVE_SYN_SHIFT_OPEN";
    /**
     * Prefs key of the JSON queue of shift ids whose sale list is still to fetch.
     */
    private static final String KEY_SHIFT_SALE = "INIT_SHIFT_SALE";
    /**
     * Set to 1 when the sale-shift queue is found empty, by syncNext or, once no sales are left,
     * by syncNextPending.
     */
    public static final String KEY_SYN_SHIFT_OFFLINE = "SYN_SHIFT_OFFLINE";
    private static final String TAG = "LoadShiftSynOfflineBussiness";
    private ArrayList<String> pendingSaleIds;
    private ArrayList<String> pendingShiftCashIds;
    private ArrayList<String> pendingShiftSaleIds;
    private PrefsHelper prefs;
    /**
     * True while a getSale request is in flight; onSaleSynced clears it on both success and
     * failure.
     */
    private boolean syncing;

    public ShiftSyncManager() {
        this.prefs = App.getInstance().getPrefs();
        this.reloadPending();
    }

    /**
     * An empty pref, or JSON that fails to parse, gives a fresh empty list.
     */
    public final ArrayList<String> loadPendingCashShifts() {
        String json = App.getInstance().getPrefs().getString("INIT_SHIFT_CASH", "");
        ArrayList<String> list = new ArrayList<String>();
        try {
            if (TextUtils.isEmpty(json)) return list;
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return (ArrayList) new Gson().fromJson(json, type);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return list;
        }
    }

    public final ArrayList<String> loadPendingSaleShifts() {
        String json = App.getInstance().getPrefs().getString("INIT_SHIFT_SALE", "");
        ArrayList<String> list = new ArrayList<String>();
        try {
            if (TextUtils.isEmpty(json)) return list;
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return (ArrayList) new Gson().fromJson(json, type);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return list;
        }
    }

    /**
     * A null list leaves the shift at the head and stops the cash chain. Otherwise the list goes
     * to replaceAllCashInOut, the shift id leaves the queue, the queue is persisted and the next
     * head is requested.
     */
    public final void onCashShiftSynced(String shiftId, ArrayList list) {
        if (list == null) return;
        SaleChangeCallback.getInstance(App.getInstance()).replaceAllCashInOut(list);
        this.pendingShiftCashIds.remove(shiftId);
        String json = App.getInstance().getGson().toJson(this.pendingShiftCashIds);
        this.prefs.putString("INIT_SHIFT_CASH", json);
        if (this.pendingShiftCashIds.isEmpty()) return;
        this.syncCashShift(this.pendingShiftCashIds.get(0));
    }

    /**
     * Null is the failure path: the sale id stays queued and the chain stops until syncNextPending
     * runs again, as the shift and cash chains do on failure.
     */
    public final void onSaleSynced(Sale sale) {
        this.syncing = false;
        if (sale != null) {
            App.getInstance();
            SaleByShiftDataSource.getInstance().saveSale(sale);
            this.pendingSaleIds.remove(sale.getTranId());
            this.savePendingSales();
            this.syncNextPending();
        }
    }

    /**
     * Worked example: a queue of [A] with response tranIds [A, B, B] becomes [A, B], because an id
     * is added only when it is not already queued. A null list returns before anything changes.
     */
    public final void onShiftSaleSynced(String shiftId, ArrayList list) {
        if (list == null) return;
        int i = 0;
        int size = list.size();
        while (i < size) {
            Object item = list.get(i);
            ++i;
            Sale sale = (Sale) item;
            if (this.pendingSaleIds.contains(sale.getTranId())) continue;
            this.pendingSaleIds.add(sale.getTranId());
        }
        this.savePendingSales();
        this.syncNextPending();
        // Drops the fetched shift from the sale-shift queue and persists that queue under
        // INIT_SHIFT_SALE.
        this.pendingShiftSaleIds.remove(shiftId);
        String json = App.getInstance().getGson().toJson(this.pendingShiftSaleIds);
        this.prefs.putString("INIT_SHIFT_SALE", json);
    }

    /**
     * Replaces all three in-memory queues from prefs; an empty or unparsable INIT_SALE_SYN value
     * becomes an empty list.
     */
    public final void reloadPending() {
        this.pendingShiftCashIds = this.loadPendingCashShifts();
        this.pendingShiftSaleIds = this.loadPendingSaleShifts();
        String json = this.prefs.getString("INIT_SALE_SYN", "");
        ArrayList<String> list = new ArrayList<String>();
        try {
            if (TextUtils.isEmpty(json)) {
                this.pendingSaleIds = list;
                return;
            }
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            this.pendingSaleIds = list = (ArrayList) new Gson().fromJson(json, type);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        this.pendingSaleIds = list;
    }

    public final void savePendingSales() {
        String json = App.getInstance().getGson().toJson(this.pendingSaleIds);
        this.prefs.putString("INIT_SALE_SYN", json);
    }

    public final void syncCashShift(String shiftId) {
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String brandUid = sessionInfo.getBrandUid();
        String companyUid = sessionInfo.getCompanyUid();
        String storeUid = sessionInfo.getStoreUid();
        // Kind 1 routes the success to onCashShiftSynced; the error callback built from a shift id
        // has kind 0, whose errors are ignored.
        apiRequest.enqueue(App.createPosApi().getCashInOut(storeUid, brandUid, companyUid, shiftId), new ShiftSyncCallback(this, shiftId, 1), new ShiftSyncErrorCallback(this, shiftId));
    }

    /**
     * With no sales queued, this moves on to the next shift's sale list, or sets SYN_SHIFT_OFFLINE
     * to 1 when that queue is empty too.
     */
    public final void syncNextPending() {
        if (this.pendingSaleIds.isEmpty()) {
            if (!this.pendingShiftSaleIds.isEmpty()) {
                String shiftId = this.pendingShiftSaleIds.get(0);
                this.syncShiftOpen(shiftId);
                return;
            }
            this.prefs.putInt(1, "SYN_SHIFT_OFFLINE");
            return;
        }
        String saleId = this.pendingSaleIds.get(0);
        // Only one sale request runs at a time; its callback calls back in here when it succeeds.
        if (this.syncing) return;
        App.getInstance();
        // A sale already stored locally is dropped and the next head is tried at once, one
        // recursion per consecutive stored sale.
        if (SaleByShiftDataSource.getInstance().findSale(saleId) != null) {
            this.pendingSaleIds.remove(saleId);
            this.savePendingSales();
            this.syncNextPending();
            return;
        }
        PosApiService posApi = PosHelper.posApi();
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        // Set before enqueueing, so any call that arrives before the response returns early at the
        // syncing check.
        this.syncing = true;
        // Success goes to onResponse, which passes the response's sale to onSaleSynced; the kind 2
        // error listener takes its default branch and reports null.
        apiRequest.enqueue(posApi.getSale(sessionInfo.getCompanyUid(), sessionInfo.getBrandUid(), sessionInfo.getStoreUid(), saleId), new ShiftSyncErrorCallback(this, 1), new ShiftSyncErrorCallback(this, 2));
    }

    public final void syncShiftOpen(String shiftId) {
        PosApiService posApi = PosHelper.posApi();
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        // Kind 0 routes the sale list to onShiftSaleSynced; errors are ignored, which leaves the
        // shift queued.
        apiRequest.enqueue(posApi.getAllSalesByShiftId(sessionInfo.getCompanyUid(), sessionInfo.getBrandUid(), sessionInfo.getStoreUid(), shiftId, "1"), new ShiftSyncCallback(this, shiftId, 0), new ShiftSyncErrorCallback(this, shiftId));
    }

    /**
     * Static helper that reaches the manager's prefs. Shifts whose ids ShiftCache reports active
     * are skipped, the rest go to replaceAll, the fetched flag is set, and both chains start from
     * the refreshed queues.
     */
    public static void filterAndSaveShifts(ShiftSyncManager manager, ShiftDao shiftDao, PagedShiftResponse response) {
        ArrayList list = response.getData();
        ShiftCache shiftCache = new ShiftCache();
        ArrayList<Shift> shifts = new ArrayList<Shift>();
        int i = 0;
        int size = list.size();
        while (i < size) {
            Object item = list.get(i);
            ++i;
            Shift shift = (Shift) item;
            if (shiftCache.isActive(shift.getShiftId())) continue;
            shifts.add(shift);
        }
        shiftDao.replaceAll(shifts);
        manager.prefs.putInt(1, KEY_SHIFT_OPEN);
        manager.enqueueShiftIds();
        manager.syncNext();
    }

    public final void checkShiftOpenOnServer() {
        // Proceeds only while the flag is 0, the device code is non-empty and no open shift is
        // stored locally. A failed request is ignored, so the flag stays 0 and a later call can
        // retry.
        if (this.prefs.getInt(0, KEY_SHIFT_OPEN) != 0) return;
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String deviceCode = sessionInfo.getDeviceCode();
        if (TextUtils.isEmpty(deviceCode)) {
            return;
        }
        ShiftDao shiftDao = ShiftDao.getInstance(App.getInstance());
        if (!shiftDao.getOpenShifts().isEmpty()) return;
        new ApiRequest().enqueue(PosHelper.posApi().getOpeningShifts(sessionInfo.getCompanyUid(), sessionInfo.getBrandUid(), sessionInfo.getStoreUid(), deviceCode),
                response -> filterAndSaveShifts(this, shiftDao, response),
                apiException -> { });
    }

    /**
     * Adds the id of each locally stored open shift to both shift queues, skipping ids already
     * present, and writes both queues to prefs. reloadPending then refreshes the in-memory lists,
     * because only prefs were updated here.
     */
    public final void enqueueShiftIds() {
        ShiftDao shiftDao = ShiftDao.getInstance(App.getInstance());
        PrefsHelper prefsHelper = App.getInstance().getPrefs();
        ArrayList shifts = shiftDao.getOpenShifts();
        ArrayList<String> cashShiftIds = this.loadPendingCashShifts();
        ArrayList<String> saleShiftIds = this.loadPendingSaleShifts();
        int i = 0;
        int size = shifts.size();
        while (i < size) {
            Object item = shifts.get(i);
            ++i;
            Shift shift = (Shift) item;
            if (!cashShiftIds.contains(shift.getShiftId())) {
                cashShiftIds.add(shift.getShiftId());
            }
            if (saleShiftIds.contains(shift.getShiftId())) continue;
            saleShiftIds.add(shift.getShiftId());
        }
        prefsHelper.putString("INIT_SHIFT_CASH", App.getInstance().getGson().toJson(cashShiftIds));
        prefsHelper.putString("INIT_SHIFT_SALE", App.getInstance().getGson().toJson(saleShiftIds));
        this.reloadPending();
    }

    /**
     * Starts the sale and cash chains side by side; each later step comes from that chain's own
     * callbacks.
     */
    public final void syncNext() {
        if (this.pendingShiftSaleIds.isEmpty()) {
            this.prefs.putInt(1, KEY_SYN_SHIFT_OFFLINE);
        } else {
            this.syncShiftOpen(this.pendingShiftSaleIds.get(0));
        }
        if (this.pendingShiftCashIds.isEmpty()) return;
        this.syncCashShift(this.pendingShiftCashIds.get(0));
    }
}
