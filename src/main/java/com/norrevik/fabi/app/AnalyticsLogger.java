/*
 * Sends point-of-sale telemetry to two sinks: Firebase Analytics, and an in-app AnalyticsTracker
 * that receives every event and user property the helpers here forward. init must run first,
 * because it creates the Firebase handle that most helpers test before doing anything. Each log
 * helper builds an Android Bundle of string or numeric params and hands it to logFirebaseEvent.
 * That method strips sensitive keys, skips events that remote config switches off for Firebase,
 * and always forwards to the tracker. Nearly every helper catches its own exceptions, so logging
 * failures do not reach the calling screen or payment flow.
 */
package com.norrevik.fabi.app;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norrevik.fabi.bussiness.analytics.AnalyticsTracker;
import com.norrevik.fabi.bussiness.analytics.ContextFactory;
import com.norrevik.fabi.bussiness.analytics.DataMasker;
import com.norrevik.fabi.bussiness.analytics.EventFilter;
import com.norrevik.fabi.bussiness.analytics.RsaSealer;
import com.norrevik.fabi.bussiness.analytics.SeenKeyCache;
import com.norrevik.fabi.bussiness.analytics.SqliteErrors;
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.model.adcampaigns.Campaign;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.ServiceLicense;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.KeyboardUtils;

import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.config2.PrintAction;
import app.config2.PrinterDevice2;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AnalyticsLogger {

    /**
     * Null until init runs. Helpers that return early on null send nothing to either sink, while
     * helpers without that check still reach AnalyticsTracker through logFirebaseEvent.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    // Event names
    private static final String SALE_NEW_ERR_EVENT = "SALE_NEW_ERR";
    private static final String ERROR_TRACKING_EVENT = "ERROR_TRACKING";
    private static final String DATA_NULL_OR_EMPTY_OR_WRONG_EVENT = "DATA_NULL_OR_EMPTY_OR_WRONG";
    private static final String DATA_OBJECT_NULL_EVENT = "DATA_OBJECT_NULL";
    private static final String ORDER_DONE_EVENT = "ORDER_DONE";
    private static final String FABI_CALL_SHIP_FROM_POS_EVENT = "FABI_CALL_SHIP_FROM_POS";
    private static final String PRINTER_SCAN_LAN_EVENT = "PRINTER_SCAN_LAN";
    private static final String PDA_PAYMENT_EVENT = "PDA_PAYMENT";
    private static final String RESET_DEVICE_CLIENT_POS_EVENT = "RESET_DEVICE_CLIENT_POS";
    private static final String CHANGE_POINT_TO_VOUHCER_AMOUNT_EVENT = "CHANGE_POINT_TO_VOUHCER_AMOUNT";
    private static final String CHANGE_POINT_TO_VOUCHER_EVENT = "CHANGE_POINT_TO_VOUCHER";
    private static final String POS_MAIN_STALL_EVENT = "POS_MAIN_STALL";

    // Param keys
    private static final String KEY_COMPONENT = "component";
    private static final String KEY_FEATURE = "feature";
    private static final String KEY_ELEMENT = "element";
    private static final String KEY_VALUE = "value";
    private static final String KEY_ERROR_KIND = "error_kind";
    private static final String KEY_CALL_SITE = "call_site";
    private static final String KEY_DB_TABLE = "db_table";
    private static final String KEY_EXCEPTION = "exception";
    private static final String KEY_SQLITE_CODE = "sqlite_code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DETAIL = "detail";
    private static final String KEY_OUTCOME = "outcome";
    private static final String KEY_STEP = "step";
    private static final String KEY_ACTION = "action";
    private static final String KEY_PUSH_TYPE = "push_type";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PARTNER = "partner";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_ATTEMPT = "attempt";
    private static final String KEY_CONNECTION = "connection";
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_ORDER_NO = "order_no";
    private static final String KEY_KDS_CODE = "kds_code";
    private static final String KEY_PRINTER_NAME = "printer_name";
    private static final String KEY_QUEUED_AT = "queued_at";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_ACK_AT = "ack_at";
    private static final String KEY_TRANID = "tranid";
    private static final String KEY_WAIT_MS = "wait_ms";
    private static final String KEY_PRINT_BILL = "print_bill";
    private static final String KEY_REASON = "reason";
    private static final String KEY_MODEL = "model";
    private static final String KEY_SCREEN_TYPE = "screen_type";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_AREA_MANAGER = "area_manager";
    private static final String KEY_TYPE_APP = "type_app";
    private static final String KEY_MULTI_SOURCE = "multi_source";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_RECEIVE_ONLINE = "receive_online";
    private static final String KEY_DEVICE_CODE = "device_code";
    private static final String KEY_DUAL_SCREEN = "dual_screen";
    private static final String KEY_POSNAME = "posname";
    private static final String KEY_FORM_FACTOR = "form_factor";
    private static final String KEY_FB_STORE_ID = "fb_store_id";
    private static final String KEY_COUNT = "count";
    private static final String KEY_HTTP_CODE = "http_code";
    private static final String KEY_PAGE = "page";
    private static final String KEY_DUPLICATE = "duplicate";
    private static final String KEY_PAGE_SIZE = "page_size";
    private static final String KEY_ORDER_TYPE = "order_type";
    private static final String KEY_VOUCHER_CODE = "voucher_code";
    private static final String KEY_DISPLAY = "display";
    private static final String KEY_CAMPAIGN_TYPE = "campaign_type";
    private static final String KEY_PRODUCT = "product";
    private static final String KEY_BUYER_TYPE = "buyer_type";
    private static final String KEY_FROM_BANK = "from_bank";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_METHOD = "method";
    private static final String KEY_PHASE = "phase";
    private static final String KEY_PAYMENT_METHOD = "payment_method";
    private static final String KEY_PREVIOUS_METHOD = "previous_method";
    private static final String KEY_TRIGGER = "trigger";

    /**
     * One minute in milliseconds, compared against SystemClock.elapsedRealtime, so the refresh
     * interval is not affected by wall-clock changes.
     */
    private static final long OFF_EVENTS_FETCH_INTERVAL_MS = 60000L;

    /**
     * These names are public so they can be passed to the helpers that take an event name, such as
     * logReasonEvent, logAmountEvent, logTranAndReason and logSimpleEvent.
     */
    public static final String POS_CREATE_CASH_INOUT_EVENT = "POS_CREATE_CASH_INOUT";
    public static final String POS_PRESS_BACK_CONFIRM_ORDER_EVENT = "POS_PRESS_BACK_CONFIRM_ORDER";
    public static final String POS_MOMO_STATIC_POPUP_EVENT = "POS_MOMO_STATIC_POPUP";
    public static final String POS_CHECK_PDA_PAYMENT_EVENT = "POS_CHECK_PDA_PAYMENT";
    public static final String POS_PRESS_CONFIRM_ORDER_EVENT = "POS_PRESS_CONFIRM_ORDER";
    public static final String POS_MOMO_STATIC_PAY_EVENT = "POS_MOMO_STATIC_PAY";
    public static final String POS_COPY_SALE_EVENT = "POS_COPY_SALE";
    public static final String POS_SHIFT_24HOUR_EVENT = "POS_SHIFT_24HOUR";
    public static final String POS_MOMO_CHECK_BYPASS_EVENT = "POS_MOMO_CHECK_BYPASS";
    public static final String POS_SPLIT_BILL_EVENT = "POS_SPLIT_BILL";
    public static final String POS_RENDER_IMAGE_EVENT = "POS_RENDER_IMAGE";
    public static final String POS_O2O_CONFIRM_CLOUD_FAIL_EVENT = "POS_O2O_CONFIRM_CLOUD_FAIL";
    public static final String POS_QR_IPN_EVENT = "POS_QR_IPN";
    public static final String POS_QR_PAID_UNBILLED_EVENT = "POS_QR_PAID_UNBILLED";
    public static final String POS_O2O_WRITE_REJECT_EVENT = "POS_O2O_WRITE_REJECT";
    public static final String POS_VTS_CAMPAIGN_VIEW_EVENT = "POS_VTS_CAMPAIGN_VIEW";
    public static final String POS_QR_AMOUNT_MISMATCH_EVENT = "POS_QR_AMOUNT_MISMATCH";
    public static final String POS_O2O_TABLE_MISS_EVENT = "POS_O2O_TABLE_MISS";
    public static final String POS_EXPIRE_POPUP_EVENT = "POS_EXPIRE_POPUP";
    public static final String POS_QR_LOCK_TYPE_BLANK_EVENT = "POS_QR_LOCK_TYPE_BLANK";
    public static final String POS_O2O_TABLE_LOOSE_MATCH_EVENT = "POS_O2O_TABLE_LOOSE_MATCH";
    public static final String POS_CAMPAIGN_POPUP_EVENT = "POS_CAMPAIGN_POPUP";
    public static final String POS_QR_CREATE_UNKNOWN_QUEUED_EVENT = "POS_QR_CREATE_UNKNOWN_QUEUED";
    public static final String POS_O2O_TABLE_MISS_POPUP_EVENT = "POS_O2O_TABLE_MISS_POPUP";
    public static final String POS_EDC_SERIAL_MISSING_EVENT = "POS_EDC_SERIAL_MISSING";
    public static final String POS_PDANET_ACK_EVENT = "POS_PDANET_ACK";
    public static final String POS_EDC_CREATE_BLOCKED_EVENT = "POS_EDC_CREATE_BLOCKED";
    public static final String POS_PDANET_DEAD_LETTER_EVENT = "POS_PDANET_DEAD_LETTER";
    public static final String POS_RENEW_STEP_EVENT = "POS_RENEW_STEP";
    public static final String POS_MULTI_PAYMENT_PARTNER_EVENT = "POS_MULTI_PAYMENT_PARTNER";
    public static final String POS_PDANET_VOUCHER_EVENT = "POS_PDANET_VOUCHER";
    public static final String POS_RENEW_ENTRY_EVENT = "POS_RENEW_ENTRY";
    public static final String POS_SO_CARD_BILL_EVENT = "POS_SO_CARD_BILL";
    public static final String POS_PDA_NET_PROCESS_CRASH_EVENT = "POS_PDA_NET_PROCESS_CRASH";
    public static final String POS_QR_ALERT_SHOWN_EVENT = "POS_QR_ALERT_SHOWN";
    public static final String POS_SOCKET_HANDLER_CRASH_EVENT = "POS_SOCKET_HANDLER_CRASH";
    public static final String POS_QR_ALERT_QUEUED_EVENT = "POS_QR_ALERT_QUEUED";
    public static final String POS_LOCK_REAPER_RELEASE_EVENT = "POS_LOCK_REAPER_RELEASE";
    public static final String POS_PARTNER_PAY_PAID_EVENT = "POS_PARTNER_PAY_PAID";
    public static final String POS_QR_ALERT_DROPPED_EVENT = "POS_QR_ALERT_DROPPED";
    public static final String POS_PDANET_DERIVED_SKIP_EVENT = "POS_PDANET_DERIVED_SKIP";
    public static final String POS_PARTNER_PAY_CREATED_EVENT = "POS_PARTNER_PAY_CREATED";
    public static final String POS_QR_SALE_NOT_FOUND_EVENT = "POS_QR_SALE_NOT_FOUND";
    public static final String POS_PDANET_O2O_REV0_EVENT = "POS_PDANET_O2O_REV0";
    public static final String POS_PARTNER_PAY_ERROR_EVENT = "POS_PARTNER_PAY_ERROR";
    public static final String POS_QR_BILL_VOID_EVENT = "POS_QR_BILL_VOID";
    public static final String POS_PDANET_APPROVE_CRASH_EVENT = "POS_PDANET_APPROVE_CRASH";
    public static final String POS_VOUCHER_EVENT = "POS_VOUCHER";
    public static final String POS_QR_DOUBLE_CHECK_EVENT = "POS_QR_DOUBLE_CHECK";
    public static final String POS_PDANET_APPROVE_DROP_EVENT = "POS_PDANET_APPROVE_DROP";
    public static final String POS_DB_ERROR_EVENT = "POS_DB_ERROR";
    public static final String POS_QR_NOT_ENOUGH_EVENT = "POS_QR_NOT_ENOUGH";
    public static final String POS_PDANET_PAY_AFTER_WRITE_EVENT = "POS_PDANET_PAY_AFTER_WRITE";
    public static final String POS_QR_KEPT_AFTER_BILL_EVENT = "POS_QR_KEPT_AFTER_BILL";
    public static final String POS_ITEM_PAGE_LOAD_EVENT = "POS_ITEM_PAGE_LOAD";
    public static final String POS_QR_LOG_VERIFY_EVENT = "POS_QR_LOG_VERIFY";
    public static final String POS_TASK_POOL_SATURATED_EVENT = "POS_TASK_POOL_SATURATED";
    public static final String POS_PDA_EDC_START_EVENT = "POS_PDA_EDC_START";
    public static final String POS_NETWORK_ALERT_EVENT = "POS_NETWORK_ALERT";
    public static final String VALUE_LOCAL = "local";
    public static final String POS_PDA_EDC_REJECT_EVENT = "POS_PDA_EDC_REJECT";
    public static final String POS_SHIFT_CLOUD_RESYNC_EVENT = "POS_SHIFT_CLOUD_RESYNC";
    public static final String VALUE_LAN = "lan";
    public static final String POS_PDA_EDC_RESULT_EVENT = "POS_PDA_EDC_RESULT";
    public static final String POS_SAVE_SALE_FAIL_EVENT = "POS_SAVE_SALE_FAIL";
    public static final String VALUE_NET = "net";
    public static final String POS_PDA_EDC_HOLD_EVENT = "POS_PDA_EDC_HOLD";
    public static final String POS_SPLIT_BILL_FAIL_EVENT = "POS_SPLIT_BILL_FAIL";
    public static final String VALUE_PDA = "pda";
    public static final String POS_PDA_EDC_LATE_PAID_EVENT = "POS_PDA_EDC_LATE_PAID";
    public static final String POS_AUTO_PAYMENT_PRINT_DECIDE_EVENT = "POS_AUTO_PAYMENT_PRINT_DECIDE";
    public static final String POS_QR_JOB_REMOTE_EVENT = "POS_QR_JOB_REMOTE";
    public static final String POS_PDA_EDC_DOUBLE_PAID_EVENT = "POS_PDA_EDC_DOUBLE_PAID";
    public static final String POS_AUTO_PAYMENT_PRINT_CHOOSE_EVENT = "POS_AUTO_PAYMENT_PRINT_CHOOSE";
    public static final String POS_PDA_EDC_GATE_EVENT = "POS_PDA_EDC_GATE";
    public static final String POS_QR_EDIT_AFTER_CREATE_EVENT = "POS_QR_EDIT_AFTER_CREATE";
    public static final String POS_PDA_EDC_CHECK_EVENT = "POS_PDA_EDC_CHECK";
    public static final String MOMO_CREATE_QR_ERROR_EVENT = "MOMO_CREATE_QR_ERROR";
    public static final String POS_PAYMENT_METHOD_CHOOSE_EVENT = "POS_PAYMENT_METHOD_CHOOSE";
    public static final String POS_BUFFET_CHOICE_EVENT = "POS_BUFFET_CHOICE";
    public static final String MOMO_CREATE_EDC_ERROR_EVENT = "MOMO_CREATE_EDC_ERROR";
    public static final String POS_PRINT_RESULT_EVENT = "POS_PRINT_RESULT";
    public static final String VALUE_OK = "ok";
    public static final String POS_SUGGEST_MONEY_EVENT = "POS_SUGGEST_MONEY";
    public static final String MOMO_CHECK_SCANNER_ERROR_EVENT = "MOMO_CHECK_SCANNER_ERROR";
    public static final String POS_PRINT_ROUTE_CHECK_EVENT = "POS_PRINT_ROUTE_CHECK";
    public static final String VALUE_REJECTED = "rejected";
    public static final String MOMO_CHECK_ERROR_EVENT = "MOMO_CHECK_ERROR";
    public static final String POS_PRESS_PEO_COUNT_EVENT = "POS_PRESS_PEO_COUNT";
    public static final String POS_RECHECK_DELI_ONLINE_EVENT = "POS_RECHECK_DELI_ONLINE";
    public static final String POS_PRESS_CASH_DRAWER_EVENT = "POS_PRESS_CASH_DRAWER";
    public static final String POS_DEFER_ONLINE_EDIT_EVENT = "POS_DEFER_ONLINE_EDIT";
    public static final String POS_PRESS_O2O_EVENT = "POS_PRESS_O2O";
    public static final String POS_GET_ORDER_ONLINE_FAIL_EVENT = "POS_GET_ORDER_ONLINE_FAIL";
    public static final String POS_PRESS_DELI_EVENT = "POS_PRESS_DELI";
    public static final String POS_USE_VOUCHER_EVENT = "POS_USE_VOUCHER";
    public static final String POS_PRESS_TAKE_AWAY_EVENT = "POS_PRESS_TAKE_AWAY";
    public static final String POS_MOMO_ONBOARD_EVENT = "POS_MOMO_ONBOARD";
    public static final String POS_PRESS_DINE_AREA_EVENT = "POS_PRESS_DINE_AREA";
    public static final String POS_QR_PAID_SCREEN_GONE_EVENT = "POS_QR_PAID_SCREEN_GONE";
    public static final String POS_PRESS_PROFILE_EVENT = "POS_PRESS_PROFILE";
    public static final String POS_VTS_SOUND_EVENT = "POS_VTS_SOUND";
    public static final String POS_PRESS_SO_EVENT = "POS_PRESS_SO";
    public static final String POS_VOLUME_ALERT_EVENT = "POS_VOLUME_ALERT";
    public static final String POS_BILL_PAYMENT_SPLIT_EVENT = "POS_BILL_PAYMENT_SPLIT";
    public static final String POS_ORDER_TRIGGER_EVENT = "POS_ORDER_TRIGGER";
    public static final String START_EVENT = "START";
    public static final String POS_USE_PIN_EVENT = "POS_USE_PIN";
    public static final String POS_ORDER_ALERT_PUSH_EVENT = "POS_ORDER_ALERT_PUSH";
    public static final String FINISH_EVENT = "FINISH";
    public static final String POS_MERGE_BILL_EVENT = "POS_MERGE_BILL";
    public static final String POS_ORDER_STATUS_EVENT = "POS_ORDER_STATUS";
    public static final String PICK_EVENT = "PICK";
    public static final String POS_LOGOUT_EVENT = "POS_LOGOUT";
    public static final String POS_MERGE_BILL_FAIL_EVENT = "POS_MERGE_BILL_FAIL";
    public static final String POS_QR_SHOW_EVENT = "POS_QR_SHOW";
    public static final String START_MANUAL_EVENT = "START_MANUAL";
    public static final String POS_THOAT_EVENT = "POS_THOAT";
    public static final String POS_MERGE_TABLE_EVENT = "POS_MERGE_TABLE";
    public static final String POS_CHANGEPASS_EVENT = "POS_CHANGEPASS";
    public static final String POS_SWITCH_TABLE_EVENT = "POS_SWITCH_TABLE";
    public static final String POS_RELOAD_ALL_DATA_EVENT = "POS_RELOAD_ALL_DATA";
    public static final String POS_EDIT_ITEM_QUANTITY_EVENT = "POS_EDIT_ITEM_QUANTITY";
    public static final String POS_OPEN_SUPPORT_EVENT = "POS_OPEN_SUPPORT";
    public static final String POS_EDIT_ITEM_PRICE_EVENT = "POS_EDIT_ITEM_PRICE";
    public static final String POS_SYN_DATA_EVENT = "POS_SYN_DATA";
    public static final String POS_EDIT_ITEM_DISCOUNT_DRIECT_EVENT = "POS_EDIT_ITEM_DISCOUNT_DRIECT";
    public static final String POS_REPRINT_ORDER_EVENT = "POS_REPRINT_ORDER";
    public static final String POS_CREATE_BILL_FROM_QR_LOG_EVENT = "POS_CREATE_BILL_FROM_QR_LOG";
    public static final String POS_EDIT_DISCOUNT_SALE_DRIECT_EVENT = "POS_EDIT_DISCOUNT_SALE_DRIECT";
    public static final String POS_CLOSE_SHIFT_EVENT = "POS_CLOSE_SHIFT";
    public static final String POS_MOMO_MEMBER_EVENT = "POS_MOMO_MEMBER";
    public static final String POS_FEEDBACK_EVENT = "POS_FEEDBACK";
    public static final String POS_EDIT_ITEM_TOPPING_EVENT = "POS_EDIT_ITEM_TOPPING";
    public static final String POS_LOGIN_EVENT = "POS_LOGIN";

    /**
     * Holds the dedupe keys for logCheckPdaPayment and logAutoPartnerPayError, with 256 passed as
     * its size. An event is logged only when tryAdd accepts its key.
     */
    private static final SeenKeyCache eventCache = new SeenKeyCache(256);

    public static String editMemberEvent = "POS_EDIT_MEMBER";
    public static String createMemberEvent = "POS_CREATE_MEMBER";
    public static String memberCheckInEvent = "POS_CHECKIN_MEMBER";
    public static String suggestShiftEvent = "POS_SUGGEST_SHIFT";

    /**
     * Parsed from null at class load, so until the first refresh succeeds the filter holds no
     * configured names. It is volatile because isEventSuppressed may swap it from any logging
     * thread.
     */
    private static volatile EventFilter offEventFilter = EventFilter.parse(null);
    // -1 = not fetched yet, so the first call always refreshes the filter.
    private static volatile long lastOffFetchTime = -1;

    /**
     * The session config is read from App.getInstance() rather than from the app parameter, so the
     * App singleton must already hold a config. If getPosConfig returns null, the getDeviceCode
     * call throws out of init, because no try block covers it.
     */
    public static void init(App app){

        SessionInfo posConfig = App.getInstance().getPosConfig();

        // The handle is assigned before any other step, so syncUserProperties at the end sees it
        // and does not return early.
        firebaseAnalytics = FirebaseAnalytics.getInstance(app);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        if(app.getApplicationContext() instanceof Application){
            AnalyticsTracker.init((Application) app.getApplicationContext());
        }

        String deviceCode = posConfig.getDeviceCode();
        if(firebaseAnalytics != null){

            firebaseAnalytics.setUserId(deviceCode);

        }

        // The tracker gets the same device code as its user id, which keeps events from both sinks
        // keyed to one device.
        AnalyticsTracker.setUserId(deviceCode);
        try {
            SessionInfo posConfig1 = App.getInstance().getPosConfig();
            FirebaseCrashlytics crashReporter = FirebaseCrashlytics.getInstance();
            String crashUserId = posConfig1.getDeviceCode();
            // The device code is set as the crash user id before collection is enabled.
            // Any failure in this block is printed and swallowed, so crash reporting cannot stop
            // analytics setup.
            crashReporter.setUserId(crashUserId);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }

        try {
            // A failure while syncing properties is swallowed, so init still returns normally with
            // analytics enabled.
            syncUserProperties();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Pushes the device identity and setup to both sinks as user properties. Call it again after
     * the session config changes, since the values are read fresh on each call. It does nothing
     * before init.
     */
    public static void syncUserProperties() {

        if(firebaseAnalytics == null)return;

        SessionInfo posConfig = App.getInstance().getPosConfig();

        String name = App.getInstance().getPosConfig().getPosName();

        String deviceCode = posConfig.getDeviceCode();
        if(firebaseAnalytics != null){

            firebaseAnalytics.setUserId(deviceCode);

        }

        AnalyticsTracker.setUserId(deviceCode);

        // Each property goes through setUserProperty, which writes to Firebase and to the tracker.
        setUserProperty(KEY_POSNAME, name);
        setUserProperty(KEY_FB_STORE_ID, App.getInstance().getPosData().getFbStoreId());
        setUserProperty(KEY_MODEL, KeyboardUtils.getDeviceModel());
        setUserProperty(KEY_TYPE_APP, "Release");
        setUserProperty(KEY_DEVICE_CODE,posConfig.getDeviceCode());
        setUserProperty(KEY_DEVICE_ID,posConfig.getDeviceId());

        setUserProperty(KEY_APP_VERSION,KeyboardUtils.getAppVersion(App.getInstance()));
        String factor = null;
        try {
            PosSettings posSetting = App.getInstance().getPosConfig().getSettings();
            boolean posMini = posSetting.isPosMini();
            boolean deviceTypeTwo = posSetting.isDeviceTypeTwo();
            boolean uiPhone = posSetting.isEnableUiPhone();
            String schema = ContextFactory.USER_PROPERTIES_SCHEMA;
            // Example: posMini false, deviceTypeTwo true, uiPhone false gives "tablet"; only when
            // both device-type-two and the phone UI are on is the value "phone". If reading the
            // settings throws, factor stays null and the form_factor property is sent as null.
            factor = posMini ? "posmini" : deviceTypeTwo && uiPhone ? "phone" : "tablet";
        } catch (Exception ignored) {

        }
        setUserProperty(KEY_FORM_FACTOR,factor);
        // The tracker's session is set last, after all properties, using the user, company and
        // store ids from the same config object.
        AnalyticsTracker.setSessionInfo(posConfig.getUserId(), posConfig.getCompanyId(), posConfig.getStoreCode());
    }

    public static void logResetDevice(){
        if(firebaseAnalytics == null)return;
        Bundle bundle = new Bundle();
        logFirebaseEvent(RESET_DEVICE_CLIENT_POS_EVENT,bundle);
    }
    /**
     * The boolean is sent as a long, 1 or 0, rather than as a string, so the param is numeric in
     * both sinks.
     */
    public static void logCloseShift(boolean printBill){
        try {
            Bundle bundle = new Bundle();
            bundle.putLong(KEY_PRINT_BILL, printBill ? 1L : 0L);
            logFirebaseEvent(POS_CLOSE_SHIFT_EVENT, bundle);
        } catch (Exception ignored) {
        }
    }
    /**
     * logEvent drops null values, so a null trigger or voucher code leaves that param out instead
     * of sending an empty one.
     */
    public static void logVoucher(String outcome,String trigger,String voucherCode){
        logEvent(POS_VOUCHER_EVENT,
            KEY_OUTCOME, outcome,
            KEY_TRIGGER, trigger,
            KEY_VOUCHER_CODE, voucherCode
        );
    }
    /**
     * Empty or null ids and reasons are left out, and longer ones are cut to 100 characters. The
     * caller picks the event name, so any constant may carry these two params.
     */
    public static void logTranAndReason(String eventName,String tranId,String reason){
            if(firebaseAnalytics == null)return;
        try {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(tranId))bundle.putString(KEY_TRANID, truncateValue(tranId));
            if (!TextUtils.isEmpty(reason))bundle.putString(KEY_REASON, truncateValue(reason));
            logFirebaseEvent(eventName,bundle);
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * Builds the same tran and reason params as logTranAndReason above, with the same empty checks
     * and truncation.
     */
    public static void logEventWithTranAndReason(String eventName,String tranId,String reason){
        if(firebaseAnalytics == null)return;
        try {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(tranId))bundle.putString(KEY_TRANID, truncateValue(tranId));
            if (!TextUtils.isEmpty(reason))bundle.putString(KEY_REASON, truncateValue(reason));
            logFirebaseEvent(eventName,bundle);
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * Page, fetched count, duplicate count and page size are always sent as longs, even when zero.
     * Only the reason is optional, and it is not truncated here.
     */
    public static void logItemPageLoad(int page, int fetched, String reason, int duplicateCount, int pageSize){
        if(firebaseAnalytics == null)return;
        try {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(reason))bundle.putString(KEY_REASON, reason);
            bundle.putLong(KEY_PAGE, page);
            bundle.putLong(KEY_COUNT, fetched);
            bundle.putLong(KEY_DUPLICATE, duplicateCount);
            bundle.putLong(KEY_PAGE_SIZE, pageSize);
            logFirebaseEvent(POS_ITEM_PAGE_LOAD_EVENT,bundle);
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * The connection is always "kds" and the method always "rest". The tran id is sent in full,
     * while the order number, device code and printer name are cut to 100 characters. A null job
     * throws inside the try, so nothing is logged.
     */
    public static void logPrintResult(PrintAction job, String outcome) {
        try {
            long now = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            // The action is lowercased with Locale.ROOT so a device locale cannot change letters,
            // for example the Turkish dotless i.
            if (job.getAction() != null) bundle.putString(KEY_ACTION, job.getAction().toLowerCase(Locale.ROOT));
            bundle.putString(KEY_CONNECTION, "KDS".toLowerCase(Locale.ROOT));
            bundle.putString(KEY_OUTCOME, outcome);
            bundle.putString(KEY_METHOD, "rest");
            Sale sale = job.getContent();
            if (sale != null) {
                if (!TextUtils.isEmpty(sale.getTranId())) bundle.putString(KEY_TRANID, sale.getTranId());
                if (!TextUtils.isEmpty(sale.getOrderNo())) bundle.putString(KEY_ORDER_NO, truncateValue(sale.getOrderNo()));
            }
            PrinterDevice2 printer = job.getPrinter();
            if (printer != null) {
                if (!TextUtils.isEmpty(printer.getDeviceCode())) bundle.putString(KEY_KDS_CODE, truncateValue(printer.getDeviceCode()));
                if (!TextUtils.isEmpty(printer.getPrinterName())) bundle.putString(KEY_PRINTER_NAME, truncateValue(printer.getPrinterName()));
            }
            // getIdAction is treated as the time the job was queued, in epoch milliseconds.
            // Example: queued at 1,000 and acknowledged at 1,500 gives wait_ms 500. A value of 0
            // or less sends neither queued_at nor wait_ms, and a queue time later than now sends
            // queued_at without wait_ms.
            long queuedAt = job.getIdAction();
            if (queuedAt > 0L) {
                bundle.putLong(KEY_QUEUED_AT, queuedAt);
                if (now >= queuedAt) bundle.putLong(KEY_WAIT_MS, now - queuedAt);
            }
            bundle.putLong(KEY_ACK_AT, now);
            logFirebaseEvent(POS_PRINT_RESULT_EVENT, bundle);
        } catch (Exception ignored) {
        }
    }
    /**
     * The count is always sent, even when it is 0, so a miss with no QR logs present is still
     * recorded with count 0.
     */
    public static void logO2oTableMiss(String reason, long qrLogCount) {
        if (firebaseAnalytics == null) return;
        try {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(reason)) bundle.putString(KEY_REASON, truncateValue(reason));
            bundle.putLong(KEY_COUNT, qrLogCount);
            logFirebaseEvent(POS_O2O_TABLE_MISS_EVENT, bundle);
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * The event name comes from AppLogger.NOTIFICATION. The action is sent even when null, while
     * an empty push type is left out.
     */
    public static void logPushEvent(String action, String pushType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ACTION, action);
            if (!TextUtils.isEmpty(pushType)) bundle.putString(KEY_PUSH_TYPE, truncateValue(pushType));
            logFirebaseEvent(AppLogger.NOTIFICATION, bundle);
        } catch (Exception ignored) {
        }
    }

    /**
     * Call site, reason and a negative wait are optional. Example: waitMs -1 omits wait_ms, and
     * waitMs 0 sends wait_ms 0. Phase and outcome are always put, even when null.
     */
    public static void logMainStall(String phase, String outcome, String reason, String callSite, long waitMs) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PHASE, phase);
            bundle.putString(KEY_OUTCOME, outcome);
            if (reason != null) bundle.putString(KEY_REASON, reason);
            if (waitMs >= 0) bundle.putLong(KEY_WAIT_MS, waitMs);
            if (callSite != null) bundle.putString(KEY_CALL_SITE, truncateValue(callSite));
            logFirebaseEvent(POS_MAIN_STALL_EVENT, bundle);
        } catch (Exception ignored) {
        }
    }

    /**
     * The tran id is put as given, with no empty check and no truncation.
     */
    public static void logSaleNewError(String tranId){
        if(firebaseAnalytics == null)return;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TRANID,tranId);
        logFirebaseEvent(SALE_NEW_ERR_EVENT,bundle);
    }
    public static void logMergeBill(String action, String channel) {
        logEvent(POS_MERGE_BILL_EVENT,
                KEY_ACTION, action,
                KEY_CHANNEL, channel
        );
    }
    /**
     * The flag is "1" when the DISPLAY_SECOND preference holds any non-empty value, and "0" when
     * it is missing or empty.
     */
    public static void logDualScreen(){
        try {
            String type = App.getInstance().getPrefs().getString("DISPLAY_SECOND","");
            setUserProperty(KEY_DUAL_SCREEN, !TextUtils.isEmpty(type) ? "1" : "0");
        } catch (Exception ignored) {

        }

    }
    /**
     * The flag is "1" only when this device's code equals the store's receiving-device code. Any
     * exception, such as from a missing store or device code, is swallowed and leaves the property
     * untouched.
     */
    public static void logReceiveOnline(){
        try {
            StoreConfig store = App.getInstance().getPosData().getExtraData();
            setUserProperty(KEY_RECEIVE_ONLINE, App.getInstance().getPosConfig().getDeviceCode().equals(store.getDeviceReceiveOnline()) ? "1" : "0");
        } catch (Exception ignored) {

        }

    }

    /**
     * A settings read that throws is swallowed, so the property keeps whatever value was sent
     * last.
     */
    public static void logAreaManager() {
        try {
            setUserProperty(KEY_AREA_MANAGER, App.getInstance().getPosConfig().getSettings().isAreaManagerEnable() ? "1" :  "0");
        } catch (Exception ignored) {

        }
    }
    /**
     * The flag is "1" only with two or more visible sources; a count of one or zero gives "0".
     */
    public static void logMultiSource() {
        try {
            setUserProperty(KEY_MULTI_SOURCE, SourceDao.getInstance(App.getInstance()).getVisibleSources().size() > 1 ? "1" :  "0");
        } catch (Exception ignored) {

        }
    }

    /**
     * Sends an empty bundle, so only the event name and its count carry information.
     */
    public static void logPdaPayment() {

        if(firebaseAnalytics == null)return;
        Bundle bundle = new Bundle();
        logFirebaseEvent(PDA_PAYMENT_EVENT,bundle);

    }

    /**
     * The dedupe key combines the event name, "pda" and the tran id, so a repeated check for the
     * same transaction is logged at most once while the cache still holds that key.
     */
    public static void logCheckPdaPayment(String paymentMethod,String tranId){
        if (!eventCache.tryAdd(SeenKeyCache.buildKey(POS_CHECK_PDA_PAYMENT_EVENT, VALUE_PDA, tranId)))
            return;
        logEvent(POS_CHECK_PDA_PAYMENT_EVENT,
                KEY_PAYMENT_METHOD, paymentMethod,
                KEY_TRANID, tranId
        );
    }

    /**
     * The display priority is DorvaFen QR first, then the vice screen, otherwise "none". from_bank
     * is 1 only when the transaction's pay type is the bank-transfer QR type, and 0 for a null
     * transaction.
     */
    public static void logPartnerPayPaid(PaymentTransaction transaction, String tranId, String trigger) {
        // A null session config throws inside the try, so nothing is logged and the caller is not
        // interrupted.
        try {
            final SessionInfo session = App.getInstance().getPosConfig();
            final String display;
            if ("TYPE_DORVAFEN_QR".equals(session.getDisplayQrType()))
                display = "dorvafen";
            else display = session.isViceScreenEnabled() ? "vice" : "none";

            Bundle bundle = new Bundle();
            // payment_method is sent only when both the transaction and its method are non-null.
            // trigger and display are always put.
            if (transaction != null && transaction.getPaymentMethod() != null)
                bundle.putString(KEY_PAYMENT_METHOD, transaction.getPaymentMethod());
            bundle.putString(KEY_TRIGGER, trigger);
            bundle.putString(KEY_DISPLAY, display);
            bundle.putLong(KEY_FROM_BANK, transaction != null && PaymentTransaction.BANK_TRANSFER_QR_TYPE.equals(transaction.getPayType()) ? 1L : 0L);
            if (tranId != null)
                bundle.putString(KEY_TRANID, tranId);
            logFirebaseEvent(POS_PARTNER_PAY_PAID_EVENT,bundle);
        } catch (Exception ignored) {

        }
    }
    /**
     * Any of the three values may be null; logEvent then leaves that param out.
     */
    public static void logQrShow(String paymentMethod, String display, String tranId) {
        logEvent(POS_QR_SHOW_EVENT,
                KEY_PAYMENT_METHOD, paymentMethod,
                KEY_DISPLAY, display,
                KEY_TRANID, tranId
        );
    }
    /**
     * Known codes go to the step param with no message. Unknown codes fall back to step
     * "create_qr" and carry the raw code as the message. Example: "MOMO_CHECK_ERROR" sends step
     * "check" only, while "X1" sends step "create_qr" and message "X1".
     */
    public static void logPartnerPayCreateError(String fallbackCode) {
        final String step = mapMomoErrorStep(fallbackCode);
        logEvent(POS_PARTNER_PAY_ERROR_EVENT,
                KEY_STEP, step != null ? step : "create_qr",
                KEY_MESSAGE, step != null ? null : fallbackCode
        );
    }

    /**
     * Matches exact strings only, case included, so "momo_check_error" is not mapped. A null code
     * also returns null.
     */
    public static String mapMomoErrorStep(String fallbackCode) {
        // Unmapped codes report null so POS_PARTNER_PAY_ERROR never logs a non-enum step.
        if ("MOMO_CHECK_ERROR".equals(fallbackCode))
            return "check";
        if ("MOMO_CHECK_ERROR_BILL".equals(fallbackCode))
            return "license";
        if ("MOMO_CHECK_SCANNER_ERROR".equals(fallbackCode))
            return "scanner";
        if ("MOMO_CREATE_QR_ERROR".equals(fallbackCode))
            return "create_qr";
        if ("MOMO_CREATE_EDC_ERROR".equals(fallbackCode))
            return "create_edc";
        return null;
    }

    /**
     * Unlike the create path, the message is always the caller's error text, and unknown codes
     * default to step "check" instead of "create_qr".
     */
    public static void logPartnerPayCheckError(String fallbackCode, String errorMessage) {
        final String mapped = mapMomoErrorStep(fallbackCode);
        logEvent(POS_PARTNER_PAY_ERROR_EVENT,
                KEY_STEP, mapped == null ? "check" : mapped,
                KEY_MESSAGE, errorMessage
        );
    }

    /**
     * The dedupe key uses the resolved step, not the raw code, so two unknown codes for one
     * transaction both map to "check" and only the first is logged.
     */
    public static void logAutoPartnerPayError(String fallbackCode, String errorMessage, String tranId) {
        final String step = mapMomoErrorStep(fallbackCode);
        final String stepValue = step == null ? "check" : step;
        if (!eventCache.tryAdd(SeenKeyCache.buildKey(POS_PARTNER_PAY_ERROR_EVENT, stepValue, tranId)))
            return;
        logEvent(POS_PARTNER_PAY_ERROR_EVENT,
                KEY_STEP, stepValue,
                KEY_MESSAGE, errorMessage,
                KEY_TRIGGER, "auto",
                KEY_TRANID, tranId
        );
    }

    /**
     * The boolean becomes one of two outcome strings, "mapped" or "not_mapped".
     */
    public static void logMomoStaticPay(String tranId, boolean isMapped) {
        logEvent(POS_MOMO_STATIC_PAY_EVENT,
                KEY_OUTCOME, isMapped ? "mapped" : "not_mapped",
                KEY_TRANID, tranId
        );
    }
    /**
     * Tran id and payment method are optional and truncated, while trigger is always put, even
     * when null.
     */
    public static void logEdcCreateBlocked(String tranId, String paymentMethod, String trigger) {
        if(firebaseAnalytics == null)return;
        try {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(tranId)) bundle.putString(KEY_TRANID, truncateValue(tranId));
            if (!TextUtils.isEmpty(paymentMethod)) bundle.putString(KEY_PAYMENT_METHOD, truncateValue(paymentMethod));
            bundle.putString(KEY_TRIGGER, trigger);
            logFirebaseEvent(POS_EDC_CREATE_BLOCKED_EVENT,bundle);
        } catch (Exception e) {
            e.getMessage();
        }
    }
    public static void logQrIpn(String outcome, String tranId) {
        logEvent(POS_QR_IPN_EVENT,
                KEY_OUTCOME, outcome,
                KEY_TRANID, tranId
        );
    }

    /**
     * Empty action or outcome strings are left out, but the count is always sent, zero included.
     */
    public static void logPrintRouteCheck(String action, long count, String outcome) {
        try {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(action)) bundle.putString(KEY_ACTION, action);
            if (!TextUtils.isEmpty(outcome)) bundle.putString(KEY_OUTCOME, outcome);
            bundle.putLong(KEY_COUNT, count);
            logFirebaseEvent(POS_PRINT_ROUTE_CHECK_EVENT, bundle);
        } catch (Exception ignored) {
        }
    }

    /**
     * The same null check as the other helpers, written as an enclosing if; an action of null is
     * still put.
     */
    public static void logPrinterScanLan(int count, String action) {
        if (firebaseAnalytics != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_ACTION, action);
                bundle.putLong(KEY_COUNT, count);
                logFirebaseEvent(PRINTER_SCAN_LAN_EVENT, bundle);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A null httpCode is read as a cancel, with no http_code param. Example: 504 gives reason
     * "http" and http_code 504, while null gives reason "cancel" alone.
     */
    public static void logQrCreateUnknownQueued(String tranId, String paymentMethod, Integer httpCode) {
        if(firebaseAnalytics == null)return;
        try {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(tranId)) bundle.putString(KEY_TRANID, truncateValue(tranId));
            if (!TextUtils.isEmpty(paymentMethod)) bundle.putString(KEY_PAYMENT_METHOD, truncateValue(paymentMethod));
            bundle.putString(KEY_REASON, httpCode == null ? "cancel" : "http");
            if (httpCode != null) bundle.putLong(KEY_HTTP_CODE, httpCode.intValue());
            logFirebaseEvent(POS_QR_CREATE_UNKNOWN_QUEUED_EVENT, bundle);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** Cuts a param value to at most 100 characters. */
    public static String truncateValue(String value) {
        if (value == null) return null;
        // Example: a 150-character value returns its first 100 characters, and a value of exactly
        // 100 characters is returned unchanged.
        if (value.length() <= 100) return value;
        return value.substring(0, 100);
    }

    /** Maps a delivery partner source id to its reporting name; unknown ids pass through. */
    public static String mapPartnerSource(String source) {
        // Two source ids map to each of the first two names and one id to each of the rest. A null
        // source falls through every check and returns null.
        if ("10000232".equals(source) || "10000167".equals(source)) return "grab";
        if ("10000262".equals(source) || "10000169".equals(source)) return "shopee";
        if ("100100114".equals(source)) return "be_food";
        if ("10000318".equals(source)) return "momo_deli";
        return "10000245".equals(source) ? "weborder" : source;
    }

    /**
     * An empty reason sends the event with no params.
     */
    public static void logReasonEvent(String eventName, String reason) {
        if(firebaseAnalytics == null)return;
        try {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(reason)) bundle.putString(KEY_REASON, truncateValue(reason));
            logFirebaseEvent(eventName,bundle);
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * The amount is sent as a double with no rounding or range check, so negative values pass
     * through as given.
     */
    public static void logAmountEvent(String eventName, double amount) {
        if(firebaseAnalytics == null)return;
        try {
            Bundle bundle = new Bundle();
            bundle.putDouble(KEY_AMOUNT, amount);
            logFirebaseEvent(eventName,bundle);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The payment method is put even when null. A null previous method becomes "" so the key is
     * always present, and the trigger is not truncated.
     */
    public static void logPaymentMethodChoose(String paymentMethod, String previousMethod, String trigger){
        if(firebaseAnalytics == null)return;
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PAYMENT_METHOD, truncateValue(paymentMethod));
            bundle.putString(KEY_PREVIOUS_METHOD, previousMethod == null ? "" : truncateValue(previousMethod));
            bundle.putString(KEY_TRIGGER , trigger);
            logFirebaseEvent(POS_PAYMENT_METHOD_CHOOSE_EVENT,bundle);
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * The step is fixed as "retry_bill" and the outcome as "rollback", so the only variable params
     * are the call site and the detail text.
     */
    public static void logRetryBillRollback(String originFunctionName, String funcResult) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_CALL_SITE , originFunctionName);
            bundle.putString(KEY_STEP, "retry_bill");
            bundle.putString(KEY_DETAIL,funcResult);
            bundle.putString(KEY_OUTCOME, "rollback");
            logFirebaseEvent(POS_DB_ERROR_EVENT,bundle);
        } catch (Exception ignored) {

        }
    }
    /**
     * A null exception throws at getClass inside the try, so nothing is logged. The SQLite error
     * name and message are added only when SqliteErrors returns non-null values.
     */
    public static void logRetryLogFailure(Exception ex) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_CALL_SITE, "DmDataLogDataSource.insertListLogFail");
            int maxLength = SqliteErrors.MAX_LENGTH;
            bundle.putString(KEY_EXCEPTION,ex.getClass().getSimpleName());
            String code = SqliteErrors.sqliteErrorName(ex);
            if (code != null) bundle.putString(KEY_SQLITE_CODE, code);
            String msg = SqliteErrors.getMessageOf(ex);
            if (msg != null) bundle.putString(KEY_MESSAGE, msg);
            bundle.putString(KEY_STEP, "retry_log");
            logFirebaseEvent(POS_DB_ERROR_EVENT,bundle);
        } catch (Exception ignored) {

        }
    }
    /**
     * The three helpers below each send a fixed event name with an empty bundle, and only after
     * init.
     */
    public static void logDataObjectNull() {
        if(firebaseAnalytics == null)return;
        Bundle bundle = new Bundle();
        logFirebaseEvent(DATA_OBJECT_NULL_EVENT,bundle);
    }
    public static void logDataNullOrEmpty() {
        if(firebaseAnalytics == null)return;
        Bundle bundle = new Bundle();
        logFirebaseEvent(DATA_NULL_OR_EMPTY_OR_WRONG_EVENT,bundle);
    }
    public static void logErrorTracking() {
        if(firebaseAnalytics == null)return;
        Bundle bundle = new Bundle();
        logFirebaseEvent(ERROR_TRACKING_EVENT,bundle);
    }
    /**
     * The sale must be non-null, since its fields are read before the init check and outside any
     * try block. print_bill is set from sale.hasCodPayment(), which gives 1 when true.
     */
    public static void logOrderDone(Sale sale) {

        double amount = sale.getTotalAmount();
        String code = sale.getTranId();
        long isCodPayment = sale.hasCodPayment() ? 1L : 0L;
        if(firebaseAnalytics == null)return;
        Bundle bundle = new Bundle();
        bundle.putDouble(KEY_AMOUNT,amount);
        bundle.putString(KEY_TRANID,code);
        // print_bill carries 1 when the bill is to be printed, 0 otherwise.
        bundle.putLong(KEY_PRINT_BILL,isCodPayment);
        logFirebaseEvent(ORDER_DONE_EVENT,bundle);
    }
    /**
     * Every field except error_kind and step is optional, so a read error with no exception still
     * logs error_kind and step "read". SqliteErrors is also called with a possibly null throwable.
     */
    public static void logDbReadError(String errorKind, String originFunctionName, String table, Throwable ex, String funcResult) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ERROR_KIND, errorKind);
            if (originFunctionName != null) bundle.putString(KEY_CALL_SITE, originFunctionName);
            if (table != null) bundle.putString(KEY_DB_TABLE, table);
            int maxLength = SqliteErrors.MAX_LENGTH;
            String exceptionName = ex == null ? null : ex.getClass().getSimpleName();
            if (exceptionName != null) bundle.putString(KEY_EXCEPTION, exceptionName);
            String code = SqliteErrors.sqliteErrorName(ex);
            if (code != null) bundle.putString(KEY_SQLITE_CODE, code);
            String msg = SqliteErrors.getMessageOf(ex);
            if (msg != null) bundle.putString(KEY_MESSAGE, msg);
            if (funcResult != null) bundle.putString(KEY_DETAIL, funcResult);
            bundle.putString(KEY_STEP, "read");
            logFirebaseEvent(POS_DB_ERROR_EVENT,bundle);
        } catch (Exception ignored) {

        }
    }
    /**
     * Sent under the literal name "DB_INDEX_ENSURE" instead of a constant, so it can be switched
     * off only by that exact string in the remote filter.
     */
    public static void logDbIndexEnsure(String outcome, String funcResult, Throwable ex) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_OUTCOME, outcome);
            int maxLength = SqliteErrors.MAX_LENGTH;
            String exceptionName = ex == null ? null : ex.getClass().getSimpleName();
            if (exceptionName != null) bundle.putString(KEY_EXCEPTION, exceptionName);
            String code = SqliteErrors.sqliteErrorName(ex);
            if (code != null) bundle.putString(KEY_SQLITE_CODE, code);
            String msg = SqliteErrors.getMessageOf(ex);
            if (msg != null) bundle.putString(KEY_MESSAGE, msg);
            if (funcResult != null) bundle.putString(KEY_DETAIL, funcResult);
            logFirebaseEvent("DB_INDEX_ENSURE",bundle);
        } catch (Exception ignored) {

        }
    }

    /**
     * A null license gives reason "no_data". Otherwise only an isTrial value of exactly 1 gives
     * "trial", and any other value, 0 included, gives "renew".
     */
    public static void logExpirePopup(String action, ServiceLicense serviceLicense) {
        final String reason;
        if (serviceLicense == null)
            reason = "no_data";
        else reason = serviceLicense.getIsTrial() == 1 ? "trial" : "renew";
        logEvent(POS_EXPIRE_POPUP_EVENT,
                KEY_ACTION, action,
                KEY_REASON, reason
        );
    }
    /**
     * The partner source is sent raw, unlike logOrderStatus, which maps it through
     * mapPartnerSource.
     */
    public static void logCallShipFromPos(String source) {
        if(firebaseAnalytics == null)return;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PARTNER, source);
        logFirebaseEvent(FABI_CALL_SHIP_FROM_POS_EVENT,bundle);
    }

    /**
     * The status is trimmed, lowercased and has spaces replaced with underscores. Example: "
     * Picked Up" becomes "picked_up". The order type is fixed as "deli".
     */
    public static void logOrderStatus(String status, String trigger, String partnerSource, boolean success) {
        try {
            logEvent(POS_ORDER_STATUS_EVENT,
                    KEY_ORDER_TYPE, "deli",
                    KEY_ACTION, status == null ? null : status.trim().toLowerCase(Locale.ROOT).replace(' ', '_'),
                    KEY_TRIGGER, trigger,
                    KEY_OUTCOME, success ? VALUE_OK : "fail",
                    KEY_PARTNER, mapPartnerSource(partnerSource)
            );
        } catch (Exception ignored) {
        }
    }

    /** Logs the key/value pairs of {@code keysAndValues}; pairs with a null value are skipped. */
    public static void logEvent(String eventName, String... keysAndValues) {
        try {
            Bundle bundle = new Bundle();
            // Walks the array in pairs. Example: ("a","1","b",null,"c") sends only a=1, since b
            // has a null value and c has no partner. A null array throws inside the try, so
            // nothing is sent.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2)
                if (keysAndValues[i + 1] != null)
                    bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
            logFirebaseEvent(eventName, bundle);
        } catch (Exception ignored) {
        }
    }

    /**
     * Height and attempt are widened to long, so the bundle holds numeric params rather than
     * strings.
     */
    public static void logRenderImage(int contentHeight, int attempt, String outcome) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_OUTCOME, outcome);
            bundle.putLong(KEY_HEIGHT, contentHeight);
            bundle.putLong(KEY_ATTEMPT, attempt);
            logFirebaseEvent(POS_RENDER_IMAGE_EVENT, bundle);
        } catch (Exception ignored) {
        }
    }

    /**
     * error_kind is optional here, but call_site is always put, even when null. The step is fixed
     * as "write_sale".
     */
    public static void logDbWriteError(String errorFields, String originFunctionName, Exception ex, String funcResult) {
        try {
            Bundle bundle = new Bundle();
            if (errorFields != null) bundle.putString(KEY_ERROR_KIND, errorFields);
            bundle.putString(KEY_CALL_SITE, originFunctionName);
            int maxLength = SqliteErrors.MAX_LENGTH;
            String exceptionName = ex == null ? null : ex.getClass().getSimpleName();
            if (exceptionName != null) bundle.putString(KEY_EXCEPTION, exceptionName);
            String code = SqliteErrors.sqliteErrorName(ex);
            if (code != null) bundle.putString(KEY_SQLITE_CODE, code);
            String msg = SqliteErrors.getMessageOf(ex);
            if (msg != null) bundle.putString(KEY_MESSAGE, msg);
            if (funcResult != null) bundle.putString(KEY_DETAIL, funcResult);
            bundle.putString(KEY_STEP, "write_sale");
            logFirebaseEvent(POS_DB_ERROR_EVENT,bundle);
        } catch (Exception ignored) {

        }
    }
    /**
     * Same shape as logDbWriteError, except error_kind is always put and the step is "write_log".
     */
    public static void logDbWriteLogError(String errorFields, String originFunctionName, Exception ex, String funcResult) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ERROR_KIND, errorFields);
            bundle.putString(KEY_CALL_SITE , originFunctionName);
            int maxLength = SqliteErrors.MAX_LENGTH;
            String exceptionName = ex == null ? null : ex.getClass().getSimpleName();
            if (exceptionName != null) bundle.putString(KEY_EXCEPTION, exceptionName);
            String code = SqliteErrors.sqliteErrorName(ex);
            if (code != null) bundle.putString(KEY_SQLITE_CODE ,code);
            String msg = SqliteErrors.getMessageOf(ex);
            if (msg != null) bundle.putString(KEY_MESSAGE , msg);
            if (funcResult != null) bundle.putString(KEY_DETAIL , funcResult);
            bundle.putString(KEY_STEP, "write_log");
            logFirebaseEvent(POS_DB_ERROR_EVENT,bundle);
        } catch (Exception ignored) {

        }
    }
    /** True when remote config lists the event as switched off; the list is refreshed at most once a minute. */
    public static boolean isEventSuppressed(String eventName){
        // Reads elapsed time since boot, so the minute interval ignores wall-clock changes.
        long nowMs = SystemClock.elapsedRealtime();
        // Example: after a refresh at 10,000 ms, a call at 70,000 does not refresh because the gap
        // is exactly 60,000 and the test is strictly greater, while a call at 70,001 does.
        if (lastOffFetchTime < 0 || nowMs - lastOffFetchTime > OFF_EVENTS_FETCH_INTERVAL_MS) {
            // The time is stored before the fetch, so a failing fetch waits a full minute before
            // the next attempt instead of retrying on every event.
            lastOffFetchTime = nowMs;
            try {
                // Reads the cached Remote Config value and does not fetch over the network. Any
                // Throwable is swallowed and the previous filter stays in force.
                final String configured = FirebaseRemoteConfig.getInstance().getString("fabi_pos_firebase_off_events");
                // The filter is reparsed only when the raw string differs from the one it was
                // built from, so an unchanged config costs one string compare.
                if (!configured.equals(offEventFilter.getConfig()))
                    offEventFilter = EventFilter.parse(configured);
            } catch (Throwable ignored) {
            }
        }
        // Suppression applies only to the Firebase path, because logFirebaseEvent sends to
        // AnalyticsTracker regardless of this result.
        return offEventFilter.contains(eventName);
    }


    /**
     * The tracker receives the property even before init, when Firebase has no handle.
     */
    public static void setUserProperty(String key, String value){
        if(firebaseAnalytics != null){

            firebaseAnalytics.setUserProperty(key,value);

        }
        AnalyticsTracker.setUserProperty(key, value);
    }

    /**
     * A null error is ignored. The throwable is recorded as a non-fatal report, and a failure
     * inside Crashlytics is swallowed.
     */
    public static void reportError(Throwable err) {
        if (err == null) return;
        try {
            FirebaseCrashlytics core = FirebaseCrashlytics.getInstance();
            Map customKeys = Collections.EMPTY_MAP;
            core.recordException(err);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Calls Firebase directly instead of going through logFirebaseEvent, so it checks suppression
     * itself and never reaches AnalyticsTracker.
     */
    public static void logScreenView(String screenName, String screenType) {
        if (firebaseAnalytics == null) return;
        try {
            // The screen_view name from the Firebase library constant is checked, so the remote
            // filter must list that exact name to turn screen views off.
            if (!isEventSuppressed(FirebaseAnalytics.Event.SCREEN_VIEW)) {
                // screen_class carries the screen name as well; sent to Firebase only.
                Bundle b = new Bundle();
                b.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
                b.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName);
                if (screenType != null) b.putString(KEY_SCREEN_TYPE, screenType);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, b);
            }
        }catch (Exception ignore) {
        }
    }

    /**
     * The campaign type is checked in order: license store, then invoice license, then "link". A
     * null campaign leaves campaign_type out.
     */
    public static void logCampaignPopup(String action, Campaign campaign) {
        try {
            final String type;
            if (campaign == null) {
                type = null;
            } else if (campaign.isLicenseStore()) {
                type = "license";
            } else if (campaign.isLicenseInvoice()) {
                type = "e_invoice";
            } else {
                type = "link";
            }
            UserSession session = App.getInstance().getLocalDataStore();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ACTION, action);
            if (type != null) bundle.putString(KEY_CAMPAIGN_TYPE, type);
            bundle.putString("email", session.getEmail());
            bundle.putString("brand_id", App.getInstance().getPosConfig().getBrandId());
            // "email" is passed as a sensitive key, so Firebase never gets the raw email and the
            // tracker gets only the masked and sealed forms. brand_id is sent as is.
            logFirebaseEvent(POS_CAMPAIGN_POPUP_EVENT, bundle, "email");
        } catch (Exception ignored) {
        }
    }

    /**
     * The product is "e_invoice" when isInvoice is true and "license" otherwise; a null trigger is
     * left out.
     */
    public static void logRenewEntry(String trigger, boolean isInvoice) {
        logEvent(POS_RENEW_ENTRY_EVENT,
                KEY_TRIGGER, trigger,
                KEY_PRODUCT, isInvoice ? "e_invoice" : "license"
        );
    }

    /**
     * Uses the same product rule as logRenewEntry. A null step or buyer type is left out.
     */
    public static void logRenewStep(String step, String buyerType, boolean isInvoice) {
        logEvent(POS_RENEW_STEP_EVENT,
                KEY_STEP, step,
                KEY_PRODUCT, isInvoice ? "e_invoice" : "license",
                KEY_BUYER_TYPE, buyerType
        );
    }

    /**
     * This helper and the two after it send the phone only as a sensitive key, so Firebase gets an
     * event with no phone param.
     */
    public static void logVoucherChange(String phone) {
        if (firebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phone);
        logFirebaseEvent(CHANGE_POINT_TO_VOUCHER_EVENT,bundle, KEY_PHONE);
    }
    public static void logMomoMember(String phone) {
        if (firebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phone);
        logFirebaseEvent(POS_MOMO_MEMBER_EVENT,bundle, KEY_PHONE);
    }
    public static void logVoucherAmountChange(String phone) {
        if (firebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phone);
        logFirebaseEvent(CHANGE_POINT_TO_VOUHCER_AMOUNT_EVENT,bundle, KEY_PHONE);
    }

    /**
     * The caller's bundle is changed in place: sensitive keys are removed from it before Firebase
     * gets it. Without sensitive keys, both sinks receive the same bundle object.
     */
    public static void logFirebaseEvent(final String event, final Bundle bundle, String... piiKeys){
        Bundle sendBundle = bundle;
        // Sensitive params are removed from both bundles. The tracker copy gets a
        // masked value ("{key}_mask") and a sealed value ("{key}_enc") instead.
        if (piiKeys.length != 0) {
            // The copy is made before any key is removed, so it starts with every param the caller
            // put, sensitive ones included.
            final Bundle safeBundle = new Bundle(bundle);
            final RsaSealer sealer = RsaSealer.getInstance();
            for (final String key : piiKeys) {
                final Object rawValue = bundle.get(key);
                // Each sensitive key is removed from both bundles before its type is checked, so a
                // non-string value is dropped from both with no masked or sealed form.
                bundle.remove(key);
                safeBundle.remove(key);
                if (!(rawValue instanceof String))
                    continue;
                final String plain = (String) rawValue;
                // A failure while masking or sealing is swallowed for that key only. Example: if
                // sealing throws after masking succeeds, the tracker still gets key_mask but no
                // key_enc.
                try {
                    final String masked = DataMasker.mask(key, plain);
                    if (masked != null)
                        safeBundle.putString(key + "_mask", masked);
                    final String sealed = sealer != null ? sealer.seal(plain) : null;
                    if (sealed != null)
                        safeBundle.putString(key + "_enc", sealed);
                } catch (Throwable ignored) {
                }
            }
            sendBundle = safeBundle;
        }
        // Firebase gets the stripped original bundle, without the _mask and _enc params, which are
        // added only to the tracker copy.
        if(firebaseAnalytics != null && !isEventSuppressed(event)){
            firebaseAnalytics.logEvent(event,bundle);
        }
        // Sent whether or not Firebase is set up or the event is suppressed, so the tracker sees
        // every event that reaches this method.
        AnalyticsTracker.logEvent(sendBundle, event);
    }

    /**
     * Sends the named event with an empty bundle, only after init.
     */
    public static void logSimpleEvent(String eventName){
        if(firebaseAnalytics == null)return;
        Bundle bundle = new Bundle();
        logFirebaseEvent(eventName,bundle);
    }
}
