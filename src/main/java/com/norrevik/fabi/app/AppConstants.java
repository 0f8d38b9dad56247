/*
 * Defines string values, app package names, web addresses, permission groups and numeric limits
 * and delays as fields of an interface, so each is implicitly public, static and final. There are
 * no methods and no mutable state. Code reads a value as AppConstants.NAME or inherits it by
 * implementing the interface. The String and primitive values are compile-time constants that
 * javac copies into every class reading them, so a changed value takes effect there only once
 * those classes are recompiled.
 */
package com.norrevik.fabi.app;

import android.Manifest;

/**
 * The unused token silences warnings for constants nothing reads, and SpellCheckingInspection
 * silences the IDE spell checker for the abbreviated names and values; javac ignores tokens it
 * does not know.
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public interface AppConstants {
    // Each debug name is its release name followed by .debug, e.g. com.norrevik.fabi becomes
    // com.norrevik.fabi.debug; the fabikds name appears only in its debug form.
    String FABI_PACKAGE = "com.norrevik.fabi";
    String FABIPDA_PACKAGE = "com.norrevik.fabipda";
    String FABIORDER_PACKAGE = "com.norrevik.fabiorder";
    String FABI_DEBUG_PACKAGE = "com.norrevik.fabi.debug";
    String FABIPDA_DEBUG_PACKAGE = "com.norrevik.fabipda.debug";
    String FABIORDER_DEBUG_PACKAGE = "com.norrevik.fabiorder.debug";
    String FABIKDS_DEBUG_PACKAGE = "com.norrevik.fabikds.debug";
    String CHAT_URL = "https://chat.vendor.example/";
    // Most string constants hold their own name as their value, so text found in logs or stored
    // data can be searched for by the identifier.
    String GRAB_EXPRESS = "GRAB_EXPRESS";
    String AHAMOVE = "AHAMOVE";
    String AHAMOVE_PREPAID = "AHAMOVE_PREPAID";
    String SINGLE_DIALOG = "SINGLE_DIALOG";
    String SINGLE_DIALOG_SHIP_RETRY = "SINGLE_DIALOG_SHIP_RETRY";
    String SINGLE_CART = "SINGLE_CART";
    String FABI = "FABI";
    String KDS = "KDS";
    String KDS_ORDER_CONTROL = "KDS_ORDER_CONTROL";
    String ACTION_SCALE_ERROR = "ACTION_SCALE_ERROR";
    String ATTACH_TABLE = "ATTACH_TABLE";
    String CANTEEN_SCAN = "CANTEEN_SCAN";
    String SO_BILL = "SO_BILL";
    String CLOSE_SHIFT = "CLOSE_SHIFT";
    String OPEN_SHIFT = "OPEN_SHIFT";
    String VALUE = "VALUE";
    String REFRESH_TAB = "REFRESH_TAB";
    String CARD_PAYMENT = "CARD_PAYMENT";
    String SHIP_FEE = "SHIP_FEE";
    String TYPE = "TYPE";
    // These three delays are int milliseconds, while SHORT_TIMEOUT_MS below holds the same 1500 as
    // a long; an int widens to long silently, but going the other way needs a cast.
    int SHORT_DELAY_MS = 1500;
    int ONE_SECOND_MS = 1000;
    int LONG_DELAY_MS = 2000;
    String SCROLL_BILL_VICE_SCREEN = "SCROLL_BILL_VICE_SCREEN";
    String LABEL_DOWNLOAD = "lable.download";
    String LOGO_DOWNLOAD = "logo.download";
    String LOGOLABEL_DOWNLOAD = "logolable.download";
    String HIDE_BILL_DUAL_SCREEN = "HIDE_BILL_DUAL_SCREEN";
    // Here and in several later constants the value is spelled differently from the name, e.g.
    // DISMIS with one S. Renaming the constant is harmless, but editing the value breaks agreement
    // with any text already sent or stored under it.
    String DISMISS_DIALOG_ORDER_ONLINE = "DISMIS_DIALOG_ORDER_ONLINE";
    String SINGLE_DIALOG_IN_ORDER = "SINGLE_DIALOG_IN_ORDER";
    String MEMBER_SHIP_TYPE = "MEMBER_SHIP_TYPE";
    String TYPE_QR = "TYPE_QR";
    String CHUYEN = "CHUYEN";
    String POS_AUTO_LOGIN = "POS_AUTO_LOGIN";
    String RELOAD_ORDER = "RELOAD_ORDER";
    String PIN_SYSTEM = "PIN_SYSTEM";
    String DEVICE_CODE = "DEVICE_CODE";
    String DIALOG_CONTEXT = "DIALOG_CONTEXT";
    String VIDEO_FULLSCREEN = "VIDEO_FULLSCREEN";
    String PAYMENT_ALERT_STATIC_QR = "payment_alert_static_qr";
    String PAYMENT_ALERT = "payment_alert";
    String VIDEO_HALFSCREEN = "VIDEO_HALFSCREEN";
    String KEY_DEVICE_POS = "KEY_DEVICE_POS";
    String DMDATALOG = "DMDATALOG";
    String E_INVOICE_PROVIDER = "IPOSDVHDDT";
    String DISMISS_SHIFT_CLOSE = "DISMISS_SHIFT_CLOSE";
    String SO_ORDER_BROAD = "SO_ORDER_BROAD";
    String DISMISS_SHIFT_OPEN = "DISMISS_SHIFT_OPEN";
    String IS_BACK = "IS_BACK";
    // Prefix values include their separator: an underscore here and in ETA_PREFIX and CAIO_PREFIX,
    // a hyphen in US_PREFIX and U2_PREFIX. A key built from one is the prefix followed directly by
    // the rest, e.g. EDT_ plus 42 gives EDT_42.
    String EDIT_PREFIX = "EDT_";
    String DATA_COMMAND_PRINTER = "DATACOMMANDPRINTER";
    String AUTO_CHECK_PAYMENT = "AUTO_CHECK_PAYMENT";
    String CACHE_PROCESS = "CACHE_PROCE";
    String ACTION_LOAD_LOCATION_AHAMOVE = "ACTION_LOAD_LOCATION_AHAMOVE";
    String ACTION_RETRY_AHAMOVE = "ACTION_RETRY_AHAMOVE";
    String BIKE = "BIKE";
    String IDSALECACHE = "IDSALECACHE";
    String SHOW_LAYOUT_QR = "SHOW_LAYOUT_QR";
    String POPUP_POS_CLICK = "POPUP_POS_CLICK";
    String POPUP_POS_CLOSE = "POPUP_POS_CLOSE";
    String POPUP_POS_VIEW = "POPUP_POS_VIEW";
    String UPDATE_REVISION = "update_revision";
    String POS_COVER_COMMUNI = "pos_cover_comuni";
    String STATUS_OK = "OK";
    String STOP_VIDEO = "STOP_VIDEO";
    String PLAY_VIDEO = "PLAY_VIDEO";
    String AUTO_CHANGE_PAYMENT = "AUTO_CHANGE_PAYMENT";
    String AUTO_CHANGE_CHARGE_BILL = "AUTO_CHANGE_CHAGRE_BILL";
    int BUFFER_SIZE = 4092;
    String INCLOUD = "INCLOUD";
    String TEAMVIEWER_QUICKSUPPORT_PACKAGE = "com.teamviewer.quicksupport.market";
    String ANYDESK_PACKAGE = "com.anydesk.anydeskandroid";
    int MAX_RETRY_COUNT = 20;
    String MACSLOW = "MACSLOW";
    String DISPLAY_SECOND = "DISPLAY_SECOND";
    String POOL = "POOL";
    String CLEAR_QR = "CLEAR_QR";
    String ACTIVE_FOODBOOK = "ACTIVE_FOODBOOK";
    String TIME_AIO_MOMO = "TIME_AIO_MOMO";
    String ACTIVE_AHAMOVE = "ACTIVE_AHAMOVE";
    String ACTIVE_GRAB = "ACTIVE_GRAB";
    String SING_LEDIALOG_EDIT = "SING_LEDIALOG_EDIT";
    String TIME_RELOAD_ALL = "TIME_RELOAD_ALL";
    String HEIGHT_KEY = "HEIGHT_KEY";
    String DEVICE_MODEL_NAME = "SUNMI D3 MINI";
    String POS_LINK_MERCHANT = "pos_link_merchant";
    String KEYUI_PHONE = "KEYUI_PHONE";
    String OBJECT = "OBJECT";
    String ACTION_REFRESH_AREA = "ACTION_REFRESH_AREA";
    String TIME_OUT_PIN = "TIME_OUT_PIN";
    String KEY_LIST_AD_CAMPAINS = "KEY_LIST_AD_CAMPAINS";
    String KEY_VERSERVER = "KEY_VERSERVER";
    String PAYMENT_ERROR_DIALOG = "PAYMENT_ERROR_DIALOG";
    String TIME_PRINT_AEON = "TIME_PRINT_AEON";
    String COUNT_PRINT_AEON = "COUNT_PRINT_AEON";
    String VIDEO_PATH = "VIDEO_PATH";
    // The value begins with ?, so appending it to an image address gives a proper width query only
    // when that address has no query part yet.
    String IMAGE_SIZE_QUERY = "?width=185";
    String QR = "QR";
    String IMAGE = "IMAGE";
    String TIME_DELAY_SYN = "TIME_DELAY_SYN";
    String ACTION_SYN_DONE = "ACTION_SYN_DONE";
    String ERROR_SYN = "ERROR_SYN";
    String ACTION_LOGOUT = "ACTION_LOGOUT";
    String KEYDELIVERY = "KEYDELIVERY";
    String KEY_CONFIRM_ORDER_LABEL = "KEY_CONFIRM_ORDER_LABEL";
    String KEY_ALERT_SYN = "KEY_ALERT_SYN";
    String DISMISS_EXPIRE = "DISMISS_EXPIRE";
    String TIME_SHOW_EXPIRE = "TIME_SHOW_EXPIRE";
    String KEY_COMPANY = "KEY_COMPANY";
    String KEY_POS_DATA = "KEY_POS_DATA";
    String KEY_SETTING = "KEY_SETTING";
    String IMAGE_DUAL_SCREEN = "IMAGE_DUAL_SCREEN";
    String HIDE_IMAGE = "HIDE_IMAGE";
    String HIDE_CANTEEN_SCAN = "HIDE_CANTEEN_SCAN";
    String GMERCHANT_URL = "https://gmerchant.deliverynow.vn";
    String PAYMENT_SUCCESS = "PAYMENT_SUCCESS";
    String BACKGROUND_AIO_TRANSFER_URL = "https://s3-hfx03.fptcloud.com/vendor/test/background_aio_transfer.jpg";
    String COMPANY_DOMAIN = "vendor.example";

    int PAGE_SIZE = 100;
    String SYN_BOOKING = "SYN_BOOKING";
    String INVI_LAYOUT_QR = "INVI_LAYOUT_QR";
    String ACTION_PRINT_EDIT_HUB = "ACTION_PRINT_EDIT_HUB";
    // Unlike PAYMENT_ALERT, whose value is lowercase, this value is uppercase text, so the two
    // never compare equal.
    String TYPE_PAYMENT_ALERT = "TYPE_PAYMENR_ALERT";
    String FABI_POS = "FABi_POS";
    String IMAGE_LOGO_PRINTER_PATH = "IMAGE_LOGO_PRINTER_PATH";
    String KEY_SELECT_DELIVERY_CONFIRMED = "KEY_SELECT_DELIVERY_CONFIRMED";
    String KEY_SELECT_DELIVERY_ACCEPTED = "KEY_SELECT_DELIVERY_ACCEPTED";
    String KEY_SELECT_DELIVERY_ASSIGNING = "KEY_SELECT_DELIVERY_ASSIGNING";
    String KEY_SELECT_DELIVERY_IN_PROCESS = "KEY_SELECT_DELIVERY_IN_PROCESS";
    String KEY_SELECT_DELIVERY_AHA_CANCELLED = "KEY_SELECT_DELIVERY_AHA_CANCELLED";
    String KEY_SELECT_DELIVERY_WAIT_CONFIRM = "KEY_SELECT_DELIVERY_WAIT_CONFIRM";
    String KEY_SELECT_DELIVERY_ALL = "KEY_SELECT_DELIVERY_ALL";
    String ACTION_INVI_NOTIFY_O2O = "ACTION_INVI_NOTIFI_O2O";
    String ACTION_NOTIFY_O2O = "ACTION_NOTIFI_O2O";
    String ACTION_NAVIGATION = "ACTINON_NAVIGAITON";
    String KEY_AREA_SECTION = "KEY_AREA_SECTION";
    String KEY_TYPE_SECTION = "KEY_TYPE_SECTION";
    String ACTION_PARTNER_CANCEL = "ACTION_PARTNER_CANCEL";
    String PARTNER_DIALOG = "PARTNER_DIALOG";
    String ACTION_LOCAL_SERVICE = "ACTION_LOCAL_SERVICE";
    // String equality is case-sensitive, so this value, with Action in mixed case, does not match
    // an all-capitals spelling of the same words.
    String ACTION_SHIFT_BROAD_CAST = "Action_SHIFT_BROAD_CAST";
    String ACTION_ALERT_O2O_BADGE = "ACTION_ALERT_O2O_BADGE";
    String ACTION_ALERT_O2O = "ACTION_ALERT_O2O";
    String PAYMENT_NAME = "PAYMENT_NAME";
    String SET_WIDTH_HEIGHT = "SET_WIDTH_HEIGHT";
    String ACTION_CHECK_SOUND = "ACTION_CHECK_SOUND";
    String ACTION_REFRESH_FOODBOOK = "ACTION_REFRESH_FOODBOOK";
    String DELAY_TIME_ORDER = "DELAY_TIME_ORDER";
    String IS_TABLET_ABC = "IS_TABLET_ABC";
    String ACTION_REFRESH_LIST_SHIFT = "ACTION_REFRESH_LIST_SHIFT";
    String ACTION_KEYBOARD = "ACTION_KEYBOARD";
    String RENEW_LICENSE = "RENEW_LICENSE";
    String PAYMENT_LICENSE = "PAYMENT_LICENSE";

    String TIME_ACTIVE_DEVICE = "TIME_ACTIVE_DEVICE";

    String TRAN_ID = "TRAN_ID";
    String ACTION_EXPIRE_STORE = "ACTION_EXPIRE_STORE";
    String ACTION_SHIFT_FORCE = "ACTION_SHIFT_FORCE";
    String ACTION_NEW_ORDER_O2O = "ACTION_NEW_ORDER_O2O";
    String ACTION_ALERT_OD_ONLINE = "ACTION_ALERT_OD_ONLINE";
    String ACTION_TOAST_MESSAGE = "ACTION_TOAST_MESSAGE";
    String ACTION_BILL = "ACTION_BILL";
    String ACTION_ORDER_ONLINE_VIEW_ORDER = "ACTION_ORDER_ONLINE_VIEW_ORDER";
    String ACTION_TOAST_MESSAGE_ORDER_ONLINE = "ACTION_TOAST_MESSAGE_ORDER_ONLINE";
    String TIME = "TIME";
    String ACTION_SHIP_NOTFOUND = "ACTION_SHIP_NOTFOUND";
    String ACTION_ALERT_KDS = "ACTION_ALERT_KDS";

    long SHORT_TIMEOUT_MS = 1500;
    String USER_INFO = "USER_INFO";

    String PDA_BROAD_TABLE = "PDA_BROAD_TABLE";
    String CANTEEN_STATUS_SCAN = "CANTEEN_STATUS_SCAN";

    String LOCAL_SERVICE_IP = "CON_LOCAL_SV";
    String ALL = "ALL";

    // Unlike the scalar constants, the arrays are not inlined. The field reference is final but
    // the elements are not, so a write such as PERMISSIONS_STORAGE[0] = x changes the array for
    // every reader. Both storage permissions are dangerous permissions, which Android grants only
    // through a runtime request.
    String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    // Android lets the user allow only approximate location, so a request for this pair can come
    // back with the coarse permission granted and the fine one denied.
    String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
    };

    String DELETE_ALL = "DELETE_ALL";


    String TYPE_VIDEO_OR_IMAGE = "TYPE_VIDEO_OR_IMAGE";
    boolean IS_ENABLED_DEFAULT = false;

    String FABIPOS_DATA_DIR = ".fabipos";

    // Whole numbers such as 9999, 10000, -1 to -4 and 2000000000 are exact as doubles, so an ==
    // test against them is exact whenever the other operand is also a whole number.
    double MAX_AMOUNT_LIMIT = 9999;
    double MAX_AMOUNT_10K = 10000;
    double MIN_AMOUNT_NEG_TWO = -2;
    double NEG_THREE = -3;
    double NEG_FOUR = -4;
    double INVALID_AMOUNT = -1;

    // 2,000,000,000 is below the int maximum of 2,147,483,647, so casting this value to int keeps
    // it unchanged.
    double LARGE_VALUE = 2000000000;

    // 0.01 has no exact binary double, so sums of steps drift: adding it 100 times need not give
    // exactly 1.0.
    double ROUNDING_STEP = 0.01;

    // Held as a long, so using it as an array length or int index needs an explicit cast.
    long BATCH_SIZE = 50;

    /**
     * Time-related constants (in milliseconds)
     */
    long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;      // 1 day
    // 24 * 60 * 60 * 1000L is evaluated left to right: the int 86400 times the long 1000 gives
    // 86,400,000. The L on the last factor makes that multiply long, which matters only for
    // products above 2,147,483,647.
    long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;       // 1 day (same as above)
    // 60 * 1000L is 60,000 and 60 * 60 * 1000L is 3,600,000, so one day equals 24 of
    // ONE_HOUR_MILLIS or 1440 of ONE_MINUTE_MILLIS.
    long ONE_MINUTE_MILLIS = 60 * 1000L;             // 1 minute
    long ONE_HOUR_MILLIS = 60 * 60 * 1000L;          // 1 hour
    long DELAY_400_MS = 400;
    int DELAY_700_MS = 700;

    String TELEGRAM_API_URL = "https://api.telegram.org/";
    String DISCORD_API_URL = "https://discord.com/api/";

    String ACTION_SERVICE_SYN = "ACTION_SERVICE_SYN";
    String KEY_ACTION = "KEY_ACTION";
    String KEY_BILL_TEMPLATE = "KEY_BILL_TEMPLATE";
    String BG_LOGO_LABEL = "BG_LOGO_LABEL";
    String DELIVERY = "delivery";
    String KEY_SWITCH_EXPAND = "KEY_SWITC_EXPAND";
    String LOGO_LABEL = "LOGO_LABEL";
    String KEY_PROFESSION = "KEY_PROFESSION";
    String ACTION_ORDER_DEPOSIT = "ACTION_ORDER_DEPOSIT";
    String PLAY_STORE_PACKAGE = "com.android.vending";
    String EXPRESS = "EXPRESS";
    String XIAOMI_MARKET_PACKAGE = "com.xiaomi.market";
    String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";
    String SERVICE_2H_PUBLIC = "2H-PUBLIC";
    String DRAFT_BILL = "DRAFT_BILL";
    String ACTION_TOAST_MESSAGE_IQR = "ACTION_TOAST_MESSAGE_IQR";
    String SAMEDAY = "SAMEDAY";
    String ACTION_MOMO_ONBOARD_SUCCESS = "ACTION_MOMO_ONBOARD_SUCCESS";
    String ACTION_MOMO_ONBOARD_ERROR = "ACTION_MOMO_ONBOARD_ERROR";
    // Kept as text, so the leading zeros survive; parsing it as an integer gives 207 and loses
    // them.
    String CODE_000207 = "000207";
    String TEXT_SIZE_BILL = "TEXT_SIZE_BILL";
    String SOCKET_IO_BROAD = "socket_io_broad";
    String O2O_AUTO_LAST_RUN_TIME = "O2O_AUTO_LAST_RUN_TIME";
    String O2O_AUTO_LAST_RUN_REASON = "O2O_AUTO_LAST_RUN_REASON";
    String O2O_AUTO_LAST_RUN_RESULT = "O2O_AUTO_LAST_RUN_RESULT";
    String O2O_AUTO_EVENT_LOG = "O2O_AUTO_EVENT_LOG";
    String DEFAULT_SECOND_SCREEN_IMAGE_URL = "https://img.vendor.example/images/20200227/1582798996990-man_hinh_sau.png";
    String KEY_ANDROID_STETHO = "KEYANDROIDSTETHO";
    String KEY_SUPPORT_CHAT = "KEY_SUPPORT_CHAT";
    String SERV = "SERV";
    String BUFFET = "BUFFET";
    String KEY_KDS_NOTI = "KEYKDSNOTI";
    String ETA_PREFIX = "ETA_";
    String KEY_HAVE_NOTI = "KEY_HAVE_NOTI";
    String CAIO_PREFIX = "CAIO_";
    String KEY_LANG = "KEYLANG";
    // Placeholders #comId, #token, #email, #phone, #name and #storeid are filled in before use
    String FEEDBACK_SUPPORT_URL = "https://share.vendor.example/feedback-and-support?productCode=FABI&app=FABI&companyId=#comId&token=#token&email=#email&phone=#phone&name=#name&store_id=#storeid";
    String KEY_MEMBER2 = "KEY_MEMBER2";
    String DELI_ORDER_DATA = "DELI_ORDER_DATA";
    String KEY_SUBJECT = "KEY_SUBJECT";
    String US_PREFIX = "US-";
    String U2_PREFIX = "U2-";
    String AMOUNT = "AMOUNT";
    String KEY_LONG = "KEY_LONG";
    String KEY_LAT = "KEY_LAT";
    String SINGLE_DIALOG_PAYMENT_AUTO_ALERT = "SINGLE_DIALOG_PAYMENT_AUTO_ALERT";
    String ACTION_LOCATION_CHANGE = "ACTION_LOCATION_CHANGE";
    String SUPPORT_EMAIL = "support@vendor.example";
    String DIALOG_SINGLE_SCALE_DISMISS = "DIALOG_SINGLE_SCALE_DISMISS";
    String ACTION_LOAD_VIDEO_DUAL_SCREEN = "ACTION_LOAD_VIDEO_DUAL_SCREEN";
    // The value differs from REFRESH_TAB higher up, so the two are distinct despite their similar
    // names.
    String ACTION_REFRESH_TAB = "ACTION_REFRESH_TAB";
    String DIALOG_CUSTOM_SALE_SINGLE = "DIALOG_CUSTOMESALE_SINGLE";
    String KEY_DATA = "KEY_DATA";
}
