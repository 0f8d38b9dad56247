/*
 * Keeps a point-of-sale device's local database in step with the server and reacts to payment
 * pushes, running as a foreground service with a single ongoing notification. onCreate promotes
 * the service to the foreground, wires the DAO singletons, API clients and managers, optionally
 * opens a socket handler, and schedules startup tasks. Revision sync has several steps:
 * syncRevisions fetches per-table revisions, the revision callbacks store them, and
 * syncChangedTables enqueues a fetch for every table whose local revision differs from the
 * server's. Item sync is paged and versioned: syncItems opens a run, loadItemPage and
 * onItemPageLoaded loop until the loader reports an end, and finishItemSync clears the in-flight
 * marker, while callbacks from an older run are dropped by comparing itemSyncVersion. Payment
 * pushes play the amount as sound, reconcile it with the auto checker, and can show a floating
 * overlay window.
 */
package com.norrevik.fabi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrevik.fabi.util.Api24Helper;
import com.norrevik.fabi.util.Api26Helper;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.SplashActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.PrintQueueManager;
import com.norrevik.fabi.bussiness.ReservationBusiness;
import com.norrevik.fabi.bussiness.delihub.DeliverySyncManager;
import com.norrevik.fabi.bussiness.item.PagedItemLoader;
import com.norrevik.fabi.bussiness.o2o.O2oTaskHandler;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.PaymentAutoChecker;
import com.norrevik.fabi.bussiness.payment.edc.PdaEdcPaymentManager;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.shift.ShiftSyncManager;
import com.norrevik.fabi.bussiness.sound.VolumeAlertMonitor;
import com.norrevik.fabi.bussiness.soundmomo.SequentialAudioPlayer;
import com.norrevik.fabi.bussiness.util.SerialRunner;
import com.norrevik.fabi.bussiness.util.SyncTaskListener;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.CustomizationDao;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DiscountDao;
import com.norrevik.fabi.database.DiscountMemberDao;
import com.norrevik.fabi.database.DiscountPaymentDao;
import com.norrevik.fabi.database.ItemClassDao;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.database.PackageDao;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.database.ActionRunnable;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.ReservationCodeDao;
import com.norrevik.fabi.database.RevisionDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.ServiceChargeDao;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.database.UnitDao;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.item.SectionItemType;
import com.norrevik.fabi.model.other.TableSync;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.AccountApi;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.service.pdanet.SocketEventHandler2;
import com.norrevik.fabi.service.printer.PrinterManager2;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.NumberSounds;
import com.norrevik.fabi.vicescreen.ViceScreenManager;
import app.account.LoginCredentials;
import app.account.UserSession;
import androidx.core.app.ServiceCompat;
import android.content.pm.ServiceInfo;
import app.config.PosSettings;
import app.config.SessionInfo;
import org.greenrobot.eventbus.EventBus;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.net.response.DmRevisionOtherResponse;
import app.net.response.ItemListResponse2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import collection.ListUtil;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import androidx.core.app.NotificationCompat;

/**
 * Holds the state shared by the sync paths: the DAOs, the API clients, the handler, and the
 * item-sync fields guarded by itemSyncLock. The revision flag and the overlay reference are plain
 * fields that the handler, callbacks and static helpers read and write.
 */
public class FabiParentService extends Service {

    protected static final String TAG = "SynService";
    /**
     * startForeground, notify and cancel all use this id, so updates replace the one
     * notification instead of posting a second.
     */
    public static final int NOTIFICATION_ID = 2;
    /**
     * Each table-name constant is compared with TableSync.getTableName() in syncChangedTables, so
     * it must spell the name exactly as the server's revision rows do.
     */
    private static final String TABLE_PROMOTION = "promotion";
    private static final String TABLE_UNIT = "unit";
    private static final String TABLE_CITY = "city";
    private static final String TABLE_ITEM = "item";
    private static final String TABLE_CTCB = "ctcb";
    private static final String TABLE_ITEM_CLASS = "item_class";
    private static final String TABLE_SOURCE = "source";
    private static final String TABLE_ITEM_TYPE = "item_type";
    private static final String TABLE_DISCOUNT = "discount";
    private static final String TABLE_DISCOUNT_PAYMENT = "discount_payment";
    private static final String TABLE_SERVICE_CHARGE = "service_charge";
    private static final String TABLE_AREA = "area";
    private static final String TABLE_TABLE = "table";
    private static final String TABLE_CUSTOMIZATION = "customization";
    private static final String TABLE_PACKAGE = "package";
    private static final String TABLE_PAYMENT_METHOD = "payment_method";
    private static final String TABLE_STORE = "store";
    private static final String TABLE_PRINTER_POSITION = "printer_position";
    private static final String TABLE_PRINTER = "printer";
    private static final String TABLE_BILL_TEMPLATE = "bill_template";
    private static final String TABLE_DISCOUNT_MEMBERSHIP = "discount_membership";
    private static final String TABLE_PRINTER_ALL = "printer_all";
    private static final String TABLE_QUANTITY_DAY = "quantity_day";
    private static final String TABLE_DEPOSIT = "deposit";
    public static final String KEY_TIME_UPDATE_DATA = "TIME_UPDATE_DATA";
    public static final String KEY_LOAD_CUSTOMER2 = "LOAD_CUSTOMER2";
    /**
     * 3000 * 1000 = 3,000,000 ms, which is 50 minutes, the minimum gap syncRevisions keeps between
     * revision requests; it is static and non-final, so a change applies to every instance.
     */
    public static long syncInterval = 3000 * 1000;
    /**
     * Page size and page limit are handed to each new PagedItemLoader in syncItems; 500 items ×
     * 100 pages is 50,000 items.
     */
    static final int ITEM_PAGE_SIZE = 500;
    static final int ITEM_MAX_PAGES = 100;
    /**
     * 3 × 60 × 1000 = 180,000 ms (three minutes), used both as the age after which an unfinished
     * item sync is treated as abandoned and as the minimum gap between runs of cleanupSales.
     */
    private static final long ITEM_SYNC_TIMEOUT = 3 * 60 * 1000L;
    /**
     * Passed unchanged as a parameter to both the paged and the non-paged item endpoints.
     */
    private static final String KEY_STORE_OVERWRITE_BRAND = "STORE_OVERWRITE_BRAND";
    /**
     * 8,000 ms delay before onCreate's handler-posted startup task runs.
     */
    private static final long START_TASK_DELAY = 8 * 1000L;

    /**
     * Static and volatile so updateNotificationLabel, called from any thread, and
     * buildNotification see the same label; when it is null or empty the notification has no
     * content text.
     */
    private static volatile String notificationLabel;
    /**
     * Static timestamp used to throttle refreshNotification to one rebuild per 30 seconds.
     */
    private static volatile long lastNotificationUpdate;
    protected ItemDao itemDao;
    protected ItemClassDao itemClassDao;
    protected ShiftDao shiftDao;
    protected PaymentMethodDao paymentMethodDao;
    protected DiscountDao discountDao;
    protected DiscountMemberDao discountMemberDao;
    protected RevisionDao revisionDao;
    protected int syncState = 0;
    protected SourceDao sourceDao;
    protected ActionRunnable promotionDao;
    protected DiscountPaymentDao discountPaymentDao;
    protected ServiceChargeDao serviceChargeDao;
    protected AreaDao areaDao;
    protected TableDao tableDao;
    protected CustomizationDao customizationDao;
    protected PackageDao packageDao;
    protected UnitDao unitDao;
    protected DataLogDataSource dataLogDataSource;
    protected ReservationCodeDao reservationCodeDao;
    /**
     * Created with the no-argument constructor in onCreate, so it posts to the thread that ran
     * onCreate, which for a Service is the main thread.
     */
    protected Handler handler;
    protected PosApiService apiService;
    protected PosFoodbookApi foodbookApi;
    protected PrefsHelper settings;
    protected PrinterManager2 printerManager;
    protected PrintQueueManager printQueueManager;
    protected LocalServerManager localServerManager;
    protected PaymentAutoChecker paymentAutoChecker;
    protected ShiftSyncManager shiftSyncManager;
    protected DeliverySyncManager deliverySyncManager;
    protected ReservationBusiness reservationBusiness;
    /**
     * Set just before a revision request is enqueued and cleared by both onRevisionLoaded and
     * onRevisionError, so at most one revision request is outstanding from syncRevisions.
     */
    private boolean revisionSyncing;
    /**
     * Time of the last revision request sent; syncRevisions compares it with syncInterval, and 0
     * lets the first call through.
     */
    long lastRevisionSync = 0L;
    /**
     * Time of the last accepted syncItems call, used for its 10-second debounce; read and written
     * only under itemSyncLock.
     */
    private long lastItemSyncRequest;
    /**
     * Guards lastItemSyncRequest, itemSyncStartedAt and itemSyncVersion so that checking them and
     * starting a run happen as one step.
     */
    private final Object itemSyncLock = new Object();
    /**
     * 0 means no item sync is in flight; otherwise it holds the start time of the current run, and
     * finishItemSync resets it only for the current version.
     */
    private volatile long itemSyncStartedAt;
    /**
     * Increased once per started item sync; every page callback carries the version it started
     * with and does nothing when that no longer matches.
     */
    private volatile long itemSyncVersion;
    SocketEventHandler2 webSocketHolder;
    /**
     * reloadItemCache passes its task to this runner through runSerialized rather than running it
     * directly.
     */
    private final SerialRunner serialRunner = new SerialRunner();
    protected long lastActionTime = 0L;
    /** When the login token was last refreshed (or a refresh last failed); 0 forces a refresh. */
    protected long lastTokenTime = 0L;
    /**
     * Time of the last cleanupSales pass; 0 makes the first call always run.
     */
    private long lastSaleCleanup = 0L;
    /**
     * A single shared instance so that onRevisionResponse can remove a pending post before
     * reposting it; a new Runnable each time could not be cancelled this way.
     */
    private final Runnable revisionTask = new FabiServiceTask(this, 4);
    private WindowManager windowManager;
    /**
     * The payment overlay currently attached to windowManager, or null; showPaymentAlert and
     * hidePaymentOverlay keep at most one attached.
     */
    private View paymentOverlay;
    protected PdaEdcPaymentManager pdaEdcPaymentManager;

    /**
     * Returning null means clients cannot bind; the service only works in started mode.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static callback for each loaded item page. It first drops pages from a superseded run, then
     * feeds the page to the loader and acts on the loader's verdict. The page number is passed to
     * finishItemSync as its last argument, so analytics record the page at which the run ended.
     */
    public static void onItemPageLoaded(FabiParentService fabiService, long version, PagedItemLoader pagedItemLoader, int page, long lastRevision, ItemListResponse2 response) {
        if (version != fabiService.itemSyncVersion) {
            return;
        }
        ArrayList<ItemDetail> list = response == null ? null : response.getData();
        PagedItemLoader.PageResult pageResult = pagedItemLoader.appendPage(list);
        if (list != null) {
            list.size();
        }
        pageResult.toString();
        pagedItemLoader.getUniqueCount();
        switch (pageResult) {
            // The loader wants more, so the next page is requested with the same version and
            // loader; this callback runs again when that page arrives.
            case FETCH_NEXT:
                fabiService.loadItemPage(version, lastRevision, pagedItemLoader);
                break;
            // The server ignored paging, so the paged run is closed and the items are fetched
            // again in a single non-paged request whose result goes to an O2oTaskHandler with the
            // same lastRevision.
            case NOT_PAGINATED:
                fabiService.finishItemSync(version, "not_paginated", pagedItemLoader, page);
                SessionInfo session = App.getInstance().getPosConfig();
                ApiRequest request = new ApiRequest();
                request.enqueue(fabiService.apiService.getItems(session.getBrandUid(), session.getStoreUid(), session.getCompanyUid(), KEY_STORE_OVERWRITE_BRAND, 2000), new O2oTaskHandler(fabiService, 1, lastRevision), new FabiServiceCallback(6));
                break;
            case NULL_DATA:
                fabiService.finishItemSync(version, "null_data", pagedItemLoader, page);
                break;
            // A complete run is logged as "unpaged" if the loader overflowed, else "ok_dup" if it
            // saw duplicates, else "ok". The collected items are then saved on the TaskManager
            // pool, away from the callback thread.
            case DONE:
                fabiService.finishItemSync(version, pagedItemLoader.isOverflowed() ? "unpaged" : (pagedItemLoader.getDuplicateCount() > 0 ? "ok_dup" : "ok"), pagedItemLoader, page);
                TaskManager.getInstance().execute(new ListTask(fabiService, pagedItemLoader.getItems(), lastRevision, 0));
                break;
            // Any other result, including hitting the page limit, only closes the run; no items
            // are saved.
            default:
                fabiService.finishItemSync(version, "too_many_pages", pagedItemLoader, page);
                break;
        }
    }

    /**
     * Clears the in-flight flag before handing the response to a pool task, so the next
     * syncRevisions is not blocked while the response is processed.
     */
    public static void onRevisionLoaded(FabiService service, DmRevisionOtherResponse response) {
        ((FabiParentService) service).revisionSyncing = false;
        TaskManager.getInstance().execute(new ServiceTask(service, response, 6));
    }

    /**
     * Clears the in-flight flag on failure too, so a failed request does not block later revision
     * syncs; the error is only printed, and lastRevisionSync still holds the failed attempt's
     * time.
     */
    public static void onRevisionError(FabiService service, ApiException exception) {
        ((FabiParentService) service).revisionSyncing = false;
        exception.getMessage();
        exception.printStackTrace();
    }

    /**
     * Builds the ongoing service notification, and on Android O and later first registers its
     * channel; registering an existing channel again is a no-op in NotificationManager. Tapping it
     * opens SplashActivity through a PendingIntent with request code 2 and FLAG_UPDATE_CURRENT, so
     * rebuilding reuses that PendingIntent. setOnlyAlertOnce keeps the repeated notify calls that
     * refresh the label from alerting again.
     */
    public static Notification buildNotification(ContextWrapper contextWrapper) {
        NotificationManager notificationManager = (NotificationManager) contextWrapper.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = Api26Helper.serviceChannel(contextWrapper.getString(R.string.app_name));
            Api26Helper.enableLights(channel);
            Api26Helper.enableVibration(channel);
            if (notificationManager != null) notificationManager.createNotificationChannel(channel);
        }
        Intent serviceIntent = new Intent(contextWrapper, SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(contextWrapper, 2, serviceIntent, KeyboardUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationCompat.Builder b = new NotificationCompat.Builder(contextWrapper, "FABi_POS");
        b.setOngoing(true);
        b.setOnlyAlertOnce(true);
        b.setSmallIcon(R.drawable.icon_synservice);
        b.setContentTitle(contextWrapper.getString(R.string.pos_running));
        b.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        b.setCategory(NotificationCompat.CATEGORY_SERVICE);
        b.setContentIntent(contentIntent);
        // The volatile label is read once into a local, so the empty check and the text use the
        // same value even if another thread changes it in between.
        String labelText = notificationLabel;
        if (!TextUtils.isEmpty(labelText)) {
            final String baseText = contextWrapper.getString(R.string.pos_running_2);
            final String combinedLabel = baseText + ": " + labelText;
            b.setContentText(combinedLabel);
        }
        return b.build();
    }

    /**
     * Works in two passes over the online order cache. Each deferred order that is due is deleted
     * when it has no sale, or paid through a fresh PayOrderManager and deleted only when payOrder
     * returns true; otherwise it stays cached and is tried again on a later call. An exception on
     * one order is printed and the loop goes on. Then any non-null waiting list, even an empty
     * one, is posted on the EventBus as a "DELAY_TIME_ORDER" event.
     */
    public static void processDelayedOrders() {
        OnlineOrderCache cache = OnlineOrderCache.getInstance(null);
        ArrayList<FoodbookOrder> storeOrderList = cache.getDeferredDue();
        if (storeOrderList != null) {
            for (FoodbookOrder e : storeOrderList) {
                try {
                    Sale sale = e.getData();
                    if (sale == null) {
                        cache.deleteByCode(e.getFoodbookCode());
                        continue;
                    }
                    PayOrderManager payOrderManager = new PayOrderManager(App.getInstance());
                    if (payOrderManager.payOrder(sale)) {
                        cache.deleteByCode(e.getFoodbookCode());
                    }
                } catch (Exception tr) {
                    tr.printStackTrace();
                }
            }
        }

        ArrayList list = cache.getWaitingOrders();
        if (list != null) {
            list.toString();
            ServerResponseEvent event = new ServerResponseEvent("DELAY_TIME_ORDER");

            event.setListDelayOnline(list);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Names a section from its ItemType when one was found. Otherwise it uses the combos string
     * when the section's type id equals ItemDetail.combosIdValue, and the "other" string for any
     * other unknown id.
     */
    public static void applySectionName(ItemType itemName, SectionItemType sectionItemType) {
        if (itemName != null) {
            sectionItemType.setName(itemName.getItemTypeName());
        } else {
            if (ItemDetail.combosIdValue.equals(sectionItemType.getItemTypeId())) {
                sectionItemType.setName(App.getInstance().getStringRes(R.string.combos));
            } else {
                sectionItemType.setName(App.getInstance().getStringRes(R.string.other));
            }
        }
    }

    /**
     * Stores the label before posting, so even if posting fails the next buildNotification still
     * uses it. Posting under NOTIFICATION_ID replaces the existing notification; any exception is
     * swallowed.
     */
    public static void updateNotificationLabel(String label) {
        notificationLabel = label;
        try {
            App app = App.getInstance();
            NotificationManager notificationManager = (NotificationManager) app.getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) notificationManager.notify(NOTIFICATION_ID, buildNotification(app));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Plays the amount as spoken numbers when payment sound is enabled, then, only if the app may
     * draw overlays, shows an overlay at the bottom right. The amount is cast to long for the
     * sounds, so a fraction is dropped: 12500.75 plays as 12500.
     */
    public final void showPaymentAlert(PaymentResult message) {
        if (App.getInstance().getPosConfig().getSettings().isSoundPayment()) {
            SequentialAudioPlayer.create(
                    NumberSounds.getNumberSounds((long) message.getAmount())).start();
            VolumeAlertMonitor.showWhenAudible("payment_voice");
        }
        if (!Settings.canDrawOverlays(this)) {
            return;
        }
        // Any previous overlay is detached first, so a burst of payments leaves one overlay
        // showing the latest payment rather than a stack of them.
        View overlay = this.paymentOverlay;
        if (overlay != null) {
            windowManager.removeView(overlay);
            this.paymentOverlay = null;
        }
        this.paymentOverlay = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.payment_alert_overlay, null);
        // Wrap-content, non-focusable and translucent, so the overlay does not take key input from
        // the app underneath; x 20 and y 100 are pixel offsets from the bottom-right corner.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.x = 20;
        params.y = 100;
        // Overlay windows before Android O use the phone window type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        windowManager.addView(this.paymentOverlay, params);
        String staticText = App.getInstance().getStringRes(R.string.payment_aert_static);
        // When order info is present it is appended on a new line, in italics and quotes, after
        // the static text; setHtmlText renders the markup, and the amount is shown with a leading
        // "+".
        String alertText = !TextUtils.isEmpty(message.getOrderInfo())
                ? App.getInstance().getStringRes(R.string.payment_aert_static) + "<br>\"<i>" + message.getOrderInfo() + "</i>\"" : staticText;
        KeyboardUtils.setHtmlText((TextView) this.paymentOverlay.findViewById(R.id.text_mess), alertText);
        ((TextView) this.paymentOverlay.findViewById(R.id.amount)).setText("+" + CurrencyFormat.formatCurrencyValue(message.getAmount()));
        // The close button and the overlay body get separate ServiceClickListener variants, 0 and
        // 1.
        this.paymentOverlay.findViewById(R.id.close).setOnClickListener(new ServiceClickListener(this, 0));
        this.paymentOverlay.setOnClickListener(new ServiceClickListener(this, 1));
        // A follow-up task is posted to run 10,000 ms later on the main handler.
        handler.postDelayed(new FabiServiceTask(this, 6), 10000L);
    }

    /**
     * Returns true only when a stored password exists, and then only means that a login request
     * was enqueued; success and failure arrive later through the two FabiResponseHandler variants,
     * 10 and 11. The request uses the stored email and password with the current store and brand
     * ids and is flagged as an auto login. Without a password an error alert is sent and false is
     * returned.
     */
    public final boolean autoLogin() {
        UserSession userSession = App.getInstance().getLocalDataStore();
        userSession.getPassword();
        if (!TextUtils.isEmpty(userSession.getPassword())) {
            SessionInfo session = App.getInstance().getPosConfig();
            LoginCredentials credentials = new LoginCredentials();
            credentials.setEmail(userSession.getEmail());
            credentials.setPassword(userSession.getPassword());
            credentials.setStoreUid(session.getStoreUid());
            credentials.setBrandUid(session.getBrandUid());
            credentials.enableAutoLogin();
            AccountApi accountApi = RetrofitClients.getPosApiRetrofit().create(AccountApi.class);
            new ApiRequest().enqueue(accountApi.login(credentials), new FabiResponseHandler(this, 10), new FabiResponseHandler(this, 11));
            return true;
        }
        TelegramNotifier.sendErrorAlert("Service autoLoginIfyouCan not pass");
        return false;
    }

    /**
     * Leaves the foreground and also cancels its notification, so the ongoing notification does not
     * linger. Failures are swallowed.
     */
    public final void stopForegroundNotification() {
        // On Android N and later the helper leaves the foreground; older versions use the boolean
        // stopForeground, where true also removes the notification.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Api24Helper.stopForegroundAndRemoveNotification(this);
            } else {
                stopForeground(true);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) notificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Order matters here: startForeground runs first, because a service started as a foreground
     * service must promote itself quickly. On Android 14 and later the data-sync type is declared
     * through ServiceCompat. If promotion throws, the failure is swallowed and setup continues
     * with the service in the background.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Notification notification = buildNotification(FabiParentService.this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ServiceCompat.startForeground(FabiParentService.this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else startForeground(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.getMessage();
        }
        // The DAOs are process-wide singletons obtained with this service as context; apiService
        // and foodbookApi share the POS Retrofit instance.
        this.unitDao = UnitDao.getInstance(this);
        this.dataLogDataSource = DataLogDataSource.getInstance();
        this.itemDao = ItemDao.getInstance(this);
        this.shiftDao = ShiftDao.getInstance(this);
        this.paymentMethodDao = PaymentMethodDao.getInstance(this);
        this.discountDao = DiscountDao.getInstance(this);
        this.discountMemberDao = DiscountMemberDao.getInstance(this);
        this.revisionDao = RevisionDao.getInstance(this);
        this.promotionDao = ActionRunnable.getInstance(this);
        this.sourceDao = SourceDao.getInstance(this);
        this.discountPaymentDao = DiscountPaymentDao.getInstance(this);
        this.serviceChargeDao = ServiceChargeDao.getInstance(this);
        this.areaDao = AreaDao.getInstance(this);
        this.tableDao = TableDao.getInstance(this);
        this.customizationDao = CustomizationDao.getInstance(this);
        this.reservationCodeDao = ReservationCodeDao.getInstance(this);
        this.packageDao = PackageDao.getInstance(this);
        this.itemClassDao = ItemClassDao.getInstance(this);
        this.apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        this.foodbookApi = RetrofitClients.getPosApiRetrofit().create(PosFoodbookApi.class);

        this.localServerManager = LocalServerManager.getInstance();
        this.settings = App.getInstance().getPrefs();
        this.handler = new Handler();
        this.printerManager = PrinterManager2.getInstance(App.getInstance());

        this.shiftSyncManager = new ShiftSyncManager();
        this.printQueueManager = new PrintQueueManager();
        this.deliverySyncManager = new DeliverySyncManager();
        this.reservationBusiness = new ReservationBusiness();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // The null checks keep existing instances, so a subclass that has already set these keeps
        // them.
        if (this.paymentAutoChecker == null) this.paymentAutoChecker = new PaymentAutoChecker();
        if (this.pdaEdcPaymentManager == null) {
            try {
                // The PDA EDC manager is created only when that setting is on; if reading the
                // setting throws, it stays null, so code using it must allow for null.
                if (App.getInstance().getPosConfig().getSettings().isPdaEdcPayment()) {
                    this.pdaEdcPaymentManager = new PdaEdcPaymentManager();
                }
            } catch (Exception ignore) {
                ignore.getMessage();
            }
        }

        // Remote config is fetched at most once an hour (3600 s), and the result is activated; any
        // exception while configuring it is ignored.
        try {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
            builder.setMinimumFetchIntervalInSeconds(3600L);
            FirebaseRemoteConfigSettings configSettings = builder.build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.fetchAndActivate().addOnCompleteListener(new SyncTaskListener());
        } catch (Exception ee) {
        }
        // The socket handler is considered only when the stored "socket_io_broad" value is
        // non-zero.
        if (App.getInstance().getPrefs().getInt(1, "socket_io_broad") != 0) {
            PosSettings posSettings = PosHelper.settings();
            boolean skipSocket = false;
            // Unless the socket is forced, PDA EDC devices skip it when the store type is 1. Other
            // devices skip it when they are secondary and KeyboardUtils.isNetMode is true.
            // When skipped, webSocketHolder stays null.
            if (!KeyboardUtils.isPdanetHostEnabled()) {
                StoreConfig storeConfig = PosHelper.storeConfig();
                skipSocket = posSettings.isPdaEdcPayment()
                        ? storeConfig.getNetWork() == 1
                        : posSettings.isDeviceTypeTwo() && KeyboardUtils.isNetMode();
            }
            // The handler gets a ServiceRef wrapping this service rather than the service itself.
            if (!skipSocket) {
                this.webSocketHolder = new SocketEventHandler2(new ServiceRef(this));
            }
        }
        // Two startup tasks, 5 and 1, go straight to the TaskManager pool, while task 2 waits
        // START_TASK_DELAY on the main handler.
        TaskManager.getInstance().execute(new FabiServiceTask(FabiParentService.this, 5));
        handler.postDelayed(new FabiServiceTask(this, 2), START_TASK_DELAY);
        TaskManager.getInstance().execute(new FabiServiceTask(FabiParentService.this, 1));
        try {
            SessionInfo session = App.getInstance().getPosConfig();
            // The secondary screen starts only when a session exists and enables it; errors are
            // swallowed so they cannot abort onCreate.
            if (session != null && session.isViceScreenEnabled()) {
                ViceScreenManager.getInstance().start2();
            }
        } catch (Exception ignore) {
            ignore.getMessage();
        }
    }

    /**
     * Called by the system when a time-limited foreground service type has used up its allowance.
     * The service leaves the foreground, swallowing any failure, and always stops itself
     * afterwards.
     */
    @Override
    public final void onTimeout(int startId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Api24Helper.stopForegroundAndRemoveNotification(this);
            else stopForeground(true);
        } catch (Exception ignore) {
        }
        FabiParentService.this.stopSelf();
    }

    /**
     * Deletes edited or takeaway sales and sales by shift at most once every ITEM_SYNC_TIMEOUT.
     * The timestamp is taken after both deletes, so if a delete throws, the next call tries again.
     */
    public final void cleanupSales() {
        long nowT = System.currentTimeMillis();
        if ((nowT - lastSaleCleanup) > ITEM_SYNC_TIMEOUT) {
            SaleDataSource ds = SaleDataSource.getInstance(App.getInstance());
            ds.deleteEditedOrTakeawaySales();
            ds.deleteSalesByShift();
            lastSaleCleanup = System.currentTimeMillis();
        }
    }

    /**
     * Scans every stored revision row and, for each table whose local revision differs from the
     * server's, enqueues the matching fetch; each result is handled by the FabiResponseHandler
     * variant passed alongside it. Requests are only enqueued here, so they run concurrently. The
     * order of the brand, company and store ids differs between endpoints, so check each call
     * against its endpoint before editing it.
     */
    public final void syncChangedTables() {
        ArrayList<TableSync> list = revisionDao.getAllRevisions();
        for (TableSync sync : list) {
            long lastRev = sync.getLocalRevision();
            // Item changes go through syncItems, which is debounced, so when both items and
            // customizations changed in one pass, the second syncItems call within 10 seconds
            // returns at once and only one item run starts.
            if ((TABLE_ITEM).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                syncItems();
            } else if ((TABLE_ITEM_TYPE).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                syncItemTypes();
            } else if ((TABLE_CITY).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                new ApiRequest().enqueue(apiService.getCities(1, 2 * 1000), new FabiResponseHandler(FabiParentService.this, 16), new FabiServiceCallback(5));
            } else if ((TABLE_UNIT).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                new ApiRequest().enqueue(apiService.getUnits(2 * 1000), new FabiResponseHandler(FabiParentService.this, 12), new ShiftNewCallback(29));
            } else if ((TABLE_PROMOTION).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String account = session.getStoreUid();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                new ApiRequest().enqueue(apiService.getPromotions(account, salt, merchant, 2 * 1000), new FabiResponseHandler(FabiParentService.this, 24), new ShiftNewCallback(23));
            } else if ((TABLE_SOURCE).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                String account = session.getStoreUid();
                new ApiRequest().enqueue(apiService.getSources(merchant, salt, account, 2 * 1000), new FabiResponseHandler(FabiParentService.this, 19), new ShiftNewCallback(19));
            } else if ((TABLE_DISCOUNT).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String account = session.getStoreUid();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                new ApiRequest().enqueue(apiService.getDiscounts(merchant, salt, account, 2000), new FabiResponseHandler(FabiParentService.this, 18), new FabiServiceCallback(7));
            } else if ((TABLE_DISCOUNT_PAYMENT).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String account = session.getStoreUid();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                new ApiRequest().enqueue(apiService.getDiscountPayments(merchant, salt, account, 2000), new FabiResponseHandler(FabiParentService.this, 1), new ShiftNewCallback(15));
            } else if ((TABLE_SERVICE_CHARGE).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String account = session.getStoreUid();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                new ApiRequest().enqueue(apiService.getServiceCharges(merchant, salt, account, 2000), new FabiResponseHandler(FabiParentService.this, 4), new ShiftNewCallback(18));
            } else if ((TABLE_STORE).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                String id = session.getStoreId();
                String account = session.getStoreUid();
                new ApiRequest().enqueue(apiService.getStores(id, salt, merchant, null, 2 * 1000), new FabiResponseHandler(FabiParentService.this, 14), new FabiServiceCallback(1));
            } else if ((TABLE_AREA).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                String account = session.getStoreUid();
                new ApiRequest().enqueue(apiService.getAreas(merchant, salt, account, 2000), new FabiResponseHandler(FabiParentService.this, 2), new ShiftNewCallback(16));
            } else if ((TABLE_TABLE).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                String account = session.getStoreUid();
                new ApiRequest().enqueue(apiService.getTables(merchant, salt, account, 2000), new FabiResponseHandler(FabiParentService.this, 13), new FabiServiceCallback(0));
            } else if ((TABLE_CUSTOMIZATION).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                String account = session.getStoreUid();
                new ApiRequest().enqueue(apiService.getCustomizations(merchant, salt, account, 2 * 1000, "ALL"), new FabiResponseHandler(FabiParentService.this, 6), new ShiftNewCallback(24));
                // A customization change also reloads items, and a printer position change at 610
                // also reloads item types.
                syncItems();
            } else if ((TABLE_PACKAGE).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String account = session.getStoreUid();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                new ApiRequest().enqueue(apiService.getPackages(merchant, account, salt, 2 * 1000), new FabiResponseHandler(FabiParentService.this, 25), new ShiftNewCallback(28));
            } else if ((TABLE_PAYMENT_METHOD).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String account = session.getStoreUid();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                new ApiRequest().enqueue(apiService.getPaymentMethods(salt, account, merchant, 2000), new FabiResponseHandler(FabiParentService.this, 15), new FabiServiceCallback(3));
            } else if ((TABLE_PRINTER_POSITION).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                new ApiRequest().enqueue(apiService.getPrinterPositions(merchant, salt, session.getStoreUid(), 2000), new FabiResponseHandler(this, 7), new ShiftNewCallback(25));
                syncItemTypes();
            } else if ((TABLE_PRINTER).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                ApiRequest request = new ApiRequest();
                SessionInfo session = App.getInstance().getPosConfig();
                request.enqueue(apiService.getPrinters(session.getCompanyUid(), session.getBrandUid(), session.getStoreUid(), session.getAccessToken()), new FabiResponseHandler(this, 5), new ShiftNewCallback(20));
            } else if ((TABLE_BILL_TEMPLATE).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String account = session.getStoreUid();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                new ApiRequest().enqueue(apiService.getBillTemplate(merchant, salt, account), new FabiResponseHandler(FabiParentService.this, 22), new ShiftNewCallback(21));
            } else if ((TABLE_DISCOUNT_MEMBERSHIP).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String account = session.getStoreUid();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                new ApiRequest().enqueue(apiService.getDiscountMemberships(merchant, salt, account, 2000), new FabiResponseHandler(FabiParentService.this, 9), new ShiftNewCallback(27));
            } else if ((TABLE_PRINTER_ALL).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                ApiRequest request = new ApiRequest();
                SessionInfo session = App.getInstance().getPosConfig();
                request.enqueue(apiService.getPrintersByStore(session.getCompanyUid(), session.getBrandUid(), session.getStoreUid()), new FabiResponseHandler(this, 0), new ShiftNewCallback(14));
            } else if ((TABLE_QUANTITY_DAY).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                String account = session.getStoreUid();
                new ApiRequest().enqueue(apiService.getQuantityPerDay(salt, merchant, account), new FabiResponseHandler(FabiParentService.this, 3), new ShiftNewCallback(17));
            } else if ((TABLE_ITEM_CLASS).equals(sync.getTableName()) && (lastRev != sync.getServerRevision())) {
                SessionInfo session = App.getInstance().getPosConfig();
                String salt = session.getBrandUid();
                String merchant = session.getCompanyUid();
                String account = session.getStoreUid();
                new ApiRequest().enqueue(apiService.getItemClasses(salt, account, merchant, 2000), new FabiResponseHandler(FabiParentService.this, 28), new FabiServiceCallback(4));
            }
        }
    }

    /**
     * Rebuilds the notification at most once per 30 seconds. The timestamp is set before posting,
     * so a failed post also waits the full 30 seconds.
     */
    public final void refreshNotification() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastNotificationUpdate) < 30000L) return;
        lastNotificationUpdate = currentTime;
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) notificationManager.notify(NOTIFICATION_ID, buildNotification(FabiParentService.this));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Clears the in-flight marker only when the finishing run is still the current version, so a
     * late error from an older run cannot mark a newer run as finished. The analytics event is
     * logged either way.
     */
    public final void finishItemSync(long version, String statusCode, PagedItemLoader loader, int updateType) {
        synchronized (itemSyncLock) {
            if (version == itemSyncVersion) {
                itemSyncStartedAt = 0L;
            }
        }
        AnalyticsLogger.logItemPageLoad(updateType, loader.getUniqueCount(), statusCode, loader.getDuplicateCount(), loader.getPageSize());
    }

    public final PaymentAutoChecker getPaymentAutoChecker() {
        return paymentAutoChecker;
    }

    /**
     * Sends a revision request only when all of these hold: the "TIME_DELAY_SYN" time stored in
     * preferences has passed, no revision request is outstanding, an access token exists, and
     * syncInterval has elapsed. With a request at t=0, calls return until t=3,000,000 ms.
     */
    public final void syncRevisions() {
        if (System.currentTimeMillis() < settings.getLong("TIME_DELAY_SYN", 0L)) {
            return;
        }
        if (!revisionSyncing) {
            SessionInfo session = App.getInstance().getPosConfig();
            String salt = session.getBrandUid();
            String merchant = session.getCompanyUid();
            String account = session.getStoreUid();
            if (TextUtils.isEmpty(session.getAccessToken())) {
                return;
            } else {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastRevisionSync) < syncInterval) return;
                // The timestamp is taken before the request, so a failed request still waits a
                // full interval before the next try.
                lastRevisionSync = currentTime;
            }
            revisionSyncing = true;
            // The cast requires the running instance to be a FabiService, whose response goes to
            // ServiceDispatcher variant 2 and whose failure goes to variant 3.
            FabiService service = (FabiService) this;
            new ApiRequest().enqueue(this.apiService.getPosDeviceRevisions(salt, merchant, account, 2000), new ServiceDispatcher(service, 2), new ServiceDispatcher(service, 3));
        }
    }

    /**
     * Hands the cache reload to serialRunner instead of running it on the caller's thread.
     */
    public final void reloadItemCache() {
        serialRunner.runSerialized(new FabiServiceTask(FabiParentService.this, 3));
    }

    /**
     * Builds section headers for an item list that is expected to be grouped by type: a section
     * starts at each index where the type id differs from the previous section's. For types A, A,
     * B, A this yields A at 0, B at 2 and A at 3. The list is stored as JSON under
     * "KEY_TYPE_SECTION" plus key, and an empty item list stores "[]".
     */
    public final void saveItemSections(String key, ArrayList<ItemType> typeNames, ArrayList<ItemDetail> itemList) {
        ArrayList<SectionItemType> typeArrayList = new ArrayList<>();
        // Maps type id to ItemType so each section name is found without scanning typeNames again.
        HashMap<String, ItemType> hashMap = new HashMap<>();
        for (ItemType itemName : typeNames) {
            hashMap.put(itemName.getItemTypeId(), itemName);
        }
        for (int i = 0; i < itemList.size(); i++) {
            ItemBase itemDetail = itemList.get(i);
            if (typeArrayList.isEmpty()) {
                SectionItemType sectionItemType = new SectionItemType();
                sectionItemType.setIndex(0);
                sectionItemType.setItemTypeId(itemDetail.getItemTypeId());
                applySectionName(hashMap.get(itemDetail.getItemTypeId()), sectionItemType);
                typeArrayList.add(sectionItemType);
            } else {
                // Only the last section is compared, so an ungrouped list repeats a type in
                // several sections rather than merging them.
                String lastId = ((SectionItemType) ListUtil.fromEnd(typeArrayList, 1)).getItemTypeId();
                String currentId = itemDetail.getItemTypeId();
                if (!lastId.equals(currentId)) {
                    SectionItemType sectionItemType = new SectionItemType();
                    sectionItemType.setIndex(i);
                    sectionItemType.setItemTypeId(itemDetail.getItemTypeId());
                    ItemType item = hashMap.get(itemDetail.getItemTypeId());
                    if (item != null) {
                        sectionItemType.setName(item.getItemTypeName());
                    } else {
                        sectionItemType.setName(itemDetail.getItemTypeId());
                    }
                    // applySectionName sets the final name in every case, so the name chosen just
                    // above is replaced.
                    applySectionName(item, sectionItemType);
                    typeArrayList.add(sectionItemType);
                }
            }
        }
        PrefsHelper prefs = new PrefsHelper(this, "KEY_TYPE_SECTION");
        Gson gson = new Gson();
        String json = gson.toJson(typeArrayList);
        prefs.putString("KEY_TYPE_SECTION" + key, json);
    }

    /**
     * Requests the loader's next page number with the loader's page size. Success goes to
     * ItemResponseHandler with the version, page and start time. A failure from a stale run is
     * ignored, while a failure from the current run finishes it as "error".
     */
    public final void loadItemPage(long version, long lastRevision, PagedItemLoader loader) {
        final SessionInfo session = App.getInstance().getPosConfig();
        int loadedCount = loader.getNextPageNumber();
        long startTime = System.currentTimeMillis();
        new ApiRequest().enqueue(apiService.getItemsPaged(session.getBrandUid(), session.getStoreUid(), session.getCompanyUid(), KEY_STORE_OVERWRITE_BRAND, loadedCount, loader.getPageSize()),
                new ItemResponseHandler(this, version, loader, loadedCount, startTime, lastRevision), error -> {
                    if (version != itemSyncVersion) {
                        return;
                    }
                    error.getMessage();
                    finishItemSync(version, "error", loader, loadedCount);
                });
    }

    /**
     * Fetches item types for the current brand, company and store; the result goes to
     * FabiResponseHandler variant 23.
     */
    public final void syncItemTypes() {
        SessionInfo session = App.getInstance().getPosConfig();
        String salt = session.getBrandUid();
        String merchant = session.getCompanyUid();
        new ApiRequest().enqueue(apiService.getItemTypes(salt, merchant, session.getStoreUid(), 2000), new FabiResponseHandler(FabiParentService.this, 23), new ShiftNewCallback(22));
    }

    /**
     * Starts a paged item download unless one was accepted in the last 10 seconds or one is still
     * running and is younger than ITEM_SYNC_TIMEOUT. For a run started at t=0 that never finished,
     * a call at 60 s returns, while one at 200 s starts version n+1, and every later callback from
     * the old run is then ignored.
     */
    public final void syncItems() {
        long currentTime;
        synchronized (itemSyncLock) {
            currentTime = System.currentTimeMillis();
            if ((currentTime - lastItemSyncRequest) < (10 * 1000L)) {
                return;
            }
            // A previous item sync is still running unless it has timed out
            if (itemSyncStartedAt > 0L) {
                if ((currentTime - itemSyncStartedAt) < ITEM_SYNC_TIMEOUT) {
                    return;
                }
            }
            // currentTime is reused to carry the new version out of the lock, so from here on it
            // holds a version, not a time.
            lastItemSyncRequest = currentTime;
            itemSyncStartedAt = currentTime;
            itemSyncVersion++;
            currentTime = itemSyncVersion;
        }
        TableSync revisionItem = revisionDao.findByTableName(TABLE_ITEM);
        // With no item revision row, Long.MIN_VALUE is passed along as the revision the run
        // started from.
        long tableRev = revisionItem == null ? Long.MIN_VALUE : revisionItem.getServerRevision();
        loadItemPage(currentTime, tableRev, new PagedItemLoader(ITEM_PAGE_SIZE, ITEM_MAX_PAGES, new FabiServiceCallback(2)));
    }

    public final void saveItems(final ArrayList<ItemDetail> itemList, long version) {
        // Nothing else happens unless replaceAllItems returns true: only then is the in-memory
        // cache cleared and refilled.
        if (itemDao.replaceAllItems(itemList)) {
            App.getInstance().getPosStore().clearItemCache();
            App.getInstance().getPosStore().loadItems(itemList);
            TableSync revisionItem = revisionDao.findByTableName(TABLE_ITEM);
            // The local revision is marked synced only when there is no row or the server revision
            // still equals the one this download started from. If the server moved on during the
            // download, the row stays behind and the next syncChangedTables pass fetches again.
            if (revisionItem == null || revisionItem.getServerRevision() == version) {
                revisionDao.syncLocalRevision(TABLE_ITEM.toLowerCase());
            }
            reloadItemCache();
            // The tabs were built before the menu arrived; rebuilding them loads it into the sale tab.
            AppEvents.postRefreshTab();
        }
    }

    /**
     * Handles a payment push. It plays the amount when sound is on, then reconciles through the
     * auto checker if one exists. A successful push is recorded as paid in the QR reconciliation
     * log before any other check. If checkOne matches, only a log is written; otherwise the
     * outcome depends on whether another payment matches, then on the bill status, and status
     * requests are sent only on supported device types.
     */
    public final void onPaymentPush(PaymentResult message) {
        PosSettings posSettings = PosHelper.settings();
        if (posSettings.isSoundPayment()) {
            SequentialAudioPlayer.create(
                    NumberSounds.getNumberSounds((long) message.getAmount())).start();
            VolumeAlertMonitor.showWhenAudible("payment_voice");
        }
        if (paymentAutoChecker != null) {
            final String provider = message.getPaymentMethod();
            final String requestId = message.getSaleIdPos();
            boolean autoChecked = paymentAutoChecker.checkOne(requestId, provider);
            if (message.isSuccess()) {
                QrReconLogDao.getInstance(App.getInstance()).markPaid(requestId, message.getAmount(), provider);
            }
            if (autoChecked) {
                AnalyticsLogger.logPushEvent("push_autocheck", provider);
                return;
            }
            // A different payment already matches this transaction, so a locked-status request
            // with code "16" is sent and the mismatch is logged; "locked" is also logged when the
            // request is not sent.
            boolean originalMatch = paymentAutoChecker.hasOtherPayment(requestId, provider);
            if (originalMatch) {
                if (posSettings.isDeviceTypeSupported()) {
                    PaymentTransaction2 transaction = new PaymentTransaction2();
                    transaction.setTranId(requestId);
                    transaction.setPaymentId(provider);
                    boolean sent =
                            paymentAutoChecker.requestLockedStatus(transaction, "16", null);
                    AnalyticsLogger.logPushEvent("pttt_mismatch", provider);
                    if (!sent) {
                        AnalyticsLogger.logPushEvent("locked", provider);
                    }
                }
            } else {
                final int callAutoChecked = AutoCheckPaymentBusiness.getBillStatus(requestId);
                // Bill status 1 requests a locked status with code "13", and status 2 requests a
                // paid status with code "12".
                if (callAutoChecked == 1) {
                    if (posSettings.isDeviceTypeSupported()) {
                        PaymentTransaction2 transaction = new PaymentTransaction2();
                        transaction.setTranId(requestId);
                        transaction.setPaymentId(provider);
                        if (paymentAutoChecker.requestLockedStatus(transaction, "13", null)) {
                            AnalyticsLogger.logPushEvent("alert", provider);
                        } else {
                            AnalyticsLogger.logPushEvent("locked", provider);
                        }
                    }
                } else if (callAutoChecked == 2) {
                    if (posSettings.isDeviceTypeSupported()) {
                        PaymentTransaction2 transaction = new PaymentTransaction2();
                        transaction.setTranId(requestId);
                        transaction.setPaymentId(provider);
                        paymentAutoChecker.requestPaidStatus(transaction, "12", null);
                        AnalyticsLogger.logPushEvent("autochange", provider);
                    }
                } else {
                    // For any other status, a locked-status request with code "18" is sent only
                    // when the reconciliation log holds this transaction and payment; a missing
                    // row or a failed lookup ends handling with no request.
                    if (posSettings.isDeviceTypeSupported()) {
                        try {
                            if (QrReconLogDao.getInstance(App.getInstance()).findByTranAndPayment(requestId, provider) == null) {
                                return;
                            }
                        } catch (Exception e) {
                            e.getMessage();
                            return;
                        }
                        PaymentTransaction2 transaction = new PaymentTransaction2();
                        transaction.setTranId(requestId);
                        transaction.setPaymentId(provider);
                        paymentAutoChecker.requestLockedStatus(transaction, "18", null);
                        AnalyticsLogger.logPushEvent("alert", provider);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no overlay is showing; clearing the reference afterwards keeps a second
     * call, or the next showPaymentAlert, from removing the same view twice.
     */
    public final void hidePaymentOverlay() {
        if (paymentOverlay == null) return;
        windowManager.removeView(paymentOverlay);
        paymentOverlay = null;
    }

    /**
     * Stores the revisions and debounces revisionTask: any pending post is removed and a new one
     * is set for 2,000 ms later, so several responses inside two seconds lead to a single run. A
     * null response or null data changes nothing.
     */
    public final void onRevisionResponse(DmRevisionOtherResponse response) {
        if (response != null && response.getData() != null) {
            revisionDao.updateAll(response.getData());
            handler.removeCallbacks(revisionTask);
            handler.postDelayed(revisionTask, 2000);
        }
    }
}
