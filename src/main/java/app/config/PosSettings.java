/*
 * Holds the POS configuration as one flat object whose defaults come from the field initializers,
 * so a key missing from the JSON keeps its default. Callers read options through boolean getters
 * or raw int getters. They change options through setters that write 1 or 0, or store the int they
 * are given. A few ints are bit sets rather than switches: billItemNameLang packs a two-bit value
 * and three single-bit flags, and autoSaleSessionPrint packs two bits. Some answers combine
 * fields: POS mini overrides the scanner mode and the device-type checks, and the manual-IP switch
 * chooses which server address is returned.
 */
package app.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Settings object read from and written to JSON through the SerializedName names, and Serializable so it
 * can be passed whole. Most options are stored as ints, and their boolean getters count only the
 * exact value 1 as on. A stored 2 or -1 reads as off even where a field comment lists it.
 */
public class PosSettings implements Serializable {

    /**
     * Value of enableVoiceOrderOnline that isVoiceOrderOnlineFull looks for; isVoiceOrderOnline
     * also counts it as on because it tests for 1 or more.
     */
    public static final int VOICE_ORDER_FULL = 2;
    /**
     * Values of deviceTypeLocal tested by isDeviceTypeOne, isDeviceTypeTwo and
     * isDeviceTypeSupported; 0 is the default type.
     */
    public static final int DEVICE_TYPE_ONE = 1;
    public static final int DEVICE_TYPE_TWO = 2;
    public static final String QR_TYPE_DORVAFEN = "TYPE_DORVAFEN_QR";

    public static final String DISPLAY_IAP250 = "IAP250_DISPLAY";
    public static final String DISPLAY_IAP300S = "IAP300s_DISPLAY";
    public static final String DISPLAY_IPOS_QR = "IPOS_QR_DISPLAY";
    public static final String DISPLAY_SUNMI_CUSTOMER = "SUNMI_CUSTOMER_DISPLAY";

    /**
     * Single bits inside autoSaleSessionPrint: bit 1 alone drives isAutoSaleSessionPrint, while
     * isAutoSaleSessionPrintEnabled needs bit 1 and bit 2 together.
     */
    public static final int SESSION_PRINT_BIT_1 = 1;
    public static final int SESSION_PRINT_BIT_2 = 2;
    /**
     * Single bits inside billItemNameLang, each set and cleared on its own by setFlag4, setFlag8
     * and setFlag16 without touching the other bits.
     */
    public static final int FLAG_BIT_4 = 4;
    public static final int FLAG_BIT_8 = 8;
    public static final int FLAG_BIT_16 = 16;
    /**
     * Covers the two lowest bits of billItemNameLang, which getPaymentFlags and setPaymentFlags
     * treat as one value from 0 to 3.
     */
    public static final int FLAG_MASK_3 = 3;

    /**
     * Off value written by the boolean setters of the scanner, printer-temp and return-card
     * options.
     */
    public static final int MODE_NONE = 0;

    /**
     * On value for the scanner, printer-temp and return-card getters; getScannerMode also returns
     * it for POS mini.
     */
    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;

    /**
     * Address that getServerIp returns only while useIpServerManual is exactly 1.
     */
    @SerializedName("ip_server")
    private String ipServer = "";

    /**
     * Read raw by getDeviceType and isDeviceTypeDefault, but isDeviceTypeOne and isDeviceTypeTwo
     * mask it to false on POS mini.
     */
    @SerializedName("device_type_local")
    private int deviceTypeLocal = 0;

    @SerializedName("area_manager_enable")
    private int areaManagerEnable = 0; // < 0 is disable, 1: enable

    @SerializedName("check_in_phone_text")
    private int checkInPhoneText = 0; // < 0 is disable, 1: enable

    @SerializedName("dual_screen_enable")
    private int dualScreenEnable = 0; // < 0 is disable, 1: enable

    @SerializedName("hide_qr_vice_screen")
    private int hideQrViceScreen = 0; // < 0 is disable, 1: enable

    @SerializedName("column_table")
    private int columnTable = 0; // 0: 3 cột, 1: 4 cột, 2: 5 cột 3: 6 cột

    @SerializedName("ipos_receiver_enable")
    private int iposReceiverEnable = 0; // < 0 is disable, 1: enable

    @SerializedName("use_ip_server_manual")
    private int useIpServerManual = 0; // < 0 is disable, 1: enable

    /**
     * Server address that getServerIp returns whenever the manual switch is not exactly 1.
     */
    @SerializedName("ip_from_server_register")
    private String ipFromServerRegister = "";

    @SerializedName("enable_animation")
    private int enableAnimation = 1; // < 0 is disable, 1: enable

    @SerializedName("enable_keybroad_decimal")
    private int enableKeyboardDecimal = 0; // 0: No, 1: Yes

    /**
     * No default, so this stays null until set or present in the JSON; getScale returns it as is.
     */
    @SerializedName("scale")
    private ScaleSetting scale;

    @SerializedName("allow_print_label")
    private int allowPrintLabel = 0; //0: No, 1: Yes

    /**
     * Unlike most switches, isEnableTabKds treats every non-zero value as on, so both 1 and 2
     * count; getTabKdsMode tells them apart.
     */
    @SerializedName("enable_tab_kds")
    private int enableTabKds = 0; //0: No, 1: have kds, 2: No kds + tab quản lí bàn

    @SerializedName("enable_tab_order_ta")
    private int enableTabOrderTa = 1; //0: No, 1: Yes

    /**
     * On by default; isVoiceOrderOnline accepts 1 and 2, and isVoiceOrderOnlineFull accepts only
     * 2.
     */
    @SerializedName("enable_voice_order_online")
    private int enableVoiceOrderOnline = 1; // 0: No, 1: Yes, 2: Đầy đủ

    @SerializedName("config_voice_order_online")
    private int configVoiceOrderOnline = 0; // 0: new(mặc định), 1: old

    @SerializedName("config_voice_order_o2o")
    private int configVoiceOrderO2o = 0; // 0: new(mặc định), 1: old

    @SerializedName("enable_ship_fee")
    private int enableShipFee = 0; //0: No, 1: Yes

    @SerializedName("config_order_online")
    private int configOrderOnline = 0; //0: No, 1: Yes

    @SerializedName("enable_cash_drawer")
    private int enableCashDrawer = 0; //o:không hỗ trợ, 1: hỗ trợ

    @SerializedName("enable_ui_phone")
    private int enableUiPhone = 0; //0: UI Tablet, 1: UI Phone

    @SerializedName("is_pos_mini")
    private int posMini = 0; //0: POS normal, 1: POS mini

    @SerializedName("is_show_cate")
    private int showCategory = 0; //0: Ẩn, 1: Hiện

    @SerializedName("list_table_not_ser")
    private String listTableNotSer = "";

    @SerializedName("out_of_stock_with_children")
    private int outOfStockWithChildren = 0; // 0: không, 1: check kho cả combo con

    @SerializedName("is_sound_payment")
    private int soundPayment = 1; // 0: Tắt, 1: Mở

    @SerializedName("is_beep_beep")
    private int beepBeep = 0; // 0: Tắt, 1: Mở

    /**
     * setSoDisplayOrder writes only 0 or 2, and setSoDisplayOrderToOne writes 1; any other stored
     * value makes all three isSoDisplayOrder checks false.
     */
    @SerializedName("so_display_order")
    private int soDisplayOrder = 0; // 0 hiển thị mã so, 1: đặt hàng(đơn khách), 2: đánh số lần

    @SerializedName("is_enable_o2o")
    private int enableO2o = 0; // 0 không có, 1: có

    /**
     * Although the field comment lists it as a plain choice, the getters read this field as a bit
     * set: the low two bits through getPaymentFlags and bits 4, 8 and 16 through the flag getters.
     * A stored 1 therefore reads as payment flags 1 with all three flags off.
     */
    @SerializedName("bill_item_name_lang")
    private int billItemNameLang = 0; // 0 sử dụng tên mặt định, 1: sử dụng tên chuyển đổi

    @SerializedName("is_quick_payment")
    private int quickPayment = 0; // 0 off, 1 bât

    /**
     * setColumnMenu stores the value as given, with no range check against the listed column
     * counts.
     */
    @SerializedName("column_menu")
    private int columnMenu = 4; // 2: 2 cột, 3, 3 cột, 4 4 cột, 5: 5 cột

    @SerializedName("is_show_customer_bill")
    private int showCustomerBill = 0; //0: Ẩn, 1: Hiện

    @SerializedName("display_device_type")
    private String displayDeviceType = "";

    @SerializedName("display_qr_type")
    private String displayQrType = "";

    @SerializedName("display_item_not_done")
    private int displayItemNotDone = 0; // 0: Ẩn, 1: Hiện

    @SerializedName("config_order_timeframe")
    private int configOrderTimeframe = 0; // 0: Ẩn, 1: Hiện

    @SerializedName("display_bill_dual_screen")
    private int displayBillDualScreen = 0; // 0: Ẩn, 1: Hiện

    @SerializedName("peo_detail_age")
    private int peoDetailAge = 0; // 0: Ẩn, 1: Hiện

    @SerializedName("peo_detail_gender")
    private int peoDetailGender = 0; // 0: Ẩn, 1: Hiện

    @SerializedName("show_note_table")
    private int showNoteTable = 0; // 0: Ẩn, 1: Hiện

    @SerializedName("no_group_print_order")
    private int noGroupPrintOrder = 0; // 0: group, 1: no group

    @SerializedName("not_print_order_note_change")
    private int notPrintOrderNoteChange = 0; // 0: Ẩn, 1: Hiện

    /**
     * These three fields are public, so callers can write any raw int directly; configAddCusDebt
     * and configOrder have no accessors at all.
     */
    @SerializedName("config_add_cus_debt")
    public int configAddCusDebt = 0;

    @SerializedName("config_order")
    public int configOrder = 0; // 0: default, 1: Không in bếp

    /**
     * Public, yet isEnableServiceItem still counts only 1 as on, so a direct write of any other
     * value reads as off.
     */
    @SerializedName("enable_service_item")
    public int enableServiceItem = 0;

    /**
     * isLocalMode is true only for 0; setTypeAllowConnectPos stores any int, so every non-zero
     * value counts as not local.
     */
    @SerializedName("type_allow_connect_pos")
    private int typeAllowConnectPos = 0; //0: nhoms2, 1: webSocket

    @SerializedName("is_print_switch_table")
    private int printSwitchTable = 0; // 0: không in, 1: in

    @SerializedName("is_new_payment_momo")
    private int newPaymentMomo = 0; // 0: Tạm dùng luôn thanh toán momo cũ, 1: Dùng luôn thanh toán mới

    @SerializedName("is_not_use_scanner")
    private int notUseScanner = 0; // 0: có dùng menthod scan, 1: ko sử dụng scanner

    @SerializedName("display_unit_in_cart")
    private int displayUnitInCart = 0; // 0: hiện thị đơn giản, 1: hiển thị donvi

    @SerializedName("auto_confirm_o2o_buffet")
    private int autoConfirmO2oBuffet = 0; // 0: mặc định, 1: auto xác nhận

    /**
     * containsItemTypeIgnore also treats a null list as empty, so the lookup does not fail if the
     * list is null.
     */
    @SerializedName("item_type_ignore")
    private ArrayList<String> itemTypeIgnore = new ArrayList<>();

    /**
     * The opacity, item-size and name-row values are stored and returned without any range check.
     */
    @SerializedName("opancity_background") // cart and table layout
    private double opacityBackground = 1;

    @SerializedName("size_of_item") // cart and table layout
    private double sizeOfItem = 15;

    @SerializedName("row_item_name") // cart and table layout
    private int rowItemName = 1;

    @SerializedName("opancity_background_2") // payment layout (2 in 1)
    private double opacityBackground2 = 1;

    @SerializedName("size_of_item_2") // payment layout  (2 in 1)
    private double sizeOfItem2 = 15;

    @SerializedName("row_item_name_2") // payment layout  (2 in 1)
    private int rowItemName2 = 1;

    @SerializedName("interface_sample")
    private String interfaceSample = "SAMPLE_1";

    /**
     * This has only a getter and no setter, so the value comes from the default or the JSON.
     */
    @SerializedName("delay_scanner")
    private long delayScanner = 50;

    /**
     * getNoDestroyPos returns this raw as an int rather than as a boolean.
     */
    @SerializedName("no_destroy_pos")
    private int noDestroyPos = 0; // 0: bị hủy nếu chạy ngầm bị hệ thống hủy , 1: không bị hủy

    @SerializedName("new_restaurant_interface")
    private int newRestaurantInterface = 1; // 0: dùng giao diện cũ, 1: dùng giao diện mới

    @SerializedName("confirm_order_table")
    private int confirmOrderTable = 0; // 0: don't confirm order table, 1: confirm order table

    @SerializedName("note_remove_sale_change_pda")
    private int noteRemoveSaleChangePda = 0; // 0: khong xoa, 1: xoa bo tat ca ghi chu va so luong

    /**
     * getTimeBlockItemServiceHours converts this to hours and substitutes 0.01 when it is 0.
     */
    @SerializedName("time_block_item_service")
    private long timeBlockItemService = 0; // thời lượng block item dịch vụ (ms)

    @SerializedName("is_input_tag")
    private int inputTag = 0; // 0: không dùng nhập mã vận đơn thủ công 1: dùng nhập mã vận đơn thủ công

    /**
     * No default, so getVersionMinimum returns null when the key is absent.
     */
    @SerializedName("version_minimum")
    private String versionMinimum;

    public final String getVersionMinimum() { return this.versionMinimum; }

    /**
     * getEdcDevice turns null or empty into an empty string, so callers get no null from it.
     */
    @SerializedName("edc_device")
    private String edcDevice;

    /**
     * defaultQrOnEdc, edcSettleShift, pdaEdcPayment and hideAutoPaymentConfirm are set through raw
     * int setters, so a caller passing 2 stores 2 and the boolean getter then reads off.
     */
    @SerializedName("default_qr_on_edc")
    private int defaultQrOnEdc = 0; // 0: disable, 1: enable

    @SerializedName("edc_settle_shift")
    private int edcSettleShift = 0; // 0: disable, 1: enable
    /**
     * checkShift, upToDate, useNewShift and showNewBalanceLayout have getters only, so they come
     * from the defaults or the JSON.
     */
    @SerializedName("check_shift")
    private int checkShift = 0; // 1: users without SHIFT.VIEW are asked to log out on start
    @SerializedName("up_to_date")
    private int upToDate = 0; // 1: the server version reminder is skipped
    @SerializedName("use_new_shift")
    private int useNewShift = 0; // 1: the shift screen opens as ShiftNewFragment
    @SerializedName("show_new_balance_layout")
    private int showNewBalanceLayout = 0; // 1: the shift-open dialog uses dialog_input_shift_balance
    @SerializedName("pda_edc_payment")
    private int pdaEdcPayment = 0; // 0: disable, 1: enable

    @SerializedName("hide_auto_payment_confirm")
    private int hideAutoPaymentConfirm = 0; // 0: hiện (mặc định), 1: ẩn

    @SerializedName("auto_process_reservation")
    private int autoProcessReservation = 0;

    @SerializedName("change_id_payment_wallet")
    private int changeIdPaymentWallet = 0; // 0: không đổi id sang uuid(mặc định), 1: đổi id sang uuid

    /**
     * Public with no initializer, so it starts at 0 like the other int fields; attackTableQuick,
     * synO2oBuffet and syncTableStatusO2o are read and written directly.
     */
    @SerializedName("attack_table_quick")
    public int attackTableQuick;

    @SerializedName("enable_confirm_item_done")
    private int enableConfirmItemDone = 0; // 0: no confirm item done, 1: confirm item done

    @SerializedName("is_syn_o2o_buffet")
    public int synO2oBuffet;

    @SerializedName("group_order_cart")
    private int groupOrderCart = 0; //0: No, 1: Yes

    @SerializedName("menu_type")
    private int menuType = 0; // 0: cũ, 1: mới

    /**
     * Both are null by default; buildCleanText skips the prefix step or the removal step while the
     * matching field is null or empty.
     */
    @SerializedName("prefix_token")
    private String prefixToken = null;

    @SerializedName("special_character")
    private String specialCharacter = null;

    /**
     * The three tab switches start on, unlike most options here, and their getters count only 1 as
     * shown.
     */
    @SerializedName("show_tab_pickup")
    private int showTabPickup = 1;

    @SerializedName("show_tab_deliat")
    private int showTabDeliat = 1;

    @SerializedName("show_tab_o2o")
    private int showTabO2o = 1;

    @SerializedName("is_apply_discount")
    private int applyDiscount = 0;

    @SerializedName("enable_draw_table")
    private int enableDrawTable = 0;

    @SerializedName("off_sound_alert")
    private int offSoundAlert = 0;

    @SerializedName("shopee_entity")
    private String shopeeEntity;

    @SerializedName("shopee_token")
    private String shopeeToken;

    @SerializedName("prefix_tran_no")
    private String prefixTranNo;

    @SerializedName("is_no_add_voucher_zero")
    private int noAddVoucherZero = 0;

    /**
     * Holds SESSION_PRINT_BIT_1 and SESSION_PRINT_BIT_2; setAutoSaleSessionPrint and
     * setSessionPrintFlag each change one bit and keep the other.
     */
    @SerializedName("auto_sale_session_print")
    private int autoSaleSessionPrint = 0;

    @SerializedName("mute_vts_sound")
    private int muteVtsSound = 0;

    @SerializedName("online_order_defer_mode")
    private int onlineOrderDeferMode = 0; //0: Tắt (mặc định), 1: Bật - trì hoãn đơn online

    /**
     * setAutoBillDelayMinutes stores the value as given, with no range check, and 0 is a valid
     * setting.
     */
    @SerializedName("auto_bill_delay_minutes")
    private int autoBillDelayMinutes = 30; //30: 30 phút (mặc định), 0: 0 phút

    @SerializedName("auto_bill_print_paper")
    private int autoBillPrintPaper = 0; //0: Không in giấy báo bếp (mặc định), 1: In giấy báo bếp

    /**
     * Comma-separated source names read by isInDeferSources; the getter turns a null into an empty
     * string, and the empty string then defers every source.
     */
    @SerializedName("online_order_defer_sources")
    private String onlineOrderDeferSources = ""; //Danh sách Source được trì hoãn (ví dụ: GRABFOOD,SHOPEEFOOD,GOJEK). Rỗng = tất cả Source đều được trì hoãn.

    /**
     * getAutoCancelExtraSources also turns null into an empty string, so callers need not check
     * it.
     */
    @SerializedName("auto_cancel_extra_sources")
    private String autoCancelExtraSources = ""; //Danh sách Source bổ sung tự động huỷ

    @SerializedName("sync_table_status_o2o")
    public int syncTableStatusO2o = 0;

    @SerializedName("printer_temp")
    private int printerTemp = 0;

    @SerializedName("return_card")
    private int returnCard = 0;

    /**
     * Writes only MODE_ONE or MODE_NONE, and getScannerMode returns that value unchanged on a
     * device that is not POS mini.
     */
    public final void setNotUseScanner(boolean isNotScanner) {
        notUseScanner = isNotScanner ? MODE_ONE : MODE_NONE;
    }

    public final boolean isNotUseScanner() {
        return notUseScanner == MODE_ONE;
    }

    /**
     * On POS mini the stored value is ignored and MODE_ONE is returned. Otherwise the raw field
     * comes back, which can be any int the JSON held. Example: posMini 0 with notUseScanner 0
     * gives 0, and posMini 1 gives 1 whatever notUseScanner is.
     */
    public final int getScannerMode() {
        return isPosMini() ? MODE_ONE : notUseScanner;
    }

    public final String getDisplayDeviceType() {
        return this.displayDeviceType;
    }

    public final void setDisplayDeviceType(String displayDeviceType) {
        this.displayDeviceType = displayDeviceType;
    }

    public final void setAreaManagerEnable(boolean isEnable) {
        areaManagerEnable = isEnable ? 1 : 0;
    }

    public final boolean isAreaManagerEnable() {
        return areaManagerEnable == 1;
    }

    public final void setInputTag(boolean isEnable) {
        inputTag = isEnable ? 1 : 0;
    }

    public final boolean isInputTag() {
        return inputTag == 1;
    }

    public final void setRowItemName(int rowItemName) {
        this.rowItemName = rowItemName;
    }

    public final void setRowItemName2(int rowItemName) {
        this.rowItemName2 = rowItemName;
    }

    public final ScaleSetting getScale() {
        return scale;
    }

    public final void setScale(ScaleSetting scale) {
        this.scale = scale;
    }

    public final boolean isHideQrViceScreen() {
        return hideQrViceScreen == 1;
    }

    public final void setDualScreenEnable(boolean isEnable) {
        dualScreenEnable = isEnable ? 1 : 0;
    }

    public final void setHideQrViceScreen(boolean isHide) {
        hideQrViceScreen = isHide ? 1 : 0;
    }

    public final double getOpacityBackground() {
        return opacityBackground;
    }

    public final void setOpacityBackground(double opacityBackground) {
        this.opacityBackground = opacityBackground;
    }

    public final int getNoDestroyPos() {
        return noDestroyPos;
    }

    public final void setSizeOfItem(double sizeOfItem) {
        this.sizeOfItem = sizeOfItem;
    }

    public final double getOpacityBackground2() {
        return opacityBackground2;
    }

    public final void setOpacityBackground2(double opacityBackground2) {
        this.opacityBackground2 = opacityBackground2;
    }

    public final void setSizeOfItem2(double sizeOfItem2) {
        this.sizeOfItem2 = sizeOfItem2;
    }

    public final void setNewRestaurantInterface(boolean isEnable) {
        newRestaurantInterface = isEnable ? 1 : 0;
    }

    public final boolean isShowNewBalanceLayout() {
        return showNewBalanceLayout == 1;
    }

    public final boolean isNewRestaurantInterface() {
        return newRestaurantInterface == 1;
    }

    public final void setUseIpServerManual(boolean isUseManual) {
        useIpServerManual = isUseManual ? 1 : 0;
    }

    public final void setIpFromServerRegister(String ipServerRegister) {
        this.ipFromServerRegister = ipServerRegister;
    }

    /**
     * Chooses between the two stored addresses: with useIpServerManual 1 it returns ipServer, and
     * with 0 or any other value it returns ipFromServerRegister. Neither address is checked, so an
     * unset manual address comes back as its empty default.
     */
    public final String getServerIp() {
        return useIpServerManual == 1 ? this.ipServer : this.ipFromServerRegister;
    }

    public final boolean isUseIpServerManual() {
        return useIpServerManual == 1;
    }

    public final void setIpServer(String ipServer) {
        this.ipServer = ipServer;
    }

    public final boolean isIposReceiverEnable() {
        return iposReceiverEnable == 1;
    }

    public final void setEnableAnimation(boolean isEnable) {
        enableAnimation = isEnable ? 1 : 0;
    }

    public final boolean isEnableAnimation() {
        return enableAnimation == 1;
    }

    public final void setEnableKeyboardDecimal(boolean isEnable) {
        enableKeyboardDecimal = isEnable ? 1 : 0;
    }

    public final boolean isEnableKeyboardDecimal() {
        return enableKeyboardDecimal == 1;
    }

    /**
     * Stores any int, including 2, unlike the boolean setters around it.
     */
    public final void setEnableTabKds(int enableTabKds) {
        this.enableTabKds = enableTabKds;
    }

    public final void setEnableTabOrderTa(boolean enableTabOrderTa) {
        this.enableTabOrderTa = enableTabOrderTa ? 1 : 0;
    }

    public final boolean isEnableTabOrderTa() {
        return enableTabOrderTa == 1;
    }

    public final boolean isEnableTabKds() {
        return enableTabKds != 0;
    }

    public final int getTabKdsMode() {
        return enableTabKds;
    }

    /**
     * Takes the raw mode; passing 2 turns on both isVoiceOrderOnline and isVoiceOrderOnlineFull.
     */
    public final void setEnableVoiceOrderOnline(int mode) {
        this.enableVoiceOrderOnline = mode;
    }

    public final boolean isVoiceOrderOnline() {
        return enableVoiceOrderOnline >= 1;
    }

    public final boolean isVoiceOrderOnlineFull() {
        return enableVoiceOrderOnline == VOICE_ORDER_FULL;
    }

    public final int getConfigVoiceOrderOnline() {
        return this.configVoiceOrderOnline;
    }
    public final int getConfigVoiceOrderO2o() {
        return this.configVoiceOrderO2o;
    }

    /**
     * Both voice-config setters store the int as given; the getters return it raw with no
     * interpretation here.
     */
    public final void setConfigVoiceOrderOnline(int configOrderOnline) {
        this.configVoiceOrderOnline = configOrderOnline;
    }

    public final void setConfigVoiceOrderO2o(int configOrderOnline) {
        this.configVoiceOrderO2o = configOrderOnline;
    }

    public final boolean isAllowPrintLabel() {
        return allowPrintLabel == 1;
    }

    public final void setAllowPrintLabel(boolean allowPrintLabel) {
        this.allowPrintLabel = allowPrintLabel ? 1 : 0;
    }

    public final boolean isEnableShipFee() {
        return enableShipFee == 1;
    }

    public final void setEnableShipFee(boolean enableShipFee) {
        this.enableShipFee = enableShipFee ? 1 : 0;
    }

    public final int getConfigOrderOnline() {
        return configOrderOnline;
    }

    public final void setConfigOrderOnline(int configOrderOnline) {
        this.configOrderOnline = configOrderOnline;
    }

    public final void setConfigOrderTimeframe(boolean isEnable) {
        this.configOrderTimeframe = isEnable ? 1 : 0;
    }

    public final boolean isConfigOrderTimeframe() {
        return configOrderTimeframe == 1;
    }

    public final boolean isEnableCashDrawer() {
        return enableCashDrawer == 1;
    }

    public final void setEnableUiPhone(boolean isPhone) {
        enableUiPhone = isPhone ? 1 : 0;
    }

    public final boolean isEnableUiPhone() {
        return enableUiPhone == 1;
    }

    /**
     * Returns the raw stored type; unlike isDeviceTypeOne and isDeviceTypeTwo, it is not masked on
     * POS mini.
     */
    public final int getDeviceType() {
        return this.deviceTypeLocal;
    }

    /**
     * Ignores posMini, so a POS mini with stored type 0 reports both default and mini.
     */
    public final boolean isDeviceTypeDefault() {
        return this.deviceTypeLocal == 0;
    }

    /**
     * Always false on POS mini whatever type is stored; otherwise true only for DEVICE_TYPE_ONE,
     * and isDeviceTypeTwo works the same way for DEVICE_TYPE_TWO.
     */
    public final boolean isDeviceTypeOne() {
        return isPosMini() ? false : this.deviceTypeLocal == DEVICE_TYPE_ONE;
    }

    public final boolean isDeviceTypeTwo() {
        return isPosMini() ? false : this.deviceTypeLocal == DEVICE_TYPE_TWO;
    }

    /**
     * True for POS mini whatever type is stored, and otherwise only for types 0 and 1. Example:
     * type 2 on a normal POS gives false, and the same type with posMini 1 gives true.
     */
    public final boolean isDeviceTypeSupported() {
        return isPosMini() || this.deviceTypeLocal == DEVICE_TYPE_ONE || this.deviceTypeLocal == 0;
    }

    public final boolean isPosMini() {
        return posMini == 1;
    }

    /**
     * Stores the column code as given; the field comment maps 0 to 3 as codes, not counts, and
     * nothing here checks the range.
     */
    public final void setColumnTable(int column) {
        this.columnTable = column;
    }

    public final int getColumnTable() {
        return this.columnTable;
    }

    public final void setShowCategory(boolean isShowCategory) {
        this.showCategory = isShowCategory ? 1 : 0;
    }

    public final boolean isShowCategory() {
        return this.showCategory == 1;
    }

    public final String getListTableNotSer() {
        return this.listTableNotSer;
    }

    public final void setListTableNotSer(String listTableNotSer) {
        this.listTableNotSer = listTableNotSer;
    }

    public final void setOutOfStockWithChildren(boolean outOfStockWithChildren) {
        this.outOfStockWithChildren = outOfStockWithChildren ? 1 : 0;
    }

    public final boolean isOutOfStockWithChildren() {
        return outOfStockWithChildren == 1;
    }

    public final boolean isSoundPayment() {
        return soundPayment == 1;
    }

    public final void setSoundPayment(boolean soundPayment) {
        this.soundPayment = soundPayment ? 1 : 0;
    }

    public final void setBeepBeep(boolean beepBeep) {
        this.beepBeep = beepBeep ? 1 : 0;
    }

    public final boolean isBeepBeep() {
        return beepBeep == 1;
    }

    /**
     * true stores 2 and false stores 0; the value 1 can only come from setSoDisplayOrderToOne or
     * the JSON.
     */
    public final void setSoDisplayOrder(boolean isReceptionOrderNumber) {
        this.soDisplayOrder = isReceptionOrderNumber ? 2 : 0;
    }

    public final void setSoDisplayOrderToOne() {
        this.soDisplayOrder = 1;
    }

    public final boolean isSoDisplayOrderZero() {
        return this.soDisplayOrder == 0;
    }

    public final boolean isSoDisplayOrderTwo() {
        return this.soDisplayOrder == 2;
    }

    public final boolean isSoDisplayOrderOne() {
        return this.soDisplayOrder == 1;
    }

    public final void setEnableO2o(boolean isEnableO2o) {
        this.enableO2o = isEnableO2o ? 1 : 0;
    }

    public final boolean isEnableO2o() {
        return this.enableO2o == 1;
    }

    /**
     * Tests bit 4 of billItemNameLang alone. Example: a stored 13 (8+4+1) gives true here, true
     * for flag 8, false for flag 16, and payment flags 1.
     */
    public final boolean isFlag4Enable() {
        return (this.billItemNameLang & FLAG_BIT_4) != 0;
    }

    /**
     * ORs the bit in or masks it out and leaves the rest alone. Example: billItemNameLang 1
     * becomes 5 after setFlag4(true), and setFlag4(false) brings it back to 1; setFlag8 and
     * setFlag16 follow the same pattern.
     */
    public final void setFlag4(boolean isEnable) {
        this.billItemNameLang = isEnable ? (billItemNameLang | FLAG_BIT_4) : (billItemNameLang & ~FLAG_BIT_4);
    }

    public final boolean isFlag8Enable() {
        return (this.billItemNameLang & FLAG_BIT_8) != 0;
    }

    public final void setFlag8(boolean isEnable) {
        this.billItemNameLang = isEnable ? (billItemNameLang | FLAG_BIT_8) : (billItemNameLang & ~FLAG_BIT_8);
    }

    public final boolean isFlag16Enable() {
        return (this.billItemNameLang & FLAG_BIT_16) != 0;
    }

    public final void setFlag16(boolean isEnable) {
        this.billItemNameLang = isEnable ? (billItemNameLang | FLAG_BIT_16) : (billItemNameLang & ~FLAG_BIT_16);
    }

    /**
     * Returns only the two low bits, 0 to 3, so flags 4, 8 and 16 never show up in this value.
     */
    public final int getPaymentFlags() {
        return billItemNameLang & FLAG_MASK_3;
    }

    /**
     * Clears the two low bits, then writes the low two bits of the argument, so higher bits of the
     * argument are dropped and flags 4, 8 and 16 survive. Example: stored 13 with bits 6 gives 13
     * & ~3 = 12, plus 6 & 3 = 2, so 14.
     */
    public final void setPaymentFlags(int bits) {
        this.billItemNameLang = (billItemNameLang & ~FLAG_MASK_3) | (bits & FLAG_MASK_3);
    }

    public final void setQuickPayment(boolean isEnable) {
        this.quickPayment = isEnable ? 1 : 0;
    }

    public final boolean isQuickPayment() {
        return this.quickPayment == 1;
    }

    public final int getColumnMenu() {
        return columnMenu;
    }

    public final void setColumnMenu(int columnMenu) {
        this.columnMenu = columnMenu;
    }

    public final int getRowItemName() {
        return this.rowItemName;
    }

    public final int getRowItemName2() {
        return this.rowItemName2;
    }

    public final double getSizeOfItem2() {
        return this.sizeOfItem2;
    }

    public final double getSizeOfItem() {
        return this.sizeOfItem;
    }

    public final void setDisplayBillDualScreen(boolean isEnable) {
        this.displayBillDualScreen = isEnable ? 1 : 0;
    }

    public final boolean isDisplayBillDualScreen() {
        return this.displayBillDualScreen == 1;
    }

    public final void setShowCustomerBill(boolean isEnable) {
        this.showCustomerBill = isEnable ? 1 : 0;
    }

    public final boolean isShowCustomerBill() {
        return this.showCustomerBill == 1;
    }

    public final void setDisplayQrType(String displayQrType) {
        this.displayQrType = displayQrType;
    }

    public final String getDisplayQrType() {
        return this.displayQrType;
    }

    public final void setDisplayItemNotDone(boolean isEnable) {
        this.displayItemNotDone = isEnable ? 1 : 0;
    }

    public final boolean isDisplayItemNotDone() {
        return this.displayItemNotDone == 1;
    }

    public final void setPeoDetailAge(boolean isEnable) {
        this.peoDetailAge = isEnable ? 1 : 0;
    }

    public final boolean isPeoDetailAgeEnabled() {
        return this.peoDetailAge == 1;
    }

    public final void setPeoDetailGender(boolean isEnable) {
        this.peoDetailGender = isEnable ? 1 : 0;
    }

    public final boolean isPeoDetailGenderEnabled() {
        return this.peoDetailGender == 1;
    }

    public final void setShowNoteTable(boolean isEnable) {
        this.showNoteTable = isEnable ? 1 : 0;
    }

    public final boolean isShowNoteTable() {
        return this.showNoteTable == 1;
    }

    public final void setNoGroupPrintOrder(boolean isEnable) {
        this.noGroupPrintOrder = isEnable ? 1 : 0;
    }

    public final boolean isNoGroupPrintOrder() {
        return this.noGroupPrintOrder == 1;
    }

    public final void setNotPrintOrderNoteChange(boolean isEnable) {
        this.notPrintOrderNoteChange = isEnable ? 1 : 0;
    }

    public final boolean isNotPrintOrderNoteChange() {
        return this.notPrintOrderNoteChange == 1;
    }

    public final boolean isEnableServiceItem() {
        return this.enableServiceItem == 1;
    }

    public final void setTypeAllowConnectPos(int typeAllowConnectPos) {
        this.typeAllowConnectPos = typeAllowConnectPos;
    }

    public final int getTypeAllowConnectPos() {
        return typeAllowConnectPos;
    }

    /**
     * Devices of the store sync through the local group (type_allow_connect_pos 0), not the web
     * socket.
     */
    public final boolean isLocalMode() {
        return typeAllowConnectPos == 0;
    }

    public final void setPrintSwitchTable(boolean isEnable) {
        this.printSwitchTable = isEnable ? 1 : 0;
    }

    public final boolean isPrintSwitchTable() {
        return this.printSwitchTable == 1;
    }

    public final void setNewPaymentMomo(boolean isEnable) {
        this.newPaymentMomo = isEnable ? 1 : 0;
    }

    public final boolean isNewPaymentMomo() {
        return this.newPaymentMomo == 1;
    }

    public final void setDisplayUnitInCart(boolean isEnable) {
        this.displayUnitInCart = isEnable ? 1 : 0;
    }

    public final boolean isDisplayUnitInCart() {
        return this.displayUnitInCart == 1;
    }

    public final void setAutoConfirmO2oBuffet(boolean isEnable) {
        this.autoConfirmO2oBuffet = isEnable ? 1 : 0;
    }

    public final boolean isAutoConfirmO2oBuffet() {
        return this.autoConfirmO2oBuffet == 1;
    }

    /**
     * A null list gives false. Otherwise indexOf matches with equals, so the test is
     * case-sensitive and a null type matches only a null entry.
     */
    public final boolean containsItemTypeIgnore(String type) {
        return !(itemTypeIgnore == null) && itemTypeIgnore.indexOf(type) != -1;
    }

    public final void setInterfaceSample(String interfaceSample) {
        this.interfaceSample = interfaceSample;
    }

    public final String getInterfaceSample() {
        return this.interfaceSample;
    }

    public final long getDelayScanner() {
        return delayScanner;
    }

    public final void setConfirmOrderTable(boolean isEnable) {
        this.confirmOrderTable = isEnable ? 1 : 0;
    }

    public final boolean isConfirmOrderTable() {
        return this.confirmOrderTable == 1;
    }

    public final boolean isNoteRemoveSaleChangePda() {
        return this.noteRemoveSaleChangePda == 1;
    }

    public final void setTimeBlockItemService(long timeBlockItemService) {
        this.timeBlockItemService = timeBlockItemService;
    }

    public final long getTimeBlockItemService() {
        return timeBlockItemService;
    }

    /**
     * Divides milliseconds by 3,600,000 in floating point, so 5,400,000 ms gives 1.5 and 60,000 ms
     * about 0.0167. A stored 0 is replaced by 0.01 h, which is 36 seconds, so an unset value never
     * yields 0; negative values come out as negative hours.
     */
    public final double getTimeBlockItemServiceHours() {
        return timeBlockItemService == 0 ? 0.01 : timeBlockItemService / 3600000D;  // tạm 0.01 h nếu không cấu hình
    }

    public final void setDefaultQrOnEdc(int defaultQrOnEdc) {
        this.defaultQrOnEdc = defaultQrOnEdc;
    }

    public final boolean isDefaultQrOnEdc() {
        return this.defaultQrOnEdc == 1;
    }

    public final boolean isCheckShift() {
        return this.checkShift == 1;
    }

    public final boolean isUpToDate() {
        return this.upToDate == 1;
    }

    public final boolean isUseNewShift() {
        return this.useNewShift == 1;
    }

    public final boolean isEdcSettleShift() {
        return this.edcSettleShift == 1;
    }

    public final void setEdcSettleShift(int edcSettleShift) {
        this.edcSettleShift = edcSettleShift;
    }

    public final void setPdaEdcPayment(int pdaEdcPayment) {
        this.pdaEdcPayment = pdaEdcPayment;
    }

    public final boolean isPdaEdcPayment() {
        return this.pdaEdcPayment == 1;
    }

    public final void setHideAutoPaymentConfirm(int hideAutoPaymentConfirm) {
        this.hideAutoPaymentConfirm = hideAutoPaymentConfirm;
    }

    public final boolean isHideAutoPaymentConfirm() {
        return this.hideAutoPaymentConfirm == 1;
    }

    public final void setAutoProcessReservation(boolean isEnable) {
        this.autoProcessReservation = isEnable ? 1 : 0;
    }

    public final boolean isAutoProcessReservation() {
        return this.autoProcessReservation == 1;
    }

    public final void setEnableConfirmItemDone(boolean isEnable) {
        this.enableConfirmItemDone = isEnable ? 1 : 0;
    }
    public final boolean isEnableConfirmItemDone() { return this.enableConfirmItemDone == 1; }

    public final void setGroupOrderCart(boolean isOn) {
        this.groupOrderCart = isOn ? 1 : 0;
    }

    public final boolean isGroupOrderCart() {
        return this.groupOrderCart == 1;
    }

    public final int getMenuType() {
        return menuType;
    }

    public final void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    /**
     * True only for 0; any other stored type, not just 1, counts as non-default.
     */
    public final boolean isMenuTypeDefault() {
        return menuType == 0;
    }

    public final void setShowTabPickup(boolean showTabPickup) {
        this.showTabPickup = showTabPickup ? 1 : 0;
    }

    public final void setShowTabDeliat(boolean showTabDeliat) {
        this.showTabDeliat = showTabDeliat ? 1 : 0;
    }
    /**
     * Same on/off mapping as the pickup and delivery tab setters above it, applied to showTabO2o.
     */
    public final void setShowTabO2o(boolean showTabDeliat) {
        this.showTabO2o = showTabDeliat ? 1 : 0;
    }

    public final boolean isShowTabPickup() {
        return this.showTabPickup == 1;
    }

    public final boolean isShowTabDeliat() {
        return this.showTabDeliat == 1;
    }

    public final boolean isShowTabO2o() {
        return this.showTabO2o == 1;
    }

    /**
     * Returns the raw int, while isApplyDiscount counts only 1 as on.
     */
    public final int getApplyDiscount() {
        return this.applyDiscount;
    }

    public final boolean isApplyDiscount() {
        return this.applyDiscount == 1;
    }

    public final void setPrefixTranNo(String prefixTranNo) {
        this.prefixTranNo = prefixTranNo;
    }

    public final String getPrefixTranNo() {
        return this.prefixTranNo;
    }

    public final void setApplyDiscount(boolean applyDiscount) {
        this.applyDiscount = applyDiscount ? 1 : 0;
    }

    public final boolean isDualScreenEnable() {
        return dualScreenEnable == 1;
    }

    public final void setCheckInPhoneText(boolean checkInPhoneText) {
        this.checkInPhoneText = checkInPhoneText ? 1 : 0;
    }

    public final boolean isCheckInPhoneText() {
        return checkInPhoneText == 1;
    }

    public final boolean isChangeIdPaymentWallet() {
        return this.changeIdPaymentWallet == 1;
    }

    public final void setEnableDrawTable(boolean enableDrawTable) {
        this.enableDrawTable = enableDrawTable ? 1 : 0;
    }

    public final boolean isEnableDrawTable() {
        return this.enableDrawTable == 1;
    }

    public final boolean isOffSoundAlert() {
        return this.offSoundAlert == 1;
    }

    public final void setOffSoundAlert(boolean offSoundAlert) {
        this.offSoundAlert = offSoundAlert ? 1 : 0;
    }

    public final boolean isNoAddVoucherZero() {
        return this.noAddVoucherZero == 1;
    }

    public final void setNoAddVoucherZero(boolean isNoAddVoucherZero) {
        this.noAddVoucherZero = isNoAddVoucherZero ? 1 : 0;
    }

    public final void setOnlineOrderDeferMode(boolean isEnable) {
        this.onlineOrderDeferMode = isEnable ? 1 : 0;
    }

    public final boolean isOnlineOrderDeferMode() {
        return this.onlineOrderDeferMode == 1;
    }

    /**
     * Any int is accepted, including 0 or a negative value, and comes back unchanged.
     */
    public final void setAutoBillDelayMinutes(int autoBillDelayMinutes) {
        this.autoBillDelayMinutes = autoBillDelayMinutes;
    }

    public final int getAutoBillDelayMinutes() {
        return this.autoBillDelayMinutes;
    }

    public final void setAutoBillPrintPaper(boolean isEnable) {
        this.autoBillPrintPaper = isEnable ? 1 : 0;
    }

    public final boolean isAutoBillPrintPaper() {
        return this.autoBillPrintPaper == 1;
    }

    /**
     * A null passed here is stored, but getOnlineOrderDeferSources reads it back as an empty
     * string.
     */
    public final void setOnlineOrderDeferSources(String sources) {
        this.onlineOrderDeferSources = sources;
    }

    public final String getOnlineOrderDeferSources() {
        return this.onlineOrderDeferSources == null ? "" : this.onlineOrderDeferSources;
    }

    public final void setAutoCancelExtraSources(String sources) {
        this.autoCancelExtraSources = sources;
    }

    public final String getAutoCancelExtraSources() {
        return this.autoCancelExtraSources == null ? "" : this.autoCancelExtraSources;
    }

    public final boolean isMuteVtsSound() {
        return muteVtsSound == 1;
    }

    public final void setMuteVtsSound(boolean isMute) {
        this.muteVtsSound = isMute ? 1 : 0;
    }

    /**
     * Decides whether orders from the given source are deferred, using the list from
     * getOnlineOrderDeferSources.
     */
    public final boolean isInDeferSources(String source) {
        String listStr = getOnlineOrderDeferSources();
        // Checked before the source, so an empty list defers every source, even a null or empty
        // one.
        if (TextUtils.isEmpty(listStr)) return true;
        // With a non-empty list, an empty or null source is never deferred.
        if (TextUtils.isEmpty(source)) return false;
        // Each entry is trimmed before an exact, case-sensitive compare, but the source itself is
        // not trimmed. Example: the list "GRABFOOD, SHOPEEFOOD" matches "SHOPEEFOOD" through its
        // trimmed second entry, but not "shopeefood" or " SHOPEEFOOD".
        String[] arr = listStr.split(",");
        for (String s : arr) {
            if (source.equals(s.trim())) return true;
        }
        return false;
    }

    /**
     * Builds the text by first prepending prefixToken, then deleting every character of
     * specialCharacter from the whole result, prefix included. Example: prefix "#", special "#*",
     * and input "A*1" give "#A*1", then "A*1" after removing "#", then "A1" after removing "*".
     * With specialCharacter set and no prefix, the input must not be null, because replace is
     * called on it.
     */
    public final String buildCleanText(String printSpoken) {
        if (!TextUtils.isEmpty(this.prefixToken)) {
            printSpoken = this.prefixToken + printSpoken;
        }
        if (!TextUtils.isEmpty(this.specialCharacter)) {
            for (int i = 0; i < this.specialCharacter.length(); i++) {
                // Each listed character is removed at every position, not only at the ends, one
                // replace pass per character.
                printSpoken = printSpoken.replace(String.valueOf(this.specialCharacter.charAt(i)), "");
            }
        }
        return printSpoken;
    }

    public final String getEdcDevice() {
        return TextUtils.isEmpty(this.edcDevice) ? "" : this.edcDevice;
    }

    public final void setEdcDevice(String edcDevice) {
        this.edcDevice = edcDevice;
    }

    /**
     * Sets or clears bit 1 only. Example: stored 2 becomes 3 after setAutoSaleSessionPrint(true),
     * and goes back to 2 after false.
     */
    public final void setAutoSaleSessionPrint(boolean isEnable) {
        autoSaleSessionPrint = isEnable ? (autoSaleSessionPrint | SESSION_PRINT_BIT_1) : (autoSaleSessionPrint & ~SESSION_PRINT_BIT_1);
    }

    public final boolean isAutoSaleSessionPrint() {
        return (autoSaleSessionPrint & SESSION_PRINT_BIT_1) != 0;
    }

    /**
     * Sets or clears bit 2 only; on its own this bit makes no getter true, and it matters only
     * together with bit 1.
     */
    public final void setSessionPrintFlag(boolean isEnable) {
        autoSaleSessionPrint = isEnable ? (autoSaleSessionPrint | SESSION_PRINT_BIT_2) : (autoSaleSessionPrint & ~SESSION_PRINT_BIT_2);
    }

    /**
     * Needs both bits. A stored 1 gives false, 2 gives false because bit 1 is missing, and 3 gives
     * true; isAutoSaleSessionPrint alone is true for 1 and 3.
     */
    public final boolean isAutoSaleSessionPrintEnabled() {
        return isAutoSaleSessionPrint() && (autoSaleSessionPrint & SESSION_PRINT_BIT_2) != 0;
    }

    public final boolean isPrinterTemp() {
        return printerTemp == MODE_ONE;
    }

    /**
     * Like setReturnCard below, this writes only MODE_ONE or MODE_NONE, and the getter counts only
     * MODE_ONE as on.
     */
    public final void setPrinterTemp(boolean isEnable) {
        printerTemp = isEnable ? MODE_ONE : MODE_NONE;
    }

    public final boolean isReturnCard() {
        return returnCard == MODE_ONE;
    }

    public final void setReturnCard(boolean isEnable) {
        returnCard = isEnable ? MODE_ONE : MODE_NONE;
    }
}
