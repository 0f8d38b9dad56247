/*
 * Runs one background job of a FabiService, picked by the integer given at construction. Case 0
 * refreshes the login token and downloads print logos and video, case 1 does periodic order, shift
 * and cache checks, and most other cases call a single FabiService method. Some jobs chain: case 2
 * queues case 4 on the TaskManager, case 4 purges expired records and posts case 15 to the service
 * handler, and case 15 queues 16, which falls to the default voucher cleanup.
 */
package com.norrevik.fabi.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DeliveryDao;
import com.norrevik.fabi.database.FoodbookOrderDao;
import com.norrevik.fabi.database.ItemServiceLogDao;
import com.norrevik.fabi.database.KdsResponseDao;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.database.PrintOrderLogDao;
import com.norrevik.fabi.database.PrintRecordDao;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.SaleBackupDataSource;
import com.norrevik.fabi.database.SaleDepositDao;
import com.norrevik.fabi.database.SaleOrderControlDao;
import com.norrevik.fabi.database.SoOrderDao;
import com.norrevik.fabi.database.VoucherCache;
import com.norrevik.fabi.database.VoucherCacheCleaner;
import com.norrevik.fabi.database.VoucherCacheHolder;
import com.norrevik.fabi.database.pref.DeliFollowCache;
import com.norrevik.fabi.database.pref.QrCodeCache;
import com.norrevik.fabi.database.pref.QrStaticOrderCache;
import com.norrevik.fabi.database.pref.TranIdRemoveCache;
import com.norrevik.fabi.database.pref.TranoCache;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.model.DataLog;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.store.PrinterIdCache;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.AccountApi;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.service.pdanet.MaintenanceTask;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ExpiryUtil;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.AppEvents;

import app.account.LoginCredentials;
import app.account.UserSession;
import app.cache.VideoCache;
import app.config.PosSettings;
import org.greenrobot.eventbus.EventBus;
import app.config2.BillTemplate3Config;
import app.config2.BillTemplate4Config;
import app.config2.LabelConfig;
import app.config.SessionInfo;
import app.config2.LogoSettings;
import app.report2.Shift;

import java.util.ArrayList;
import java.util.Calendar;

// Runs one of the service's background jobs, chosen by the task id.
public final class ServiceTaskRunnable implements Runnable {

    /**
     * The service whose fields and methods every case reads or calls.
     */
    public final FabiService S;
    /**
     * Selects the job in run; any value without its own case, such as 16, runs the voucher
     * cleanup.
     */
    public final int symbolCount;

    public ServiceTaskRunnable(FabiService s, int symbolCount) {
        this.symbolCount = symbolCount;
        this.S = s;
    }

    @Override
    public final void run() {
        // Every case returns at its end, so exactly one job runs per call.
        switch (symbolCount) {
            case 0: {
                // Refresh the login token at most once an hour, when online.
                if (System.currentTimeMillis() - S.lastTokenTime > 3600000L) {
                    // Without a session the token step is skipped, but the downloads below still
                    // run.
                    UserSession session = App.getInstance().getLocalDataStore();
                    if (session != null) {
                        // getActiveNetworkInfo gives null when no network is active, so both null
                        // and disconnected skip the refresh.
                        NetworkInfo info = ((ConnectivityManager) S.getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getActiveNetworkInfo();
                        if (info != null && info.isConnected()) {
                            String token = session.getToken();
                            // An empty token or the POS_AUTO_LOGIN value means there is no token
                            // to refresh, so a full auto-login runs instead.
                            if (TextUtils.isEmpty(token) || "POS_AUTO_LOGIN".equals(token)) {
                                S.autoLogin();
                            } else {
                                ApiRequest request = new ApiRequest();
                                // The token refresh sends only the brand and store uids from the
                                // POS config.
                                AccountApi api = RetrofitClients.getPosApiRetrofit().create(AccountApi.class);
                                LoginCredentials credentials = new LoginCredentials();
                                SessionInfo pc = App.getInstance().getPosConfig();
                                credentials.setBrandUid(pc.getBrandUid());
                                credentials.setStoreUid(pc.getStoreUid());
                                // The refresh call is handed to two FabiResponseHandler instances,
                                // ids 26 and 27.
                                request.enqueue2(api.refreshToken(credentials),
                                        new FabiResponseHandler(S, 26),
                                        new FabiResponseHandler(S, 27));
                            }
                        }
                    }
                }
                // Everything from here runs on every pass, whether or not the token step ran.
                VideoCache cache = new VideoCache();
                app.config2.StoreConfig settings = App.getInstance().getPosStore().getBillTemplate();
                PosSettings ls = PosHelper.settings();
                LogoSettings snapMini = settings.getExtraPosMini();
                BillTemplate3Config snapT3 = settings.getExtraBillTemplate3();
                BillTemplate4Config snapT4 = settings.getExtraBillTemplate4();
                StoreConfig sc = PosHelper.storeConfig();
                int logoType = sc.getBillTemplate();
                // Template 1 takes the main logo URL, 2 the mini logo, 3 and 4 their template
                // logos; any other value picks the mini logo on POS-mini devices and the main URL
                // elsewhere, e.g. template 0 on a regular device loads getLogoUrl().
                cache.loadImage(logoType == 1 ? settings.getLogoUrl()
                                : logoType == 2 ? snapMini.getLogo()
                                : logoType == 3 ? snapT3.getLogo()
                                : logoType == 4 ? snapT4.getLogo()
                                : ls.isPosMini() ? snapMini.getLogo() : settings.getLogoUrl(),
                        "IMAGE_LOGO_PRINTER_PATH", "logo.download");
                LabelConfig labelCfg = settings.getExtraLabel();
                // Label background and logo each download with their own key and file name.
                cache.loadImage(labelCfg.getBackground(), "BG_LOGO_LABEL", "lable.download");
                cache.loadImage(labelCfg.getLogo(), "LOGO_LABEL", "logolable.download");
                // The secondary-screen video is prefetched with the same cache.
                cache.prefetchVideo(sc.getSecondaryScreenVideo());
                S.printQueueManager.refreshQueue();
                // Reservation codes are fetched only for the SINVOICE partner when 50 or fewer are
                // stored: 50 fetches, 51 does not.
                if ("SINVOICE".equals(App.getInstance().getPosData().getExtraData().getPartnerId())
                        && S.reservationCodeDao.countRecords() <= 50) {
                    SessionInfo pc2 = App.getInstance().getPosConfig();
                    new ApiRequest().enqueue2(
                            S.apiService.getReservationCode(pc2.getBrandUid(), pc2.getCompanyUid(), pc2.getStoreUid()),
                            new FabiResponseHandler(S, 8),
                            new ShiftNewCallback(26));
                }
                // Bookings sync on every pass, independent of the partner check.
                S.reservationBusiness.syncBookings();
                // Maintenance runs on its own new thread, so run returns without waiting for it.
                Thread th = new Thread(new MaintenanceTask(10));
                th.start();
                return;
            }
            case 1: {
                FabiService outer = S;
                // Delayed orders are processed first, before the deposit and shift checks.
                FabiParentService.processDelayedOrders();
                // A null list posts nothing; any non-null list, even empty, is posted as one
                // ACTION_ORDER_DEPOSIT event.
                ArrayList arr = SaleDepositDao.getInstance(App.getInstance()).getDueSoon();
                if (arr != null) {
                    ServerResponseEvent ev = new ServerResponseEvent("ACTION_ORDER_DEPOSIT");
                    ev.setSaleList(arr);
                    EventBus.getDefault().post(ev);
                }
                UserSession session = App.getInstance().getLocalDataStore();
                // No session means no shift lookup; otherwise the open shift is found by the
                // session email.
                Shift shift = session == null ? null : outer.shiftDao.getOpenShiftByEmployee(session.getEmail());
                if (shift != null) {
                    long now = System.currentTimeMillis();
                    long diff = now - shift.getStartDate();
                    // The message lists shift id, start time and current time, each on its own
                    // line.
                    String msgFmt = App.getInstance().getStringRes(R.string.shift_close_message) + "\n"
                            + App.getInstance().getStringRes(R.string.shift) + ": " + shift.getShortShiftId() + "\n"
                            + App.getInstance().getStringRes(R.string.gio_mo_ca) + ": "
                            + DateUtils.formatDateTimeText(shift.getStartDate()) + "\n"
                            + App.getInstance().getStringRes(R.string.time) + ": "
                            + DateUtils.formatDateTimeText(now);
                    // Past 36 hours (129600000 ms) the close request is posted with false, past 24
                    // hours (86400000 ms) with true; a shift open 30 hours takes the second
                    // branch.
                    if (diff > 129600000L) {
                        AppEvents.postShiftForce(msgFmt, false);
                    } else if (diff > 86400000L) {
                        AppEvents.postShiftForce(msgFmt, true);
                    } else {
                        // Under 24 hours, the shift only needs
                        // closing when it began on an earlier calendar day and the auto-logout
                        // flag 1 is set.
                        Calendar shiftStart = Calendar.getInstance();
                        // Both Calendars use the default time zone, and only DAY_OF_YEAR is
                        // compared.
                        shiftStart.setTimeInMillis(shift.getStartDate());
                        Calendar today = Calendar.getInstance();
                        // E.g. with flag 1 set, a shift begun at 23:00 and checked at 08:00 next
                        // day is 9 hours old but posts require_close_shift_inday.
                        if (App.getInstance().getPosData().getExtraData().isCloseShiftAutoLogoutFlag(1)
                                && shiftStart.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
                            AppEvents.postShiftForce(
                                    App.getInstance().getStringRes(R.string.require_close_shift_inday), false);
                        }
                    }
                }
                // Save cached records that could not be stored earlier, then clear the cache.
                PrefsHelper ph0 = App.getInstance().getPrefs();
                // An empty string is the cleared state, so a missing or cleared key skips the
                // insert.
                String dm = ph0.getString("DMDATALOG", "");
                if (!TextUtils.isEmpty(dm)) {
                    ArrayList arr2 = DataLog.parseList(dm);
                    // The preference is cleared only if the insert succeeds, so failed records
                    // stay cached for a later run.
                    if (DataLogDataSource.getInstance().insertDataLogs(arr2)) {
                        ph0.putString("DMDATALOG", "");
                    }
                }
                String idSaleJson = ph0.getString("IDSALECACHE", "");
                if (!TextUtils.isEmpty(idSaleJson)) {
                    ArrayList arr2 = PrinterIdCache.parseFromJson(idSaleJson);
                    // Printed-sale ids under IDSALECACHE follow the same rule.
                    if (PrintRecordDao.getInstance(App.getInstance()).insertAll(arr2)) {
                        ph0.putString("IDSALECACHE", "");
                    }
                }
                // Sale cleanup runs last, after both caches are handled.
                outer.cleanupSales();
                return;
            }
            case 2: {
                FabiService outer = S;
                // CHECKONEDAY is written only after case 4 is queued; if execute throws, the error
                // is swallowed and the time is not saved.
                try {
                    TaskManager tm = TaskManager.getInstance();
                    tm.execute(new ServiceTaskRunnable(outer, 4));
                    outer.settings.putLong("CHECKONEDAY", System.currentTimeMillis());
                } catch (Exception e) {
                }
                return;
            }
            case 4: {
                FabiService outer = S;
                // The purges run in order on the thread that runs this job.
                PrintRecordDao.getInstance(outer).deleteExpired();
                KdsResponseDao.getInstance(outer).deleteExpired();
                OnlineOrderCache.getInstance(outer).deleteExpiredPrinted();
                SoOrderDao.getInstance(outer).deleteExpired();
                SaleOrderControlDao.getInstance(outer).deleteExpired();
                // Case 15 is posted three minutes out (180000 ms) from inside the purge, and the
                // deletes below still run now.
                outer.handler.postDelayed(new ServiceTaskRunnable(outer, 15), 180000L);
                DeliveryDao.getInstance(outer).deleteExpired();
                SaleBackupDataSource.getInstance(outer).deleteOldBackups();
                new TranIdRemoveCache().purgeExpired();
                new DeliFollowCache().purgeExpired();
                new TranoCache().purgeExpired();
                new QrCodeCache().resetDaily();
                new QrStaticOrderCache().resetDaily();
                FoodbookOrderDao.getInstance().deleteOlderThanOneDay();
                PrintOrderLogDao.getInstance(outer).deleteOlderThanWeek();
                QrReconLogDao.getInstance(outer).deleteOldLogs();
                ItemServiceLogDao.getInstance(outer).deleteOldLogs();
                return;
            }
            case 3: {
                FabiService s = S;
                // POS data is reloaded before the changed tables are synced.
                App.getInstance().loadPosData();
                s.syncChangedTables();
                return;
            }
            case 5: {
                S.localServerManager.start();
                return;
            }
            case 6: {
                FabiService outer = S;
                outer.syncNextLog();
                return;
            }
            case 8: {
                FabiService s = S;
                s.armPollTask();
                return;
            }
            case 12: {
                FabiService outer = S;
                outer.reloadItemCache();
                return;
            }
            case 7: {
                FabiService.runFetchTask(S);
                return;
            }
            case 9: {
                FabiService.runPeriodicSync(S);
                return;
            }
            case 10: {
                FabiService s = S;
                // Posts ACTION_EXPIRE_STORE at 15 or fewer days left, zero and negative included;
                // 16 days posts nothing. BackgroundTask 21 is queued on the TaskManager either
                // way.
                if (ExpiryUtil.getDaysUntilExpiry() <= 15L) {
                    ServerResponseEvent event = new ServerResponseEvent("ACTION_EXPIRE_STORE");
                    EventBus.getDefault().post(event);
                }
                TaskManager taskManager = TaskManager.getInstance();
                taskManager.execute(new BackgroundTask(s, 21));
                return;
            }
            case 11: {
                FabiService.loadPendingLogs(S);
                return;
            }
            case 13: {
                FabiService.scheduleBackgroundTask(S);
                return;
            }
            case 14: {
                FabiService.sendStatusReport(S);
                return;
            }
            case 15: {
                FabiService s = S;
                // Errors from queueing case 16 are ignored.
                try {
                    TaskManager tm = TaskManager.getInstance();
                    tm.execute(new ServiceTaskRunnable(s, 16));
                } catch (Exception ignored) {
                }
                return;
            }
            default: {
                FabiService s = S;
                // Deletes vouchers expired as of now; an error is printed and not rethrown.
                VoucherCache vc = VoucherCache.getInstance(s);
                try {
                    VoucherCacheCleaner.deleteExpired(System.currentTimeMillis(), new VoucherCacheHolder(vc));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
