/*
 * Runs the home screen: a ViewPager of main tabs driven by a tab bar, plus badges for kitchen, O2O
 * and online orders and an icon for the connection state. onCreate fetches the order counter,
 * onCreateView binds the views, and onViewCreated registers for EventBus, builds the tabs and runs
 * the startup prompts; onDestroy unregisters. onEventHomeFragment dispatches on each
 * ServerResponseEvent action string to toasts, notifications, dialogs or badge refreshes. A static
 * set of transaction ids, shared by every instance, holds automatic-payment alerts that arrive
 * while the payment screen is open or this fragment is not resumed, and flushPendingMessages later
 * hands them to the payment checker.
 */
package com.norrevik.fabi.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.adapter.MainPagerAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.bussiness.delihub.DeliveryActionDialog;
import com.norrevik.fabi.bussiness.o2o.O2oAlertBusiness;
import com.norrevik.fabi.bussiness.o2o.RequestErrorHandler;
import com.norrevik.fabi.bussiness.payment.PaymentAutoChecker;
import com.norrevik.fabi.bussiness.util.TabBarController;
import com.norrevik.fabi.database.FoodbookOrderDao;
import com.norrevik.fabi.database.KdsResponseDao;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.dialog.PaymentAutoAlertDialog;
import com.norrevik.fabi.dialog.PrintMissingWarningDialog;
import com.norrevik.fabi.dialog.SingleMessageDialog;
import com.norrevik.fabi.dialog.fragment.DialogDeferActionFragment;
import com.norrevik.fabi.dialog.fragment.DialogNotifiOrderSPDFragment;
import com.norrevik.fabi.fragment.dialog.DialogLockPosExpiredFragment;
import com.norrevik.fabi.fragment.order.payment.BaseChoosePayment;
import com.norrevik.fabi.model.eventbus.SaleItemsEvent;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.FabiParentService;
import com.norrevik.fabi.service.SocketEventHandler;
import com.norrevik.fabi.service.localserver.LocalServerClient;
import com.norrevik.fabi.service.pdanet.SocketEventHandler2;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.ExpireDialog;
import com.norrevik.fabi.util.ExpiryUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.vicescreen.ViceScreenManager;
import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import payload.PaymentEvent;
import payload.ShiftForce;
import app.report2.Shift;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.activity.result.contract.ActivityResultContracts;

public class HomeFragment extends BaseFragment {
    private View rootView;
    private TabBarController tabController;
    private ViewPager pager;
    private MainPagerAdapter pagerAdapter;
    private TextView kdsBadge;
    private ImageView connectStateIcon;
    private KdsResponseDao orderCounter;
    /**
     * Used both as the starting badge count and as the mode value passed to DelayedOrderRunnable
     * for deposit orders.
     */
    public static final int DEFAULT_VALUE = 0;

    private TextView o2oBadge;
    private TextView offlineTabText;
    private TextView onlineOrderBadge;

    /**
     * Registering in a field initializer makes the call happen while the fragment is being
     * constructed, which the AndroidX result API requires (it must precede the fragment's
     * creation).
     */
    ActivityResultLauncher permissionLauncher=registerForActivityResult(new ActivityResultContracts.RequestPermission(),new PermissionResultCallback(this, 0));

    /**
     * Upper bound on queued transaction ids; once 20 are held, further new ids are dropped rather
     * than evicting older ones.
     */
    private static final int MAX_PENDING_TOAST = 20;
    /**
     * Insertion-ordered set, so a transaction id queued twice is held once and ids are replayed in
     * arrival order. Every access is synchronized on the set itself.
     */
    private static final LinkedHashSet<String> pendingToastMessages = new LinkedHashSet<>();

    /**
     * Drains the queue atomically: the ids are copied and the set cleared under the lock, so a
     * concurrent add lands either in this batch or in the next one, never lost between copy and
     * clear. If the payment screen is still open (openState 1) the batch is put back and nothing
     * is checked. Example: ids A, B, C queued while paying; a flush during payment returns them to
     * the set, and a later flush with openState not 1 calls checkAllForSale for A, then B, then C.
     * With no service or no checker the drained ids are discarded.
     */
    public static void flushPendingMessages(HomeFragment fragment) {
        ArrayList<String> messages;
        synchronized (pendingToastMessages) {
            if (pendingToastMessages.isEmpty()) return;
            messages = new ArrayList<>(pendingToastMessages);
            pendingToastMessages.clear();
        }

        if (BaseChoosePayment.openState ==1) {
            synchronized (pendingToastMessages) {
                pendingToastMessages.addAll(messages);
            }
            return;
        }

        FabiParentService service = App.getInstance().getFabiService();
        if (service != null) {
            PaymentAutoChecker checker = service.getPaymentAutoChecker();
            if (checker != null) {
                for (String message : messages) {
                    checker.checkAllForSale(message);
                }
            }
        }
    }

    /**
     * Returns early while the badge is not yet bound. A positive count is shown as text, e.g. 4
     * shows "4"; zero or a negative count hides the badge and clears its text.
     */
    public final void updateO2oBadge(int totalPending) {
        if (o2oBadge == null) return;

        if (totalPending > 0) {
            o2oBadge.setVisibility(View.VISIBLE);
            o2oBadge.setText("" + totalPending);
        } else {
            o2oBadge.setVisibility(View.GONE);
            o2oBadge.setText("");
        }
    }

    /**
     * Showing a DialogFragment after the manager has saved its state throws IllegalStateException,
     * so the dialog is silently skipped in that window. Orders of type "DEFER_DELI" get the
     * deferred-action dialog; every other type gets the order notification dialog.
     */
    public final void showOrderDialog(FoodbookOrder order) {
        if (activity.getSupportFragmentManager().isStateSaved())
            return;

        if ("DEFER_DELI".equals(order.getOrderType())) {
            DialogDeferActionFragment.newInstance(order).show(activity.getSupportFragmentManager(), tag);
        } else {
            DialogNotifiOrderSPDFragment.newInstance(order).show(activity.getSupportFragmentManager(), tag);
        }
    }

    @Override
    public final int getLayoutId() {
        PosSettings settings = PosHelper.settings();
        if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
            return R.layout.fragment_home_posmini;
        }
        return R.layout.fragment_home;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // updateKdsBadge reads counts through this DAO on non type-two devices, so it must be set
        // before any KDS alert is handled.
        orderCounter = KdsResponseDao.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view below is looked up in the root returned by the base class; an id absent from
        // the inflated layout leaves its field null. Only updateO2oBadge guards against that.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        pager = (ViewPager) rootView.findViewById(R.id.pager_home);
        kdsBadge = (TextView) rootView.findViewById(R.id.notifi_kds);
        connectStateIcon = (ImageView) rootView.findViewById(R.id.state_connect);
        o2oBadge = (TextView) rootView.findViewById(R.id.notifi_o2o);
        offlineTabText = (TextView) rootView.findViewById(R.id.text_tabOffline);
        onlineOrderBadge = (TextView) rootView.findViewById(R.id.notifi_od);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistration here pairs with the registration in onViewCreated; any exception it
        // throws is ignored so the destroy sequence completes.
        super.onDestroy();
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHomeFragment(ServerResponseEvent event) {
        String action = event.getAction();
        FoodbookOrder order;
        long time = System.currentTimeMillis();
        switch (action) {
            case "ACTION_TOAST_MESSAGE":
                String printerMessage = event.getMessage();
                // The toast is always shown; the system notification is added only when the
                // event's havenot flag is true.
                boolean isHaveNot = event.getHavenot();
                ToastUtil.showToastText(printerMessage);
                if (!isHaveNot) {
                    break;
                }
                new NotificationHelper(activity).showPrinterNotification(printerMessage);
                break;
            case "ACTION_TOAST_MESSAGE_IQR":
                String qrMessage = event.getMessage();
                boolean isHaveNot1 = event.getHavenot();
                ToastUtil.showToastText(qrMessage);
                if (!isHaveNot1) {
                    break;
                }
                new NotificationHelper(activity).showQrNotification(qrMessage);
                break;
            // Unlike the two toast actions above, online-order messages always raise a
            // notification as well.
            case "ACTION_TOAST_MESSAGE_ORDER_ONLINE":
                String massageOD = event.getMessage();
                ToastUtil.showToastText(massageOD);
                NotificationHelper nof = new NotificationHelper(activity);
                nof.showOrderOnlineNotification(massageOD);
                break;
            case "ACTION_ALERT_KDS":
                updateKdsBadge();
                break;
            case "ACTION_ORDER_DEPOSIT":
                ArrayList<Sale> saleList = event.getSaleList();
                // Acts only while the hosting activity is resumed and the first sale is non-null;
                // the work is posted 200 ms later with mode DEFAULT_VALUE (0).
                if (activity != null && activity.resumed) {
                    if (saleList != null && !saleList.isEmpty() && saleList.get(0) != null) {
                        handler.postDelayed(new DelayedOrderRunnable(this, saleList.get(0), DEFAULT_VALUE), 200);
                    }
                }
                break;
            case "ACTION_ORDER_ONLINE_VIEW_ORDER":
                String orderCode = event.getMessage();
                // The order is looked up by its code in the online-order cache; an unknown code
                // shows nothing.
                order = OnlineOrderCache.getInstance(activity).findByCode(orderCode);
                if (order != null) {
                    showOrderDialog(order);
                }
                break;
            case "CON_LOCAL_SV":
                updateConnectionIcon();
                break;
            case "ACTION_SHIFT_FORCE":
                ShiftForce shiftForce = event.getShiftForce();
                String shiftTitle = shiftForce.getTitle();
                boolean force = shiftForce.isForce();
                String message = shiftForce.getMessage();

                if (activity != null && activity.resumed) {
                    // The handler already runs on the main thread, where runOnUiThread executes
                    // the runnable at once rather than queueing it.
                    activity.runOnUiThread(new ShiftForceRunnable(this, shiftTitle, force, message));
                }
                break;
            case "ACTION_REFRESH_TAB":
                // Rebuilds the adapter and tab controller from scratch; see setupTabs.
                setupTabs();
                break;
            case "ACTINON_NAVIGAITON":
                String data = event.getData();
                // Relies on tabController having been built by setupTabs in onViewCreated. Data
                // values other than the two listed are ignored.
                if ("NEW_ORDER".equals(data)) {
                    tabController.selectTab("FOODBOOK");
                } else if ("REQUEST_SERVICE_OPEN".equals(data)) {
                    tabController.selectTab("O2O");
                    AppEvents.notifyO2oEvent();
                }
                break;
            case "ACTION_ALERT_O2O_BADGE":
                updateO2oBadge(event.getCount());
                break;
            case "ACTION_INVI_NOTIFI_O2O":
                // Hides the badge directly, without the null check updateO2oBadge applies.
                o2oBadge.setVisibility(View.GONE);
                break;
            case "SYN_BOOKING":
                String ms = event.getMessage();
                BookingSyncDialog dialogBook = new BookingSyncDialog(this, activity, ms);
                dialogBook.loadData();
                dialogBook.show();
                break;
            case "DELAY_TIME_ORDER":
                if (activity != null && activity.resumed) {
                    // Only the first waiting order is used; it is posted after 200 ms with mode 1,
                    // distinct from the deposit case's mode 0.
                    ArrayList<FoodbookOrder> orderList = OnlineOrderCache.getInstance(activity).getWaitingOrders();
                    if (orderList != null && !orderList.isEmpty())
                        order = orderList.get(0);
                    else
                        order = null;
                    if (order != null) {
                        handler.postDelayed(new DelayedOrderRunnable(this, order, 1), 200);
                    }
                }
                break;
            case "ACTION_PARTNER_CANCEL":
                String msPartner = event.getMessage();
                PartnerCancelDialog dialog = new PartnerCancelDialog(this, activity, msPartner);
                dialog.loadData();
                dialog.show();
                break;
            case "ACTION_ALERT_OD_ONLINE":
                int number = FoodbookOrderDao.getInstance().countWaitingConfirm();
                // The count is written even when zero, but the badge is then hidden, so 0 never
                // shows.
                onlineOrderBadge.setText(String.valueOf(number));
                if (number>0){
                    onlineOrderBadge.setVisibility(View.VISIBLE);
                }else{
                    onlineOrderBadge.setVisibility(View.GONE);
                }
                break;
            case "ACTION_EXPIRE_STORE":
                BaseActivity currentActivity = activity;
                long expireTime = App.getInstance().getPosData().getExpiryDate();
                long daysLeft = ExpiryUtil.getDaysUntilExpiry();
                if (ExpiryUtil.isExpired()) {
                    // The static flag keeps a second lock dialog from stacking on the first while
                    // it is visible.
                    if (DialogLockPosExpiredFragment.isShowing) {
                        break;
                    }
                    DialogFragment lockDialog = DialogLockPosExpiredFragment.newInstance(new RequestErrorHandler(currentActivity));
                    lockDialog.setCancelable(false);
                    lockDialog.show(currentActivity.getSupportFragmentManager(), ExpiryUtil.TAG);
                    DialogLockPosExpiredFragment.isShowing = true;
                    // The same action is re-posted after the lock dialog opens; when that delivery
                    // reaches this handler the store is still expired and isShowing is true, so it
                    // stops at the break above.
                    EventBus.getDefault().post(new ServerResponseEvent("ACTION_EXPIRE_STORE"));
                    break;
                }
                // warn during the last 15 days, at most once a day
                if (daysLeft <= 15L && daysLeft >= 0L) {
                    // The expiry time is stored in seconds and multiplied by 1000 for the
                    // formatter; both placeholders are filled before the daily check runs.
                    String expireMessage = App.getInstance().getStringRes(R.string.mess_expire)
                            .replace("#time", DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(Long.valueOf(expireTime * 1000L)))
                            .replace("#id", App.getInstance().getPosConfig().getStoreName());
                    long lastShown = App.getInstance().getPrefs().getLong("TIME_SHOW_EXPIRE", 0L);
                    // 86400000 ms is 24 hours. Example: last shown 10 hours ago gives 36000000 ms,
                    // under the limit, so no dialog. The stored time is only read here.
                    if (System.currentTimeMillis() - lastShown < 86400000L) {
                        break;
                    }
                    Dialog expireDialog = new ExpireDialog(currentActivity, currentActivity, expireMessage);
                    AnalyticsLogger.logEvent("warning", App.getInstance().getPosConfig().getBrandId());
                    expireDialog.show();
                }
                break;
            case "AUTO_CHANGE_CHAGRE_BILL":

                PaymentEvent paymentEvent = event.getPaymentEvent();

                PaymentTransaction2 tran = paymentEvent.getTransaction2();
                PaymentTransaction tranOld = paymentEvent.getTransaction();
                Sale sale=paymentEvent.getSale();
                boolean isAutoChange = paymentEvent.isAutoChange();
                String orTran=null;
                // When a sale is attached and either this fragment is not resumed or the payment
                // screen is open, the dialog is deferred: the sale's transaction id is queued (if
                // non-empty and the queue holds fewer than 20) for flushPendingMessages. A null
                // sale always shows the dialog immediately.
                if (sale!=null){
                    orTran=sale.getTranId();
                    if (!isResumed()||BaseChoosePayment.openState ==1){
                        if (!TextUtils.isEmpty(orTran)){
                            synchronized (pendingToastMessages) {
                                if (pendingToastMessages.size() < MAX_PENDING_TOAST) {
                                    pendingToastMessages.add(orTran);
                                }
                            }
                        }
                        break;
                    }
                }
                PaymentAutoAlertDialog mworker=new PaymentAutoAlertDialog(activity,tran,tranOld,sale,isAutoChange);
                mworker.show();

                break;

            case "ACTION_SHIP_NOTFOUND":
                OrderDetail orderShip=event.getFoodbookShip();
                // Plays the no-driver sound, converts the shipping order to a Sale, and opens the
                // delivery dialog with both forms.
                App.getInstance().getSoundManager().playNoDriver();
                Sale saleShip = ConverUtil.fromFoodbookOrder(orderShip);
                new DeliveryActionDialog(activity,saleShip,orderShip,activity, saleShip).show();
                break;

            case "ACTION_SCALE_ERROR":
                String mesage=event.getMessage();
                new SingleMessageDialog(activity,mesage).show();
                break;

            case "Action_SHIFT_BROAD_CAST":
                String mess1 = event.getMessage();
                // Only the "ERROR_SYN" message acts. The dialog appears at most once per 24 hours,
                // judged from the "KEY_ALERT_SYN" timestamp in preferences.
                if ("ERROR_SYN".equals(mess1)) {
                    long temp = preferences.getLong("KEY_ALERT_SYN", 0L);
                    if (System.currentTimeMillis() - temp < 86400000L) {
                        break;
                    } else {
                        SyncErrorDialog dialog2 = new SyncErrorDialog(this, activity);
                        dialog2.setMessage(R.string.btn_alert_hiden);
                        dialog2.show();
                    }
                }
                break;
        }
        long time2 = System.currentTimeMillis();
    }
    /**
     * Static accessors expose the tab controller and pager of a given instance; both are null
     * until onCreateView and setupTabs have run.
     */
    public static TabBarController getTabController(HomeFragment fragment){
        return fragment.tabController;
    }
    public static ViewPager getPager(HomeFragment fragment){
        return fragment.pager;
    }
    /**
     * Moves the pager to the profile tab before opening the category screen, so the profile tab is
     * current on return.
     */
    public static void openCateScreen(HomeFragment fragment){
        fragment.pager.setCurrentItem(getTabController(fragment).getProfileIndex());
        CateActivity.openShift(fragment.activity);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrintMissWarning(SaleItemsEvent event) {
        // Null or empty item lists show nothing; any exception from building or showing the dialog
        // is swallowed.
        try {
            if (event.getSaleItems() == null || event.getSaleItems().isEmpty()) return;
            PrintMissingWarningDialog dialog = new PrintMissingWarningDialog(getContext(), event.getSaleItems(), event.getSaleOrder());
            dialog.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Two deferred runs after each resume, mode 0 at 200 ms then mode 1 at 300 ms, so mode 0
        // always runs first.
        handler.postDelayed(new DelayedResumeRunnable(this, 0), 200);
        handler.postDelayed(new DelayedResumeRunnable(this, 1), 300);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registration comes after onCreateView has bound the views, so handlers that touch badges
        // find them set, and before setupTabs so tab refresh events are received from here on.
        EventBusUtils.registerSubscriber(this);
        setupTabs();
        updateConnectionIcon();

        UserSession userSession = App.getInstance().getLocalDataStore();

        // The reuse prompt appears only for a user who has both shift permissions, and only when
        // the open shift belongs to another user.
        if (userSession.hasPermission("SHIFT.VIEW") && userSession.hasPermission("SHIFT.REUSE")) {
            Shift shiftCurrent = App.getInstance().getShiftManager().getShift();
            if (shiftCurrent != null) {
                String userIdCurrent = userSession.getId();
                String curentUserId = shiftCurrent.getUserUid();
                if (!userIdCurrent.equals(curentUserId)) {
                    new ShiftReuseDialog(this, activity, shiftCurrent).show();
                }
            }

        }
        // The IAP250_DISPLAY device needs overlay permission before the second screen can start,
        // so the permission dialog is shown instead of starting it. Other devices ask for it only
        // when a static QR payment method exists.
        if ("IAP250_DISPLAY".equals(App.getInstance().getPosConfig().getDisplayDeviceType())) {
            if (!Settings.canDrawOverlays(activity)) {
                new OverlayPermissionDialog(this, activity).show();
            } else {

                ViceScreenManager.getInstance().postStart();
            }
        } else {
            if (!Settings.canDrawOverlays(activity) && PaymentMethod.loadStaticQr() != null) {
                new OverlayPermissionDialog(this, activity).show();
            }
        }
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        // The offline tab label becomes the localized prefix, a newline, then the store name; an
        // empty store name leaves the label untouched.
        if (!TextUtils.isEmpty(sessionInfo.getStoreName())) {
            String name = App.getInstance().getStringRes(R.string.nha_hang) + "\n" + sessionInfo.getStoreName();
            offlineTabText.setText(name);

        }

        PosSettings setting = PosHelper.settings();

        // With O2O enabled, the badge is seeded from the app's sync status and an alert check is
        // triggered with the "home-resume" tag.
        if (setting != null && setting.isEnableO2o()) {
            int number=App.getInstance().getSyncStatus();
            updateO2oBadge(number);
            O2oAlertBusiness.getInstance().triggerAlert("home-resume");
        }
    }
    /**
     * On device type two the badge text comes from the "KEYKDSNOTI" preference string, and an
     * empty value hides it. Otherwise the count comes from the DAO: mode 1 counts only this
     * device's code, any other mode counts all pending entries. Example: mode 1 with 3 entries for
     * this device shows "3" when the KDS tab is enabled, and a count of 0 hides the badge.
     */
    public final void updateKdsBadge() {
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        int total = DEFAULT_VALUE;
        PosSettings setting = sessionInfo.getSettings();
        int tabKdsMode = setting.getTabKdsMode();
        if (setting.isDeviceTypeTwo()) {
            if (setting.isEnableTabKds()) {
                String value = preferences.getString("KEYKDSNOTI", "");
                if (TextUtils.isEmpty(value)) {
                    kdsBadge.setVisibility(View.GONE);
                } else {
                    kdsBadge.setVisibility(View.VISIBLE);
                    kdsBadge.setText(value);
                }
            } else {
                kdsBadge.setVisibility(View.GONE);
            }
        } else {
            if (tabKdsMode == 1) {
                total = orderCounter.countByDevice(sessionInfo.getDeviceCode());
            } else {
                total = orderCounter.countPending();
            }
            if (setting.isEnableTabKds() && total > DEFAULT_VALUE) {
                kdsBadge.setVisibility(View.VISIBLE);
                kdsBadge.setText("" + total);
            } else {
                kdsBadge.setVisibility(View.GONE);
            }
        }
    }

    public final void setupTabs() {
        // Old listeners are cleared first so repeated rebuilds do not leave earlier page listeners
        // attached to the pager.
        pager.clearOnPageChangeListeners();
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab's fragment reaches
        // RESUMED; the others stay STARTED.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, activity);
        pager.setAdapter(pagerAdapter);
        // Tabs must be loaded before the controller is created, because the controller receives
        // the adapter's tab list.
        pagerAdapter.reloadTabs();

        tabController = new TabBarController(rootView, pager, activity, pagerAdapter.getTabs());
        updateKdsBadge();
    }

    /**
     * Device type one is checked before type two. In local (non-net) mode a state of 0 only swaps
     * the image, while 2 and all other values also make the icon visible, so a hidden icon stays
     * hidden on disconnect.
     */
    public final void updateConnectionIcon() {
        PosSettings setting = PosHelper.settings();

        if (setting.isDeviceTypeOne()) {
            if (!KeyboardUtils.isNetMode()) {
                int statusSocket = SocketEventHandler.connectState;
                if (statusSocket == 0) {
                    connectStateIcon.setImageResource(R.drawable.state_server_disconnected);
                } else if (statusSocket == 2) {
                    connectStateIcon.setVisibility(View.VISIBLE);
                    connectStateIcon.setImageResource(R.drawable.state_server_connected);
                } else {
                    connectStateIcon.setVisibility(View.VISIBLE);
                    connectStateIcon.setImageResource(R.drawable.state_server_connecting);
                }
            } else {
                // Net mode reads the second handler's state; values other than 0, 1 and 2 leave
                // the current image unchanged.
                int v = SocketEventHandler2.connectionState;
                if (v == 0) {
                    connectStateIcon.setImageResource(R.drawable.state_disconnected);
                } else if (v == 1) {
                    connectStateIcon.setImageResource(R.drawable.state_connecting);
                } else if (v == 2) {
                    connectStateIcon.setImageResource(R.drawable.state_connected);
                }
            }

        } else if (setting.isDeviceTypeTwo()) {
            // In this branch, the state is read from LocalServerClient.
            if (!KeyboardUtils.isNetMode()) {
                int state = LocalServerClient.connectionState;
                if (state == 0) {
                    connectStateIcon.setImageResource(R.drawable.state_server_disconnected);
                } else if (state == 2) {
                    connectStateIcon.setVisibility(View.VISIBLE);
                    connectStateIcon.setImageResource(R.drawable.state_server_connected);
                } else {
                    connectStateIcon.setVisibility(View.VISIBLE);
                    connectStateIcon.setImageResource(R.drawable.state_server_connecting);
                }
            } else {
                int v = SocketEventHandler2.connectionState;
                if (v == 0) {
                    connectStateIcon.setImageResource(R.drawable.state_disconnected);
                } else if (v == 1) {
                    connectStateIcon.setImageResource(R.drawable.state_connecting);
                } else if (v == 2) {
                    connectStateIcon.setImageResource(R.drawable.state_connected);
                }
            }
        } else {
            // Devices of neither type read the first handler's state with the plain icons and
            // never change visibility; unknown values leave the image as it was.
            int state = SocketEventHandler.connectState;
            if (state == 0) {
                connectStateIcon.setImageResource(R.drawable.state_disconnected);
            } else if (state == 1) {
                connectStateIcon.setImageResource(R.drawable.state_connecting);

            } else if (state == 2) {
                connectStateIcon.setImageResource(R.drawable.state_connected);
            }
        }
    }
}
