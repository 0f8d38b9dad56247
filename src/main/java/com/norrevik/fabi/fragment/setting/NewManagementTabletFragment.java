/*
 * Builds the tablet management dashboard: a header with the signed-in user, store, licence expiry,
 * device and network details, the current shift, sync and reload controls, recent static-QR
 * payments and a grid of feature tiles. onCreate captures the session, store data, DAOs and the
 * API service; onCreateView binds the views; onViewCreated attaches click listeners and the grid
 * adapter; onResume, which Android runs after those, refreshes every label and rebuilds the tile
 * list for the user's role. Static helpers take the fragment as their first argument and use its
 * private fields to open screens, show dialogs or send requests, and onMenuItemClick routes a
 * tapped tile by its type key, checking permissions or licence expiry for some tiles. Between
 * onCreate and onDestroy the fragment is an EventBus subscriber, so shift broadcasts refresh the
 * shift panel and payment-method events refresh the QR log badge.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.CateLauncher;
import com.norrevik.fabi.activities.WebViewChatBotActivity;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.adapter.NumberedMenuAdapter;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.QrBillCreator;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DiscountDao;
import com.norrevik.fabi.database.PackageDao;
import com.norrevik.fabi.database.RevisionDao;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.pref.QrStaticOrderCache;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.adcampaigns.DialogAdCampaignsFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.debt.SupportClickListener;
import com.norrevik.fabi.fragment.dialog.DialogSetupQrMomoStaticQrFragment;
import com.norrevik.fabi.fragment.paymentmethod.CreateMoMoAIOFragment;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.holder.payment.AlertPaymentHolder;
import com.norrevik.fabi.model.adcampaigns.Campaign;
import com.norrevik.fabi.model.adcampaigns.CampaignTrackingEvent;
import com.norrevik.fabi.model.eventbus.PaymentMethodEvent;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.menu.MenuItem2;
import com.norrevik.fabi.model.other.ChangePasswordRequest;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.ExpiryUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.NetworkUtil;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.vicescreen.DualScreenActivity;
import app.account.Role;
import app.account.SavedSession;
import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.report2.Shift;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.norrevik.fabi.util.PosHelper;

public class NewManagementTabletFragment extends BaseFragment {

    /**
     * Tile type keys stored in each MenuItem2 built by onResume and matched by the switch in
     * onMenuItemClick; a key added to the menu without a matching case falls to the default branch
     * and does nothing when tapped.
     */
    public static final String KEY_MENU_MANAGER = "MENU_MANAGER";
    public static final String KEY_PAYMENT_METHOD = "PAYMENT_METHOD";
    public static final String KEY_REPORT = "REPORT";
    public static final String KEY_SETTING = "SETTING";
    public static final String KEY_SHIFT_MANAGE = "SHIFT_MANAGE";
    public static final String KEY_FEEDBACKS = "FEEDBACKS";
    public static final String KEY_PRINTER_MANAGE = "PRINTER_MANAGE";
    public static final String KEY_SALE_PROGRAM = "SALE_PROGRAM";
    public static final String KEY_AREA_MANAGE = "AREA_MANAGE";
    public static final String KEY_SOURCE_MANAGE = "SOURCE_MANAGE";
    public static final String KEY_STORE_INFO = "STORE_INFO";
    public static final String KEY_ORDER_HISTORY = "ORDER_HISTORY";
    public static final String KEY_CASH_MANAGE = "CASH_MANAGE";
    public static final String KEY_OUT_OF_FOOD = "OUT_OF_FOOD";
    public static final String KEY_DEBT_MANAGEMENT = "DEBT_MANAGEMENT";
    public static final String KEY_DEPOSIT_MANAGEMENT = "DEPOSIT_MANAGEMENT";
    public static final String KEY_CAN_TEEN_MANAGEMENT = "CAN_TEEN_MANAGEMENT";
    public static final String KEY_CONNECTION_MANAGEMENT = "CONNECTION_MANAGEMENT";
    public static final String KEY_DUAL_SCREEN = "DUAL_SCREEN";
    public static final String KEY_EXPORT_VAT = "EXPORT_VAT";
    public static final String KEY_EXPORT_BARCODE = "EXPORT_BARCODE";
    public static final String KEY_DEVICE_MANAGEMENT = "DEVICE_MANAGEMENT";
    public static final String KEY_DELI_MANAGEMENT = "DELI_MANAGEMENT";
    public static final String KEY_SCALE_MANAGE = "SCALE_MANAGE";
    public static final String KEY_QR_PAY_LOG = "QR_PAY_LOG";
    public static final String KEY_ITEM_SERVICE_LOG = "ITEM_SERVICE_LOG";

    /**
     * Created once in onCreate from the shared Retrofit client; changePassword, revokeToken and
     * trackAdView all send their requests through it.
     */
    private PosApiService apiService;
    /**
     * Assigned only in onResume, so it is null until the first resume; the connection tile in
     * onMenuItemClick reads it directly and depends on that resume having run.
     */
    private PosSettings posSettings;
    /**
     * User session captured once in onCreate; onResume and updateShiftInfo read the display name,
     * role and permissions from this same object.
     */
    private SavedSession sessionInfo;
    private StoreInfo storeInfo;
    /**
     * The store's extra data, re-read on every onResume; its delivery-tab flag and partner id
     * decide whether the delivery and VAT tiles are added.
     */
    private StoreConfig paymentConfig;
    /**
     * Its getAll result is counted and shown in the promotion summary with the combos label.
     */
    private PackageDao orderDao;
    private DiscountDao discountDao;
    /**
     * Its count of pending sync logs decides whether the sync button is enabled and fills the
     * record-count label.
     */
    private DataLogDataSource syncQueue;

    private TextView shiftCodeText;
    private TextView staffText;
    private TextView shiftTimeText;
    private TextView promotionText;
    private TextView menuDescText;
    private TextView shopSetupDescText;
    private View shiftLayout;
    private View saleProgramLayout;
    private View menuManagerLayout;
    private View shopSetupLayout;
    private View deviceInfoLayout;
    private View syncButton;
    private View reloadAllButton;
    private View appExitButton;
    private View unusedView;
    private View passwordButton;
    private TextView nameText;
    private TextView storeNameText;
    private TextView posIdText;
    private TextView addressText;
    private TextView timeSyncText;
    private TextView deviceText;
    private TextView ipLocalText;
    private TextView signOutText;
    private TextView recordCountText;
    private View viewShiftDetailButton;
    private View openShiftButton;
    private View openSupportButton;
    private SimpleDraweeView bannerImage;
    private View transactionMomoButton;
    private LinearLayout transactionListLayout;
    private View reportLayout;
    private TextView reportDescText;
    private RecyclerView menuRecyclerView;
    private NumberedMenuAdapter menuAdapter;
    private View renewButton;
    private View guideButton;
    private View onboardMomoLayout;
    private View activateNowButton;
    /**
     * Handed to the adapter in onViewCreated; onResume clears and refills it rather than assigning
     * a new list, so the field keeps pointing at that same object.
     */
    private ArrayList<MenuItem2> menuItems = new ArrayList<>();

    /**
     * Registered in a field initializer because activity-result launchers must be registered
     * before the fragment is started; registering later, for example in a click handler, throws at
     * runtime. Its result is delivered to a TabletResponseHandler built with this fragment and 2.
     */
    ActivityResultLauncher<Intent> overlayPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new TabletResponseHandler(this, 2)
    );

    /**
     * Shows the change-password dialog for the fragment and logs the event; the request itself is
     * sent by changePassword.
     */
    public static void showChangePasswordDialog(NewManagementTabletFragment fragment) {
        new SubmitDialog(fragment, fragment.activity).show();
        AnalyticsLogger.logEvent("POS_CHANGEPASS");
    }

    /**
     * The OK label is set before show so the dialog is displayed with it.
     */
    public static void showLogoutDialog(NewManagementTabletFragment fragment) {
        NewManagementTabletLogoutDialog logoutDialog = new NewManagementTabletLogoutDialog(fragment, fragment.activity);
        logoutDialog.setOkText(R.string.btn_ok);
        logoutDialog.show();
        AnalyticsLogger.logEvent("POS_LOGOUT");
    }

    public static void openShopSetting(NewManagementTabletFragment fragment) {
        CateLauncher.openCateByDevice(fragment.activity);
    }

    /**
     * Routes a tapped tile by its type string. Tiles tied to permissions toast mess_permission and
     * return when the session lacks the permission; the rest start an activity or open a
     * CateActivity screen.
     */
    public static void onMenuItemClick(NewManagementTabletFragment fragment, MenuItem2 item) {
        String type = item.getType();
        UserSession session = App.getInstance().getLocalDataStore();
        // Switching on a String throws NullPointerException when the type is null; every tile
        // built in onResume carries one of the KEY constants.
        switch (type) {
            case KEY_AREA_MANAGE:
                ManagementTabletActivity.start(fragment.activity);
                return;
            case KEY_REPORT:
                fragment.openReportScreen();
                return;
            case KEY_SETTING:
                if (!session.hasPermission("POS_STORE.VIEW")) {
                    ToastUtil.showToastResId(R.string.mess_permission);
                    return;
                }
                CateLauncher.openCateByDevice(fragment.activity);
                return;
            case KEY_SCALE_MANAGE: {
                Context context = fragment.activity;
                PosSettings settings = PosHelper.settings();
                Intent intent;
                // Picks the settings host for the device: POS mini uses CatePosMiniActivity,
                // device type two uses CatePhoneActivity, and everything else CateActivity; the
                // TYPE extra then selects the scale screen inside it.
                if (settings.isPosMini()) {
                    intent = new Intent(context, CatePosMiniActivity.class);
                } else if (settings.isDeviceTypeTwo() && settings.isDeviceTypeTwo()) {
                    intent = new Intent(context, CatePhoneActivity.class);
                } else {
                    intent = new Intent(context, CateActivity.class);
                }
                intent.putExtra("TYPE", CateActivity.TYPE_SCALE_CONFIG);
                context.startActivity(intent);
                return;
            }
            case KEY_DELI_MANAGEMENT:
                CateActivity.openDeliManagement(fragment.activity);
                return;
            case KEY_DEBT_MANAGEMENT: {
                // Debt management opens only with POS_DEBT.VIEW; the TYPE extra tells
                // ManagementTabletActivity which screen to show.
                if (!session.hasPermission("POS_DEBT.VIEW")) {
                    ToastUtil.showToastResId(R.string.mess_permission);
                    return;
                }
                Context context = fragment.activity;
                Intent intent = new Intent(context, ManagementTabletActivity.class);
                intent.putExtra("TYPE", ManagementTabletActivity.TYPE_DEBT);
                context.startActivity(intent);
                return;
            }
            case KEY_EXPORT_BARCODE:
                CateActivity.openExportBarcode(fragment.activity);
                return;
            case KEY_SHIFT_MANAGE:
                CateActivity.openShift(fragment.activity);
                return;
            case KEY_PAYMENT_METHOD:
                CateActivity.openPaymentMethod(fragment.activity);
                return;
            case KEY_ORDER_HISTORY:
                if (!session.hasPermission("POS_HISTORY.VIEW")) {
                    ToastUtil.showToastResId(R.string.mess_permission);
                    return;
                }
                CateActivity.openOrderHistory(fragment.activity);
                return;
            case KEY_DEPOSIT_MANAGEMENT: {
                Context context = fragment.activity;
                Intent intent = new Intent(context, ManagementTabletActivity.class);
                intent.putExtra("TYPE", ManagementTabletActivity.TYPE_DEPOSIT);
                context.startActivity(intent);
                return;
            }
            case KEY_CONNECTION_MANAGEMENT:
                // Needs CONNECT.VIEW and a device that is not type two according to the fragment's
                // posSettings; either failure shows the same permission toast, so type-two devices
                // never reach the connection screen from here.
                if (session.hasPermission("CONNECT.VIEW")) {
                    if (!fragment.posSettings.isDeviceTypeTwo()) {
                        Context context = fragment.activity;
                        PosSettings settings = PosHelper.settings();
                        Intent intent;
                        if (settings.isPosMini()) {
                            intent = new Intent(context, CatePosMiniActivity.class);
                        } else if (settings.isDeviceTypeTwo() && settings.isDeviceTypeTwo()) {
                            intent = new Intent(context, CatePhoneActivity.class);
                        } else {
                            intent = new Intent(context, CateActivity.class);
                        }
                        intent.putExtra("TYPE", CateActivity.TYPE_CONNECTION);
                        context.startActivity(intent);
                        return;
                    }
                    ToastUtil.showToastResId(R.string.mess_permission);
                    return;
                }
                ToastUtil.showToastResId(R.string.mess_permission);
                return;
            // An expired licence blocks the canteen. If a shift exists, the canteen opens only
            // when isShiftValid returns true. With no shift, an open-shift request is made and
            // CanteenShiftCallback handles what follows.
            case KEY_CAN_TEEN_MANAGEMENT:
                if (ExpiryUtil.isExpired()) {
                    ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
                    return;
                }
                if (App.getInstance().getShiftManager().getShift() != null) {
                    if (App.getInstance().getShiftManager().isShiftValid(fragment.activity)) {
                        CateActivity.openCanTeen(fragment.activity);
                    }
                    // Leaves the switch; if isShiftValid returns false nothing opens and nothing
                    // else happens here.
                    break;
                }
                App.getInstance().getShiftManager().checkShiftOpen(fragment.activity, false, new NullShiftCallback(fragment));
                return;
            case KEY_MENU_MANAGER:
                CateActivity.openMenuItemManage(fragment.activity);
                return;
            case KEY_OUT_OF_FOOD:
                if (session.hasPermission("OUT_OFF_STOCK.VIEW")) {
                    CateActivity.openOutOfFood(fragment.activity);
                    return;
                }
                PosHelper.toast(R.string.mess_permission);
                return;
            case KEY_PRINTER_MANAGE: {
                Context context = fragment.activity;
                Intent intent = new Intent(context, ManagementTabletActivity.class);
                intent.putExtra("TYPE", ManagementTabletActivity.TYPE_PRINTER);
                context.startActivity(intent);
                return;
            }
            case KEY_EXPORT_VAT: {
                if (!session.hasPermission("EXPORT_VAT.VIEW")) {
                    ToastUtil.showToastResId(R.string.mess_permission);
                    return;
                }
                Context context = fragment.activity;
                Intent intent = new Intent(context, ManagementTabletActivity.class);
                intent.putExtra("TYPE", ManagementTabletActivity.TYPE_VAT);
                context.startActivity(intent);
                return;
            }
            case KEY_DEVICE_MANAGEMENT: {
                Context context = fragment.activity;
                PosSettings settings = PosHelper.settings();
                Intent intent;
                if (settings.isPosMini()) {
                    intent = new Intent(context, CatePosMiniActivity.class);
                } else if (settings.isDeviceTypeTwo() && settings.isDeviceTypeTwo()) {
                    intent = new Intent(context, CatePhoneActivity.class);
                } else {
                    intent = new Intent(context, CateActivity.class);
                }
                intent.putExtra("TYPE", CateActivity.TYPE_DEVICE_MANAGEMENT);
                context.startActivity(intent);
                return;
            }
            case KEY_FEEDBACKS: {
                SessionInfo posConfig = App.getInstance().getPosConfig();
                UserSession localDataStore = App.getInstance().getLocalDataStore();
                // A signed-in user is required because the link below carries the session token,
                // email, phone and name.
                if (!localDataStore.isLoggedIn()) {
                    ToastUtil.showToastResId(R.string.auth_require);
                    return;
                }
                // Each placeholder in the template is replaced with its URI-encoded value, so
                // spaces, ampersands or a hash sign in a name or email cannot break the query
                // string or create a new placeholder for a later replace.
                String feedbackUrl = "https://share.vendor.example/feedback-and-support?productCode=FABI&app=FABI&companyId=#comId&token=#token&email=#email&phone=#phone&name=#name&store_id=#storeid"
                        .replace("#comId", Uri.encode(posConfig.getCompanyId()))
                        .replace("#email", Uri.encode(localDataStore.getEmail()))
                        .replace("#phone", Uri.encode(localDataStore.getPhone()))
                        .replace("#name", Uri.encode(localDataStore.getDisplayName()))
                        .replace("#token", Uri.encode(localDataStore.getToken()))
                        .replace("#storeid", Uri.encode(posConfig.getStoreId()));
                KeyboardUtils.openUrl(fragment.activity, feedbackUrl);
                AnalyticsLogger.logEvent("POS_FEEDBACK");
                return;
            }
            case KEY_QR_PAY_LOG:
                // Opens the settings host with tab index 0 selected.
                CateLauncher.openCateWithTab(fragment.activity, 0);
                return;
            case KEY_ITEM_SERVICE_LOG: {
                Context context = fragment.activity;
                Intent intent = new Intent(context, CateActivity.class);
                intent.putExtra("TYPE", CateActivity.TYPE_ITEM_SERVICE_LOG);
                context.startActivity(intent);
                return;
            }
            case KEY_STORE_INFO:
                CateActivity.openInfo(fragment.activity);
                return;
            case KEY_DUAL_SCREEN:
                // The dual-screen view needs the draw-over-other-apps permission; without it a
                // dialog is shown first, and requestOverlayPermission sends the user to the system
                // settings page.
                if (!Settings.canDrawOverlays(fragment.activity)) {
                    new NewManagementTabletPermissionDialog(fragment, fragment.activity).show();
                    return;
                }
                fragment.startActivity(new Intent(fragment.getActivity(), DualScreenActivity.class));
                return;
            case KEY_SOURCE_MANAGE:
                CateActivity.openSourceManage(fragment.activity);
                return;
            case KEY_SALE_PROGRAM:
                CateActivity.openSaleProgram(fragment.activity);
                return;
            case KEY_CASH_MANAGE:
                if (!session.hasPermission("CASH_IN_OUT.VIEW")) {
                    ToastUtil.showToastResId(R.string.mess_permission);
                    return;
                }
                CateActivity.openCashManagement(fragment.activity);
                return;
            // Any other type, including keys with no case here, is ignored.
            default:
                break;
        }
    }

    public static void openStoreInfo(NewManagementTabletFragment fragment) {
        CateActivity.openInfo(fragment.activity);
    }

    public static void showExitDialog(NewManagementTabletFragment fragment) {
        ExitConfirmDialog exitDialog = new ExitConfirmDialog(fragment, fragment.activity);
        exitDialog.setOkText(R.string.btn_ok);
        exitDialog.show();
        AnalyticsLogger.logEvent("POS_THOAT");
    }

    /**
     * Opening a shift from the header passes true to checkShiftOpen. The canteen path passes
     * false.
     */
    public static void openShift(NewManagementTabletFragment fragment) {
        App.getInstance().getShiftManager().checkShiftOpen(fragment.activity, true, new IdleShiftCallback(fragment));
    }

    public static void showMomoAioSetup(NewManagementTabletFragment fragment) {
        // Shows the MoMo all-in-one setup dialog through the host activity's fragment manager,
        // using the fragment's tag.
        CreateMoMoAIOFragment.newInstance(new MultiCallbackHandler(19))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static void openRenewal(NewManagementTabletFragment fragment) {
        KeyboardUtils.openRenewalPage(fragment.activity);
        // Records that the renewal page was entered from the header.
        AnalyticsLogger.logRenewEntry("header", false);
    }

    public static void openSupportChat(NewManagementTabletFragment fragment) {
        Context context = fragment.activity;
        UserSession localDataStore = App.getInstance().getLocalDataStore();
        StoreInfo posData = App.getInstance().getPosData();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        String chatLink;
        // A signed-in user must have a non-empty token, which goes into the chat link; otherwise a
        // login toast is shown and no chat opens.
        if (localDataStore.isLoggedIn()) {
            if (TextUtils.isEmpty(localDataStore.getToken())) {
                ToastUtil.showToastResId(R.string.chat_support_require_login);
                return;
            }
            chatLink = "https://chat.vendor.example/?token=" + Uri.encode(localDataStore.getToken());
        } else {
            // Without a sign-in, an id is built from the store id, email and device code joined by
            // hyphens, then URI-encoded as one query value.
            chatLink = "https://chat.vendor.example/?user_id=" + Uri.encode(posData.getFbStoreId() + "-" + localDataStore.getEmail() + "-" + posConfig.getDeviceCode());
        }
        Intent intent = new Intent(context, WebViewChatBotActivity.class);
        // NEW_TASK lets the chat activity start from whatever context the fragment's activity
        // field holds.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_DATA", chatLink);
        // A failure to start the chat activity is swallowed, so the tap simply does nothing.
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the fragment's activity field for callers outside this class; activityOf,
     * ownerActivity and baseActivityOf below return the same field.
     */
    public static BaseActivity hostActivity(NewManagementTabletFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity activityOf(NewManagementTabletFragment fragment) {
        return fragment.activity;
    }

    /**
     * Shows progress, then sends the change request; the new password is also sent as its
     * confirmation, so the caller supplies it once.
     */
    public static void changePassword(NewManagementTabletFragment fragment, String oldPassword, String newPassword) {
        fragment.showProgress(fragment.activity);
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setCurrentPassword(oldPassword);
        request.setNewPassword(newPassword);
        request.setConfirmPassword(newPassword);
        // The request is tied to the id of the signed-in user from the local data store.
        request.setUserUid(App.getInstance().getLocalDataStore().getId());
        // Two TabletResponseHandler instances, built with 4 and 5, receive the outcome through
        // ApiRequest.
        new ApiRequest().enqueue(
                fragment.apiService.changePassword(request),
                new TabletResponseHandler(fragment, 4),
                new TabletResponseHandler(fragment, 5));
    }

    /**
     * Opens the system overlay-permission page scoped to this app's package; the result returns
     * through overlayPermissionLauncher.
     */
    public static void requestOverlayPermission(NewManagementTabletFragment fragment) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + fragment.activity.getPackageName()));
        fragment.overlayPermissionLauncher.launch(intent);
    }

    public static BaseActivity ownerActivity(NewManagementTabletFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity baseActivityOf(NewManagementTabletFragment fragment) {
        return fragment.activity;
    }

    /**
     * Asks the server to log the token out only when one is stored; with a null token no request
     * is made.
     */
    public static void revokeToken(NewManagementTabletFragment fragment) {
        String token = App.getInstance().getLocalDataStore().getToken();
        if (token != null) {
            new ApiRequest().enqueue(
                    fragment.apiService.logoutUser(token),
                    new ShiftNewCallback(3),
                    new NoOpCallback(16));
        }
    }

    /**
     * Blocked with a renew-licence toast when the licence has expired; otherwise opens
     * ManagementTabletActivity with TYPE_ITEM_MANAGE.
     */
    public static void openShiftReport(NewManagementTabletFragment fragment) {
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        Context context = fragment.activity;
        Intent intent = new Intent(context, ManagementTabletActivity.class);
        intent.putExtra("TYPE", ManagementTabletActivity.TYPE_ITEM_MANAGE);
        context.startActivity(intent);
    }

    /**
     * Same expiry gate as openShiftReport, but opens ManagementTabletActivity with
     * TYPE_SALE_PROGRAM.
     */
    public static void openTransactionScreen(NewManagementTabletFragment fragment) {
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        Context context = fragment.activity;
        Intent intent = new Intent(context, ManagementTabletActivity.class);
        intent.putExtra("TYPE", ManagementTabletActivity.TYPE_SALE_PROGRAM);
        context.startActivity(intent);
    }

    /**
     * Resets local revisions and restarts the sync service so data is fetched again, then stamps
     * TIME_RELOAD_ALL.
     */
    public static void reloadAllData(NewManagementTabletFragment fragment) {
        RevisionDao.getInstance(null).resetLocalRevisions();
        AppEvents.startSyncService();
        // The timestamp is written before updateReloadAllState, so that call sees the fresh time
        // and dims the button at once for the next minute.
        fragment.preferences.putLong("TIME_RELOAD_ALL", System.currentTimeMillis());
        ToastUtil.showToastResId(R.string.loading);
        fragment.updateReloadAllState();
        AnalyticsLogger.logEvent("POS_RELOAD_ALL_DATA");
    }

    public static void openMomoTransactions(NewManagementTabletFragment fragment) {
        // Without a stored static QR the setup dialog is shown instead of the transaction screen.
        if (PaymentMethod.loadStaticQr() == null) {
            new DialogSetupQrMomoStaticQrFragment().show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            return;
        }
        Context context = fragment.activity;
        Intent intent = new Intent(context, CateActivity.class);
        intent.putExtra("TYPE", CateActivity.TYPE_DIALOG_MOMO);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs after the user returns from the overlay settings page: if the permission is still
     * missing the explanation dialog is shown again, otherwise DualScreenActivity starts.
     */
    public static void onOverlayPermissionResult(NewManagementTabletFragment fragment, ActivityResult result) {
        if (!Settings.canDrawOverlays(fragment.activity)) {
            if (!Settings.canDrawOverlays(fragment.activity)) {
                new NewManagementTabletPermissionDialog(fragment, fragment.activity).show();
            } else {
                fragment.startActivity(new Intent(fragment.getActivity(), DualScreenActivity.class));
            }
        } else {
            fragment.startActivity(new Intent(fragment.getActivity(), DualScreenActivity.class));
        }
        Objects.toString(result);
    }

    public static void openShiftHistory(NewManagementTabletFragment fragment) {
        CateActivity.openShiftHistory(fragment.activity);
    }

    /**
     * The toast is shown and TIME_DELAY_SYN is reset to 0 before the sync service is started.
     */
    public static void syncData(NewManagementTabletFragment fragment) {
        ToastUtil.showToastResId(R.string.syncing);
        fragment.preferences.putLong("TIME_DELAY_SYN", 0L);
        SynService.startSyncService(fragment.activity);
        AnalyticsLogger.logEvent("POS_SYN_DATA");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_managerment_table_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here is paired with unregistration in onDestroy, so events reach the
        // fragment for its whole life, including while it is in the background.
        super.onCreate(savedInstanceState);
        EventBusUtils.registerSubscriber(this);
        // A fresh PosApiService proxy is made from the shared Retrofit instance for each fragment
        // instance.
        apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        sessionInfo = App.getInstance().getLocalDataStore();
        storeInfo = App.getInstance().getPosData();
        orderDao = PackageDao.getInstance(activity);
        discountDao = DiscountDao.getInstance(activity);
        syncQueue = DataLogDataSource.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root comes from BaseFragment; every view below is looked up by id on it and kept in
        // a field for onResume and onViewCreated.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        nameText = rootView.findViewById(R.id.name);
        passwordButton = rootView.findViewById(R.id.password);
        storeNameText = rootView.findViewById(R.id.store_name);
        posIdText = rootView.findViewById(R.id.pos_id);
        menuRecyclerView = rootView.findViewById(R.id.list_menus);
        // Tiles are laid out four per row.
        menuRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        addressText = rootView.findViewById(R.id.adress);
        timeSyncText = rootView.findViewById(R.id.time_sync);
        ipLocalText = rootView.findViewById(R.id.ip_local);
        deviceText = rootView.findViewById(R.id.device);
        shiftCodeText = rootView.findViewById(R.id.maca);
        staffText = rootView.findViewById(R.id.nhanvien);
        shiftTimeText = rootView.findViewById(R.id.time);
        promotionText = rootView.findViewById(R.id.des_promotion);
        menuDescText = rootView.findViewById(R.id.des_menu);
        shopSetupDescText = rootView.findViewById(R.id.des_shop_setup);
        shiftLayout = rootView.findViewById(R.id.shift);
        saleProgramLayout = rootView.findViewById(R.id.sale_program);
        menuManagerLayout = rootView.findViewById(R.id.menu_manager);
        shopSetupLayout = rootView.findViewById(R.id.layout_shop_setup);
        deviceInfoLayout = rootView.findViewById(R.id.device_info);
        syncButton = rootView.findViewById(R.id.btn_syn);
        reloadAllButton = rootView.findViewById(R.id.btn_reload_all);
        appExitButton = rootView.findViewById(R.id.app_exit);
        recordCountText = rootView.findViewById(R.id.ban_ghi);
        signOutText = rootView.findViewById(R.id.sign_out);
        viewShiftDetailButton = rootView.findViewById(R.id.view_shift_detail);
        openShiftButton = rootView.findViewById(R.id.open_shift);
        openSupportButton = rootView.findViewById(R.id.open_support);
        bannerImage = rootView.findViewById(R.id.banner);
        transactionMomoButton = rootView.findViewById(R.id.transaction_momo);
        transactionListLayout = rootView.findViewById(R.id.list_transaction);
        reportLayout = rootView.findViewById(R.id.layout_report);
        reportDescText = rootView.findViewById(R.id.des_report);
        renewButton = rootView.findViewById(R.id.renew);
        guideButton = rootView.findViewById(R.id.hdsd);
        onboardMomoLayout = rootView.findViewById(R.id.layout_onboard_momo);
        activateNowButton = rootView.findViewById(R.id.activate_now);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate.
        EventBusUtils.unregisterSubscriber(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHomeFragment(ServerResponseEvent event) {
        if (event.getAction().equals("Action_SHIFT_BROAD_CAST")) {
            updateShiftInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventQrReconOrphan(PaymentMethodEvent event) {
        updateQrPayLogCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so a change of device type or dual-screen setting is picked up.
        posSettings = PosHelper.settings();
        paymentConfig = storeInfo.getExtraData();
        Role userRole = sessionInfo.getUserRole();

        // For example a display name and role name produce a label of the form "name - role".
        String userNameRole = sessionInfo.getDisplayName() + " - " + userRole.getRoleName();
        nameText.setText(userNameRole);

        // The banner is only replaced when a cover URL is stored; an empty value leaves whatever
        // image the view already has.
        String coverImage = preferences.getString("pos_cover_comuni", "");
        if (!TextUtils.isEmpty(coverImage)) {
            bannerImage.setImageURI(coverImage);
        }

        String menuDesc = App.getInstance().getStringRes(R.string.items) + ",  " + App.getInstance().getStringRes(R.string.categories) + ",  " + App.getInstance().getStringRes(R.string.customization) + ",  " + App.getInstance().getStringRes(R.string.sales_interface) + "...";
        menuDescText.setText(menuDesc);

        String shopSetupDesc = App.getInstance().getStringRes(R.string.languages) + "\n" + App.getInstance().getStringRes(R.string.tien_ich) + "...";
        shopSetupDescText.setText(shopSetupDesc);

        // The guide button is visible only when the KEY_SUPPORT_CHAT value read with getInt(1,
        // ...) equals 1.
        if (App.getInstance().getPrefs().getInt(1, "KEY_SUPPORT_CHAT") != 1) {
            guideButton.setVisibility(View.GONE);
        } else {
            guideButton.setVisibility(View.VISIBLE);
        }

        updateReloadAllState();
        storeNameText.setText(storeInfo.getStoreName());
        addressText.setText(storeInfo.getAddress());

        StringBuilder posIdInfo = new StringBuilder();
        // Builds an HTML line with the store id and expiry date in bold, rendered by setHtmlText.
        PosHelper.appendLabel(R.string.store_id_support, "<b> ", posIdInfo);
        posIdInfo.append(storeInfo.getFbStoreId()).append("</b>, ")
                .append(App.getInstance().getStringRes(R.string.time_expire)).append(": <b>");
        // The expiry is stored in seconds and formatted in milliseconds; multiplying by a long
        // literal avoids int overflow, so 86400 seconds becomes 86400000 milliseconds.
        long expiryDate = storeInfo.getExpiryDate() * 1000L;
        posIdInfo.append(DateUtils.DATE_DASH_FORMAT.format(expiryDate)).append("</b>");
        String posIdString = posIdInfo.toString();
        KeyboardUtils.setHtmlText(posIdText, posIdString);

        int recordCount = syncQueue.countSyncLogs();

        // With no queued sync records, the sync button is dimmed to half alpha and disabled; it is
        // enabled while records wait.
        if (recordCount == 0) {
            syncButton.setEnabled(false);
            syncButton.setAlpha(0.5f);
        } else {
            syncButton.setEnabled(true);
            syncButton.setAlpha(1f);
        }

        String syncText = activity.getString(R.string.record);
        // The record string contains a #sale placeholder replaced by the count; with 3 pending
        // logs it reads the status label followed by that string with 3 in place of #sale.
        String formatedSynText = activity.getString(R.string.trang_thai_dongbo) + " " + syncText.replace("#sale", "" + recordCount);
        recordCountText.setText(formatedSynText);

        boolean deliveryEnabled = paymentConfig.isTabDeliveryEnabled();
        // Cleared before rebuilding so repeated resumes do not duplicate tiles.
        menuItems.clear();

        // Owners get a fixed list of seven tiles; every other role gets the longer list below,
        // parts of which depend on store and device settings.
        if (sessionInfo.isOwnerRole()) {
            menuItems.add(new MenuItem2(R.drawable.icon_payment, App.getInstance().getStringRes(R.string.deposit_and_booking), KEY_DEPOSIT_MANAGEMENT));
            menuItems.add(new MenuItem2(R.drawable.icon_printer, App.getInstance().getStringRes(R.string.cau_hinh_mayin), KEY_PRINTER_MANAGE));
            menuItems.add(new MenuItem2(R.drawable.icon_shop_setup, App.getInstance().getStringRes(R.string.shop_setup), KEY_SETTING));
            menuItems.add(new MenuItem2(R.drawable.icon_store, App.getInstance().getStringRes(R.string.store_info), KEY_STORE_INFO));
            menuItems.add(new MenuItem2(R.drawable.icon_store, App.getInstance().getStringRes(R.string.order_history), KEY_ORDER_HISTORY));
            menuItems.add(new MenuItem2(R.drawable.ic_cash_manage, App.getInstance().getStringRes(R.string.cash_manager), KEY_CASH_MANAGE));
            menuItems.add(new MenuItem2(R.drawable.icon_out_of_food, App.getInstance().getStringRes(R.string.out_of_food), KEY_OUT_OF_FOOD));
        } else {
            menuItems.add(new MenuItem2(R.drawable.icon_feedback, App.getInstance().getStringRes(R.string.feedback), KEY_FEEDBACKS));
            menuItems.add(new MenuItem2(R.drawable.icon_device, App.getInstance().getStringRes(R.string.connection_management), KEY_CONNECTION_MANAGEMENT));
            // The delivery tile appears only when the store enables the delivery tab.
            if (deliveryEnabled) {
                menuItems.add(new MenuItem2(R.drawable.icon_deli, App.getInstance().getStringRes(R.string.deli_management), KEY_DELI_MANAGEMENT));
            }

            menuItems.add(new MenuItem2(R.drawable.icon_payment, App.getInstance().getStringRes(R.string.deposit_and_booking), KEY_DEPOSIT_MANAGEMENT));
            menuItems.add(new MenuItem2(R.drawable.icon_shift, App.getInstance().getStringRes(R.string.can_teen_management), KEY_CAN_TEEN_MANAGEMENT));
            menuItems.add(new MenuItem2(R.drawable.icon_payment, App.getInstance().getStringRes(R.string.payment_method), KEY_PAYMENT_METHOD));
            menuItems.add(new MenuItem2(R.drawable.icon_printer, App.getInstance().getStringRes(R.string.cau_hinh_mayin), KEY_PRINTER_MANAGE));
            menuItems.add(new MenuItem2(R.drawable.icon_area, App.getInstance().getStringRes(R.string.area_manage), KEY_AREA_MANAGE));

            menuItems.add(new MenuItem2(R.drawable.icon_store, App.getInstance().getStringRes(R.string.source_table_manage), KEY_SOURCE_MANAGE));
            menuItems.add(new MenuItem2(R.drawable.icon_out_of_food, App.getInstance().getStringRes(R.string.out_of_food), KEY_OUT_OF_FOOD));

            // The dual-screen tile appears only when dual screen is enabled in POS settings.
            if (posSettings.isDualScreenEnable()) {
                menuItems.add(new MenuItem2(R.drawable.icon_device, App.getInstance().getStringRes(R.string.config_dual_screen), KEY_DUAL_SCREEN));
            }
            menuItems.add(new MenuItem2(R.drawable.icon_store, App.getInstance().getStringRes(R.string.order_history), KEY_ORDER_HISTORY));
            menuItems.add(new MenuItem2(R.drawable.ic_cash_manage, App.getInstance().getStringRes(R.string.cash_manager), KEY_CASH_MANAGE));
            menuItems.add(new MenuItem2(R.drawable.icon_printer, App.getInstance().getStringRes(R.string.export_bar_code), KEY_EXPORT_BARCODE));
            menuItems.add(new MenuItem2(R.drawable.icon_check_sales_channel, App.getInstance().getStringRes(R.string.debt_management), KEY_DEBT_MANAGEMENT));
            // VAT export appears only when the store has a partner id.
            if (!TextUtils.isEmpty(paymentConfig.getPartnerId())) {
                menuItems.add(new MenuItem2(R.drawable.icon_store, App.getInstance().getStringRes(R.string.xuat_vat), KEY_EXPORT_VAT));
            }
            menuItems.add(new MenuItem2(R.drawable.icon_device, App.getInstance().getStringRes(R.string.device_manager), KEY_DEVICE_MANAGEMENT));
            menuItems.add(new MenuItem2(R.drawable.icon_scale, App.getInstance().getStringRes(R.string.scale_title), KEY_SCALE_MANAGE));
            // The QR payment log tile, the only tile that gets a badge, appears only in auto-check
            // or local QR mode; owners never get it.
            if (QrBillCreator.isAutoCheckOrLocalMode()) {
                menuItems.add(new MenuItem2(R.drawable.icon_log_qr_payment, App.getInstance().getStringRes(R.string.qr_recon_entry_button), KEY_QR_PAY_LOG));
            }
            SessionInfo posConfig = App.getInstance().getPosConfig();
            // The service-item log tile needs both the service-item setting and an initialized
            // App.
            if (posConfig.getSettings().isEnableServiceItem() && App.isInitialized()) {
                menuItems.add(new MenuItem2(R.drawable.icon_log_qr_payment, App.getInstance().getStringRes(R.string.item_service_log_entry), KEY_ITEM_SERVICE_LOG));
            }
        }

        // The adapter is created in onViewCreated, which normally runs before onResume; the null
        // check covers a resume without it.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }

        String ipAddresses;
        // Device type two also shows the POS server address next to the local addresses.
        if (posSettings.isDeviceTypeTwo()) {
            ipAddresses = getString(R.string.ip_local) + "" + NetworkUtil.getLocalIpAddresses() + " - Pos Server (" + posSettings.getServerIp() + ")";
            ipLocalText.setText(ipAddresses);
        } else {
            ipAddresses = getString(R.string.ip_local) + " " + NetworkUtil.getLocalIpAddresses();
            ipLocalText.setText(ipAddresses);
        }

        StringBuilder timeSyncStringBuilder = new StringBuilder();
        PosHelper.appendLabel(R.string.time, ": ", timeSyncStringBuilder);
        // Shows the current time with the short standard-time zone name, since false asks for the
        // non-daylight name.
        timeSyncStringBuilder.append(DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(System.currentTimeMillis())).append(" - ").append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        timeSyncText.setText(timeSyncStringBuilder.toString());

        // Reads this app's own version name and code; the NameNotFoundException branch only prints
        // the trace and leaves the device label unchanged.
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            String versionString = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
            String appVersionInfo = App.getInstance().getStringRes(R.string.device_code_pos) + " <b>" + App.getInstance().getPosConfig().getDeviceCode() + "</b> | " + App.getInstance().getStringRes(R.string.version) + ": <b>" + versionString + " Release - 4092</b>";
            KeyboardUtils.setHtmlText(deviceText, appVersionInfo);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
        }

        updateShiftInfo();

        // Counts combos from the package DAO and discounts from the discount DAO for the promotion
        // summary.
        ArrayList orders = orderDao.getAll();
        ArrayList discounts = discountDao.findAllOrdered();
        int orderCount = orders.size();
        String promotionInfo = discounts.size() + " " + App.getInstance().getStringRes(R.string.discount) + "\n" + orderCount + " " + App.getInstance().getStringRes(R.string.combos);
        promotionText.setText(promotionInfo);

        ArrayList<PaymentResult> qrStatic = new QrStaticOrderCache().getOrders();
        ArrayList<String> dataToShow = new ArrayList<>();
        // Shows at most two static-QR amounts: none gives the no-transaction label, one or two
        // show each amount with a plus sign, and five orders show the first two amounts followed
        // by "...".
        if (qrStatic.isEmpty()) {
            dataToShow.add(App.getInstance().getStringRes(R.string.no_transaction));
        } else {
            if (qrStatic.size() == 1) {
                dataToShow.add("+" + CurrencyFormat.formatWithCurrency(qrStatic.get(0).getAmount()));
            } else if (qrStatic.size() == 2) {
                dataToShow.add("+" + CurrencyFormat.formatWithCurrency(qrStatic.get(0).getAmount()));
                dataToShow.add("+" + CurrencyFormat.formatWithCurrency(qrStatic.get(1).getAmount()));
            } else {
                dataToShow.add("+" + CurrencyFormat.formatWithCurrency(qrStatic.get(0).getAmount()));
                dataToShow.add("+" + CurrencyFormat.formatWithCurrency(qrStatic.get(1).getAmount()));
                dataToShow.add("...");
            }
        }

        LayoutInflater layoutInflater2 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Old rows are removed first so each resume shows only the current list.
        transactionListLayout.removeAllViews();

        for (int k = 0; k < dataToShow.size(); k++) {
            AlertPaymentHolder paymentItemView = new AlertPaymentHolder(activity);
            paymentItemView.inflate(layoutInflater2, null);
            paymentItemView.bind(dataToShow.get(k));
            transactionListLayout.addView(paymentItemView.getView());
        }

        String desReport;
        // The report description is shorter when a static QR is configured.
        if (PaymentMethod.loadStaticQr() != null) {
            desReport = App.getInstance().getStringRes(R.string.tong_doanh_thu) + "\n" + App.getInstance().getStringRes(R.string.promotion) + "...";
        } else {
            desReport = App.getInstance().getStringRes(R.string.tong_doanh_thu) + ", " + App.getInstance().getStringRes(R.string.promotion) + ", \n" + App.getInstance().getStringRes(R.string.source) + ", " + App.getInstance().getStringRes(R.string.mat_hang_ban_chay) + ", \n...";
        }
        reportDescText.setText(desReport);

        String posStoreUid = App.getInstance().getPosConfig().getStoreUid();

        // Ad campaigns are requested on every resume; two TabletResponseHandler instances, built
        // with 0 and 1, receive the result.
        new ApiRequest().enqueue(
                PosHelper.posApi().getAdCampaigns(posStoreUid),
                new TabletResponseHandler(this, 0),
                new TabletResponseHandler(this, 1));

        PaymentMethod paymentMethod = App.getInstance().getPosStore().getPaymentMethod("MOMO_QR_AIO");
        PaymentMethod staticQr = PaymentMethod.loadStaticQr();
        // The MoMo onboarding panel shows only when neither a MOMO_QR_AIO method nor a static QR
        // exists and the user is a manager or owner; in every other case it is hidden.
        if (paymentMethod == null && staticQr == null) {
            if (App.getInstance().getLocalDataStore() != null && App.getInstance().getLocalDataStore().isManagerOrOwner()) {
                onboardMomoLayout.setVisibility(View.VISIBLE);
            } else {
                onboardMomoLayout.setVisibility(View.GONE);
            }
        } else {
            onboardMomoLayout.setVisibility(View.GONE);
        }

        // Runs after the tile list is rebuilt, because the badge is stored on the new QR log tile.
        updateQrPayLogCount();
    }

    /**
     * Enables reload-all only when more than 60000 ms have passed since TIME_RELOAD_ALL; with no
     * stored time the default of 0 leaves it enabled. Within this class it is recomputed in
     * onResume and reloadAllData, so the button stays dimmed until one of those runs after the
     * minute.
     */
    public final void updateReloadAllState() {
        long timestamp = preferences.getLong("TIME_RELOAD_ALL", 0);
        // Example: reloading at t dims the button; at t plus 30000 ms it stays dimmed; at exactly
        // t plus 60000 ms it is still dimmed because the test is strict; from t plus 60001 ms it
        // is enabled.
        if (System.currentTimeMillis() - timestamp > 60 * 1000) {
            reloadAllButton.setAlpha(1f);
            reloadAllButton.setEnabled(true);
        } else {
            reloadAllButton.setAlpha(0.5f);
            reloadAllButton.setEnabled(false);
        }
    }

    /**
     * Fills the shift panel from the current shift, or with SHIFT.REUSE permission from the latest
     * shift when none is current; with no shift at all it hides the details and offers the
     * open-shift button.
     */
    public final void updateShiftInfo() {
        ShiftManager shiftManager = App.getInstance().getShiftManager();
        Shift shift = shiftManager.getShift();
        if (sessionInfo.hasPermission("SHIFT.REUSE") && shift == null) {
            shift = shiftManager.getShiftOrLatest();
        }
        if (shift != null) {
            StringBuilder shiftInfoBuilder = new StringBuilder();
            // Example: shift id 12 gives the shift-code label, a colon, a space and 12.
            shiftInfoBuilder.append(App.getInstance().getStringRes(R.string.ma_ca)).append(": ").append(shift.getShiftId());
            String shiftCode = shiftInfoBuilder.toString();
            shiftCodeText.setText(shiftCode);

            String userName = shift.getUserName();
            staffText.setText(userName);

            shiftCodeText.setVisibility(View.VISIBLE);
            staffText.setVisibility(View.VISIBLE);
            shiftTimeText.setVisibility(View.VISIBLE);
            openShiftButton.setVisibility(View.GONE);
            viewShiftDetailButton.setVisibility(View.VISIBLE);

            StringBuilder statusBuilder = new StringBuilder();
            statusBuilder.append(App.getInstance().getStringRes(R.string.gio_mo_ca)).append(": ").append(DateUtils.formatDateTimeText(shift.getStartDate())).append(" | ");
            boolean isOpening = shift.isOpening();
            // An open shift shows the start time and the open label; a closed one shows its start
            // and end times.
            if (isOpening) {
                statusBuilder.append(App.getInstance().getStringRes(R.string.dang_mo));
            } else {
                long endDate = shift.getEndDate();
                statusBuilder.append(DateUtils.formatDateTimeText(endDate));
            }
            String statusText = statusBuilder.toString();
            shiftTimeText.setText(statusText);
        } else {
            // With no shift the text is cleared as well as hidden, so stale values are not kept
            // for the next time the views are shown.
            openShiftButton.setVisibility(View.VISIBLE);
            viewShiftDetailButton.setVisibility(View.GONE);
            shiftCodeText.setText("");
            staffText.setText("");
            shiftTimeText.setText("");
            shiftCodeText.setVisibility(View.GONE);
            staffText.setVisibility(View.GONE);
            shiftTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the fetched campaigns and tracks at most one campaign of type 1 per call; other
     * types are skipped. Each viewed campaign's id and time are kept in preferences so the display
     * rules can tell whether it was already seen.
     */
    public final void showAdCampaigns(ArrayList<Campaign> campaigns) {
        if (campaigns != null && !campaigns.isEmpty()) {
            for (int campaignIndex = 0; campaignIndex < campaigns.size(); campaignIndex++) {
                Campaign currentCampaign = campaigns.get(campaignIndex);
                if (currentCampaign.getType() == 1) {
                    // Campaigns already shown are kept encrypted in preferences
                    String encodedLogged = preferences.getString("KEY_LIST_AD_CAMPAINS", "");
                    ArrayList<Campaign> loggedCampaigns = new ArrayList<>();

                    // A missing or unreadable stored list leaves an empty one, so every campaign
                    // is then treated as not yet viewed.
                    if (!TextUtils.isEmpty(encodedLogged)) {
                        try {
                            String decoded = KeyboardUtils.decode(encodedLogged);
                            loggedCampaigns = new Gson().fromJson(decoded, new TypeToken<List<Campaign>>() {
                            }.getType());
                        } catch (Exception ignored) {
                        }
                    }

                    boolean isAlreadyViewed = false;
                    if (!loggedCampaigns.isEmpty()) {
                        for (int i = 0; i < loggedCampaigns.size(); i++) {
                            Campaign logged = loggedCampaigns.get(i);
                            // On a match the stored view time is copied onto the fetched campaign,
                            // which carries no view time from the server.
                            if (currentCampaign.getId().equals(logged.getId())) {
                                isAlreadyViewed = true;
                                currentCampaign.setTime(logged.getTime());
                                // The old record is removed so that, if the campaign is shown now,
                                // a single updated record is added back below instead of a
                                // duplicate.
                                loggedCampaigns.remove(logged);
                                break;
                            }
                        }
                    }

                    // ONE_A_DAY campaigns show again when the day-of-year of the last view differs
                    // from today's or no view time is stored.
                    if ("ONE_A_DAY".equals(currentCampaign.getData().getRuleToDisplay())) {
                        long lastViewedTimestamp = currentCampaign.getTime();
                        Calendar currentCal = Calendar.getInstance();
                        currentCal.setTimeInMillis(System.currentTimeMillis());
                        Calendar lastViewedCal = Calendar.getInstance();
                        lastViewedCal.setTimeInMillis(lastViewedTimestamp);
                        int lastViewDay = lastViewedCal.get(Calendar.DAY_OF_YEAR);
                        int currentDay = currentCal.get(Calendar.DAY_OF_YEAR);
                        // Example: a last view on day 40 and today being day 41 shows the campaign
                        // and stamps the current time; a last view on day 41 skips it to the next
                        // campaign.
                        if (lastViewedTimestamp == 0 || currentDay != lastViewDay) {
                            currentCampaign.setTime(System.currentTimeMillis());
                            trackAdView(currentCampaign);
                        } else {
                            continue;
                        }
                    } else if (!isAlreadyViewed) {
                        trackAdView(currentCampaign);
                    } else {
                        continue;
                    }

                    // Only the id and view time are stored for each campaign, keeping the saved
                    // list small.
                    Campaign campaignRecord = new Campaign();
                    campaignRecord.setId(currentCampaign.getId());
                    campaignRecord.setTime(currentCampaign.getTime());
                    loggedCampaigns.add(campaignRecord);

                    // The list is serialised to JSON, encoded with KeyboardUtils.encode and saved
                    // under the same key it was read from.
                    String encryptedLog = KeyboardUtils.encode(new Gson().toJson(loggedCampaigns));
                    preferences.putString("KEY_LIST_AD_CAMPAINS", encryptedLog);
                    // Returning here stops after the first campaign that was tracked, so a single
                    // call shows one campaign.
                    return;
                }
            }
        }
    }

    /**
     * Sets the QR log tile's badge to the number of paid but unbilled QR reconciliation records.
     * Nothing happens before the adapter exists, outside auto-check or local QR mode, or when the
     * tile is not in the list.
     */
    public final void updateQrPayLogCount() {
        if (menuItems == null || menuAdapter == null || !QrBillCreator.isAutoCheckOrLocalMode()) {
            return;
        }
        int badgeCount = 0;
        try {
            // A failing lookup leaves the count at 0, which clears any badge.
            badgeCount = QrReconLogDao.getInstance(App.getInstance()).findPaidUnbilled().size();
        } catch (Exception ignored) {
        }
        for (MenuItem2 item : menuItems) {
            if (KEY_QR_PAY_LOG.equals(item.getType())) {
                // The adapter is refreshed only when the count changes, so repeated events with
                // the same count cause no redraw.
                if (item.getBadge() != badgeCount) {
                    item.setBadge(badgeCount);
                    menuAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    /**
     * Logs a campaign view locally, reports a VIEW event with the campaign, store id and email to
     * the server, then may show the campaign dialog.
     */
    public final void trackAdView(Campaign activitiesEntry) {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        AnalyticsLogger.logCampaignPopup("view", activitiesEntry);
        SessionInfo posConfigConfig = App.getInstance().getPosConfig();
        UserSession localDataStore = App.getInstance().getLocalDataStore();
        CampaignTrackingEvent action = new CampaignTrackingEvent();
        action.setCampaignUid(activitiesEntry.getId());
        action.setAction("VIEW");
        action.setCampaignName(activitiesEntry.getName());
        action.setListFbStoreId(posConfigConfig.getStoreId());
        action.setEmail(localDataStore.getEmail());
        // The NoOpCallback and ShiftNewCallback passed here receive the tracking request's
        // outcome; the dialog below does not wait for it.
        new ApiRequest().enqueue(
                apiService.trackAdCampaignEvent(action),
                new NoOpCallback(24),
                new ShiftNewCallback(5));

        // The campaign dialog is shown only for type 1 campaigns and only while the app has no
        // pending sync.
        if (!App.getInstance().isPendingSync() && activitiesEntry.getType() == 1) {
            DialogAdCampaignsFragment adDialog = DialogAdCampaignsFragment.newInstance(posConfig.getCompanyUid(), activitiesEntry, new ShiftNewCallback(4));
            adDialog.show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Checks licence expiry first and permission second, so an expired licence shows the renew
     * toast even to a user without report permission.
     */
    public final void openReportScreen() {
        boolean isExpired = ExpiryUtil.isExpired();
        if (isExpired) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
        } else {
            boolean hasPermission = PosHelper.hasPermission("POS_REPORT.VIEW");
            if (hasPermission) {
                CateActivity.openDashboard(activity);
            } else {
                PosHelper.toast(R.string.mess_permission);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        shiftLayout.setOnClickListener(new NewManagementTabletClickListener(this, 0));
        saleProgramLayout.setOnClickListener(new NewManagementTabletClickListener(this, 14));
        menuManagerLayout.setOnClickListener(new NewManagementTabletClickListener(this, 15));
        shopSetupLayout.setOnClickListener(new NewManagementTabletClickListener(this, 1));
        deviceInfoLayout.setOnClickListener(new NewManagementTabletClickListener(this, 2));
        reloadAllButton.setOnClickListener(new NewManagementTabletClickListener(this, 3));
        syncButton.setOnClickListener(new NewManagementTabletClickListener(this, 4));
        appExitButton.setOnClickListener(new NewManagementTabletClickListener(this, 5));
        passwordButton.setOnClickListener(new NewManagementTabletClickListener(this, 6));
        signOutText.setOnClickListener(new NewManagementTabletClickListener(this, 7));
        openShiftButton.setOnClickListener(new NewManagementTabletClickListener(this, 8));
        viewShiftDetailButton.setOnClickListener(new NewManagementTabletClickListener(this, 16));
        // The support button uses SupportClickListener with 3 and does not reference this
        // fragment.
        openSupportButton.setOnClickListener(new SupportClickListener(3));
        transactionMomoButton.setOnClickListener(new NewManagementTabletClickListener(this, 9));
        reportLayout.setOnClickListener(new NewManagementTabletClickListener(this, 10));
        renewButton.setOnClickListener(new NewManagementTabletClickListener(this, 11));
        guideButton.setOnClickListener(new NewManagementTabletClickListener(this, 12));
        activateNowButton.setOnClickListener(new NewManagementTabletClickListener(this, 13));
        // Tile taps go to a TabletResponseHandler built with 3; the adapter gets menuItems, which
        // onResume refills and then notifies.
        menuAdapter = new NumberedMenuAdapter(activity, menuItems, new TabletResponseHandler(this, 3));
        menuRecyclerView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
    }
}
