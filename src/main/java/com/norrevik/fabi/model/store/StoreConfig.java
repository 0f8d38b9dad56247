/*
 * Holds the store-wide settings read from JSON and turns the raw values into the yes/no answers
 * the rest of the app asks for. Most answers compare one field with a fixed value, test a bit by
 * index, or match a VAT mode number stored in saleChangeVatEnable. A few combine more state: VAT
 * discount lookups walk discountsVatHkd, the partner bypass parses a comma list, and isAllowedAt
 * weighs a time against a lock cutoff, a lock window and the device or server clock. Field
 * defaults hold when the JSON omits a key. setPinCode is the only setter, though two fields are
 * public.
 */
package com.norrevik.fabi.model.store;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import app.flags.BitFilter;
import com.google.gson.annotations.SerializedName;

/**
 * Store settings read through SerializedName. Most int fields are 0/1 switches. Others are bit masks,
 * which the *Flag(int) methods test by bit index, or small mode numbers.
 */
public class StoreConfig implements Serializable {
    @SerializedName("bank_id")
    private String bankId;
    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("bank_acc")
    private String bankAcc;
    @SerializedName("bank_acc_name")
    private String bankAccName;
    /**
     * Only the value 1 turns isShowItemPriceZero on; any other number reads as off.
     */
    @SerializedName("show_item_price_zero")
    private int showItemPriceZero;
    @SerializedName("subscription_info")
    private ServiceLicense subscriptionInfo;
    @SerializedName("inv_link_search")
    private String invLinkSearch;
    /**
     * A percentage kept as text. getValueVatRate parses it and divides by 100, falling back to 0
     * when it does not parse.
     */
    @SerializedName("value_vat")
    private String valueVat;
    /**
     * Discounts keyed by their VAT value, matched by exact double equality in
     * getDiscountNameByValue and getDiscountRateByValue. Both lookups treat a null list, as left
     * by a missing key, as no match.
     */
    @SerializedName("discounts_vat_hkd")
    private ArrayList<Discount> discountsVatHkd;
    /**
     * VAT mode number. Any non-zero value counts as on for isVatEnabled, and 1 to 5 match
     * VAT_MODE_ONE to VAT_MODE_FIVE in the isVatMode checks.
     */
    @SerializedName("sale_change_vat_enable")
    private int saleChangeVatEnable;
    /**
     * The bypass applies only when this is above 0. With it on, an empty partnerBypassIds covers
     * every non-empty partner id.
     */
    @SerializedName("partner_bypass_enable")
    private int partnerBypassEnable = 0;
    /**
     * Comma-separated partner ids. Entries are trimmed before comparing, so "a, b" matches "b".
     */
    @SerializedName("partner_bypass_ids")
    private String partnerBypassIds = "";
    @SerializedName("device_receive_online")
    private String deviceReceiveOnline;
    /**
     * Expected to hold one of the PRINT_TYPE_ constants; it starts as the provisional-invoice type
     * when the key is absent.
     */
    @SerializedName("print_type")
    private String printType = PRINT_TYPE_PROVISIONAL_INVOICE;
    @SerializedName("print_limit")
    private int printLimit = 0;
    @SerializedName("enable_change_item_in_store")
    private int enableChangeItemInStore = 0;
    @SerializedName("enable_checkin_by_phone_number")
    private int enableCheckinByPhoneNumber = 0;
    @SerializedName("ahamove_payment_method")
    private String ahamovePaymentMethod = "AHAMOVE";
    @SerializedName("pin_code")
    private String pinCode = "";
    @SerializedName("operate_model")
    private int operateModel = 0;
    /**
     * 1 and 2 both count as enabled; 2 also selects the second mode in isTrackingSaleMode2. Any
     * other value turns both off.
     */
    @SerializedName("tracking_sale")
    private int trackingSale = 0;
    @SerializedName("use_order_control")
    private int useOrderControl = 0;
    /**
     * Bit mask with bit 0 and bit 1 read by separate methods, so 3 turns on both checks and 0
     * turns on neither.
     */
    @SerializedName("split_combo")
    private int splitCombo = 0;
    @SerializedName("group_item_print")
    private int groupItemPrint = 0;
    @SerializedName("bill_template")
    private int billTemplate = 0;
    /**
     * Defaults to 1; only 0 makes isTranNoNotSynced true.
     */
    @SerializedName("tran_no_syn_order")
    private int tranNoSynOrder = 1;

    /**
     * <pre>
     *     0. not disable
     *     1. disable amount used
     *     2. disable completely
     * </pre>
     */
    @SerializedName("disable_shift_total_amount")
    private int disableShiftTotalAmount = 0;
    @SerializedName("only_print_label_ta")
    private int onlyPrintLabelTa = 0;
    /**
     * Bit mask tested by isStatePrintOrderFlag, while getStatePrintOrder hands out the raw number.
     */
    @SerializedName("state_print_order")
    private int statePrintOrder = 0;

    /**
     * Read two ways: as a bit mask by isPreventCreateCustomItemFlag, and as the exact value 1 by
     * isPreventCreateCustomItem. So 3 sets bit 0 yet leaves the exact check false.
     */
    @SerializedName("prevent_create_custom_item")
    private int preventCreateCustomItem = 0;
    @SerializedName("prevent_cashier_edit_printer")
    private int preventCashierEditPrinter = 0;
    @SerializedName("exchange_points_for_voucher")
    private int exchangePointsForVoucher = 0;
    @SerializedName("view_voucher_of_member")
    private int viewVoucherOfMember = 0;
    @SerializedName("find_member")
    private int findMember = 0;
    /**
     * 1 grants mode 1, 2 grants mode 2, and 3 grants both; 0 or any other value grants neither.
     */
    @SerializedName("enable_edit_item_price_while_selling")
    private int enableEditItemPriceWhileSelling = 0;
    /**
     * Bit mask read through isPaymentScreenPrintFlag and by isEnabledOnlyForBit1; the raw value is
     * also exposed by a getter.
     */
    @SerializedName("disable_print_button_in_payment_screen")
    private int disablePrintButtonInPaymentScreen = 0;
    @SerializedName("ahamove_voucher_default")
    private String ahamoveVoucherDefault = "";
    @SerializedName("grab_voucher_default")
    private String grabVoucherDefault = "";
    @SerializedName("is_show_logo_in_provisional_invoice")
    private int showLogoInProvisionalInvoice = 0;
    @SerializedName("enable_delete_order_bill")
    private int enableDeleteOrderBill = 0;
    @SerializedName("enable_tab_delivery")
    private int enableTabDelivery = 1;
    @SerializedName("report_item_combo_split")
    private int reportItemComboSplit = 0;
    @SerializedName("enable_tran_no_prefix")
    private int enableTranNoPrefix = 0;
    @SerializedName("tran_no_prefix")
    private String tranNoPrefix = "";
    /**
     * Expected to hold one of the RESET_PERIOD_ strings, daily by default.
     */
    @SerializedName("reset_tran_no_period")
    private String resetTranNoPeriod = RESET_PERIOD_DAILY;
    @SerializedName("enable_note_delete_item")
    private int enableNoteDeleteItem = 0;
    /**
     * <pre>
     * {@code
     * 0: no
     * 1: yes
     * }
     * </pre>
     */
    @SerializedName("tem_invoice_fake_bill")
    private int temInvoiceFakeBill = 0;
    /**
     * Bit mask tested by isEnableCountMoneyFlag.
     */
    @SerializedName("enable_count_money")
    private int enableCountMoney = 0;
    /**
     * Serves both as a switch and as a bit mask. isBillNotShowItemZero is true for 1 and for any
     * value with bit 0 set.
     */
    @SerializedName("bill_not_show_item_zero")
    private int billNotShowItemZero = 0;
    @SerializedName("require_number_peo")
    private int requireNumberPeople = 0;
    @SerializedName("service_charge_optional")
    private int serviceChargeOptional = 0;
    @SerializedName("print_bill_split")
    private int printBillSplit = 0;
    @SerializedName("enable_cash_drawer")
    private int enableCashDrawer = 0;
    /**
     * <pre>
     *     0: not automatically export
     *     1: export automatically
     * </pre>
     */
    @SerializedName("auto_export_vat")
    private int autoExportVat = 0;
    /**
     * 4095 has bits 0 to 11 set, the same twelve bits as FLAG_BIT_0 to FLAG_BIT_11. The matching
     * required mask defaults to no bits.
     */
    @SerializedName("vat_field_visibility")
    private int vatFieldVisibility = 4095;
    @SerializedName("vat_field_is_required")
    private int vatFieldIsRequired = 0;
    /**
     * This pair is the one getVatFieldConfig(true) uses; both fields default to 0.
     */
    @SerializedName("vat_field_visibility_individual")
    private int vatFieldVisibilityIndividual = 0;
    @SerializedName("vat_field_is_required_individual")
    private int vatFieldIsRequiredIndividual = 0;
    @SerializedName("require_pin_reprint")
    private int requirePinReprint = 0; // int 0 : inactive, 1 : active
    @SerializedName("time_out_use_pin")
    private double timeOutUsePin = 0;
    @SerializedName("net_work")
    private int netWork = 0;
    @SerializedName("has_aeon_export")
    private int hasAeonExport = 0;
    @SerializedName("open_at")
    private int openAt = 0;
    @SerializedName("is_run_buffet")
    private int runBuffet = 0;

    @SerializedName("expanded_revenue_formula")
    private ArrayList<String> expandedRevenueFormula = new ArrayList<>();

    /**
     * 1 and 2 turn on isPrintQrcodePay, and 2 and 3 turn on isPrintQrcodePayMode2, so 2 turns on
     * both.
     */
    @SerializedName("print_qrcode_pay")
    private int printQrcodePay = 0;
    @SerializedName("require_buffet_item")
    private int requireBuffetItem = 0;
    @SerializedName("is_revenue_include_vat")
    private int revenueIncludeVat = 1; // 0 không bao gồm, 1 bao gồm
    @SerializedName("export_time_vat")
    private int exportTimeVat = 0;
    @SerializedName("require_vat_info")
    private int requireVatInfo = 0;
    @SerializedName("allow_remove_shift_open")
    private int allowRemoveShiftOpen = 0;
    @SerializedName("sources_label_print")
    private ArrayList<String> sourcesLabelPrint = new ArrayList<>();
    @SerializedName("sources_print")
    private ArrayList<String> sourcesPrint = new ArrayList<>();
    /**
     * Delivery sources whose items isNotPrintedForItem reports as not printed, unless the item was
     * printed twice.
     */
    @SerializedName("sources_not_print")
    private ArrayList<String> sourcesNotPrint = new ArrayList<>();
    @SerializedName("partner_id")
    private String partnerId = "";
    @SerializedName("einvoice_item_name_separator")
    private String einvoiceItemNameSeparator = "";
    /**
     * Lock window in days, fractions allowed; 0 switches it off. Read only by isAllowedAt.
     */
    @SerializedName("time_after_lock")
    private double timeAfterLock = 0;
    /**
     * Epoch-millisecond cutoff. When it is above 0, isAllowedAt refuses any time before it.
     */
    @SerializedName("time_lock_data")
    private long timeLockData = 0;
    @SerializedName("payment_method_aeon_selected")
    private ArrayList<String> paymentMethodAeonSelected = new ArrayList<>();
    @SerializedName("print_item_switch_table")
    private int printItemSwitchTable = 0;
    @SerializedName("no_kick_pda")
    private int noKickPda = 0;
    /**
     * Bit mask tested by isCloseShiftAutoLogoutFlag.
     */
    @SerializedName("close_shift_auto_logout")
    private int closeShiftAutoLogout = 0;
    @SerializedName("multi_voucher")
    private int multiVoucher = 0;
    /** Store feature switches, bit n for feature n (8: ship fee as a cart line). */
    @SerializedName("features")
    private long features = 0;
    @SerializedName("bill_auto_export_vat")
    private int billAutoExportVat = 0;
    /**
     * Public field with no getter here, so other code reads it directly.
     */
    @SerializedName("print_bill_order_area")
    public int printBillOrderArea;
    @SerializedName("auto_confirm_o2o_post_paid")
    public int autoConfirmO2oPostPaid = 0;

    @SerializedName("bilingual_language")
    private String bilingualLanguage;

    @SerializedName("sync_table_status_o2o")
    private int syncTableStatusO2o = 0;
    @SerializedName("new_ui_payment_momo")
    private int newUiPaymentMomo = 0;
    /**
     * isCounterConfigured needs both this code and at least one entry in counterMails.
     */
    @SerializedName("counter_code")
    private String counterCode;
    @SerializedName("counter_mails")
    private ArrayList<String> counterMails = new ArrayList<>();
    /**
     * Mode numbers compared with saleChangeVatEnable by the isVatMode checks.
     */
    public static int VAT_MODE_ONE = 1;
    public static int VAT_MODE_TWO = 2;
    public static int VAT_MODE_THREE = 3;
    public static int VAT_MODE_FOUR = 4;
    public static int VAT_MODE_FIVE = 5;
    @SerializedName("is_menu_by_source")
    private int menuBySource;
    @SerializedName("vat_warning")
    private int vatWarning = 0;
    /**
     * Any value above 0 satisfies hasAutoCheckMomoAio; only exactly 2 satisfies
     * isAutoCheckMomoAioEnabled.
     */
    @SerializedName("auto_check_momo_aio")
    private int autoCheckMomoAio;
    @SerializedName("secondary_screen_image")
    private String secondaryScreenImage;
    @SerializedName("secondary_screen_video")
    private String secondaryScreenVideo;
    @SerializedName("momo_pay_later_campaign")
    private boolean momoPayLaterCampaign = false;
    @SerializedName("change_log_detail")
    private int changeLogDetail;
    @SerializedName("require_done_all_sale")
    private int requireDoneAllSale;
    /**
     * Compared with OPERATION_MODEL_NORMAL, so null or any other text makes isNormalOperationModel
     * false.
     */
    @SerializedName("o2o_operation_model")
    private String o2oOperationModel;
    @SerializedName("auto_vat_export_delay")
    private int autoVatExportDelay;
    @SerializedName("customer_default_vat")
    private SaleVatInvoice customerDefaultVat;

    public static final String PRINT_TYPE_NO_PRINT = "NO_PRINT";
    public static final String PRINT_TYPE_CHECK_LIST = "CHECK_LIST";
    public static final String PRINT_TYPE_PROVISIONAL_INVOICE = "PROVISIONAL_INVOICE";
    public static final String PRINT_TYPE_CHECK_LIST_AND_PROVISIONAL_INVOICE = "CHECK_LIST_AND_PROVISIONAL_INVOICE";
    public static final String RESET_PERIOD_DAILY = "DAILY";
    public static final String RESET_PERIOD_MONTHLY = "MONTHLY";
    public static final String RESET_PERIOD_YEARLY = "YEARLY";
    public static final String RESET_PERIOD_NONE = "NO_RESET";
    public static final int OPTION_NONE = 0;
    public static final int OPTION_FIRST = 1;
    public static final int OPTION_SECOND = 2;
    public static final int OPTION_FIRST_ALT = 1;
    public static final int OPTION_SECOND_ALT = 2;

    public static final String OPERATION_MODEL_NORMAL = "NORMAL";
    public static final String OPERATION_MODEL_PREPAID = "PREPAID";
    public static final String OPERATION_MODEL_SELF_SERVICE = "SELF_SERVICE";

    /**
     * FLAG_BIT_n equals 1 shifted left by n, the same value the Flag(int) tests build with
     * Math.pow(2, n).
     */
    public static final int FLAG_BIT_0 = 0x1;
    public static final int FLAG_BIT_1 = 0x2;
    public static final int FLAG_BIT_2 = 0x4;
    public static final int FLAG_BIT_3 = 0x8;
    public static final int FLAG_BIT_4 = 0x10;
    public static final int FLAG_BIT_5 = 0x20;
    public static final int FLAG_BIT_6 = 0x40;
    public static final int FLAG_BIT_7 = 0x80;
    public static final int FLAG_BIT_8 = 0x100;
    public static final int FLAG_BIT_9 = 0x200;
    public static final int FLAG_BIT_10 = 0x400;
    public static final int FLAG_BIT_11 = 0x800;


    public static final String INVOICE_TYPE_MINVOICE = "MINVOICE";
    public static final String INVOICE_TYPE_SINVOICE = "SINVOICE";
    public static final String INVOICE_TYPE_FABI = "FABI";


    public final String getBankAcc() {
        return bankAcc;
    }

    public final String getBankAccName() {
        return bankAccName;
    }

    public final String getBankId() {
        return bankId;
    }

    public final String getBankName() {
        return bankName;
    }

    /**
     * Needs both the account number and the bank id; the bank name and account holder name are not
     * checked.
     */
    public final boolean hasBankInfo() {
        return !TextUtils.isEmpty(this.bankAcc) && !TextUtils.isEmpty(this.bankId);
    }

    public final boolean isShowItemPriceZero() {
        return this.showItemPriceZero == 1;
    }

    public final ServiceLicense getSubscriptionInfo() {
        return this.subscriptionInfo;
    }

    public final String getInvLinkSearch() {
        return this.invLinkSearch;
    }

    public final String getValueVat() {
        return this.valueVat;
    }

    /**
     * Returns the name of the first discount whose VAT value equals the argument exactly. A 0
     * argument, a null list or no match gives "". Unlike the rate lookup, this ignores each
     * discount's date window.
     */
    public final String getDiscountNameByValue(double valueVat) {
        if (this.discountsVatHkd == null || valueVat == 0.0d) {
            return "";
        }
        Iterator<Discount> it = this.discountsVatHkd.iterator();
        while (it.hasNext()) {
            Discount next = it.next();
            if (valueVat == next.getValueVat()) {
                return next.getName();
            }
        }
        return "";
    }

    /**
     * Returns the rate of the first discount that is inside its date window and has an exactly
     * equal VAT value. An expired entry with the same value is passed over, so a later valid one
     * can still match. Returns 0 when none match.
     */
    public final double getDiscountRateByValue(double valueVat) {
        if (this.discountsVatHkd == null || valueVat == 0.0d) {
            return 0.0d;
        }
        Iterator<Discount> it = this.discountsVatHkd.iterator();
        while (it.hasNext()) {
            Discount next = it.next();
            if (next.isValid() && valueVat == next.getValueVat()) {
                return next.getDiscount();
            }
        }
        return 0.0d;
    }

    public final int getSaleChangeVatEnable() {
        return this.saleChangeVatEnable;
    }

    public final boolean isVatModeOne() {
        return this.saleChangeVatEnable == VAT_MODE_ONE;
    }

    /**
     * True for any non-zero mode, including numbers outside 1 to 5.
     */
    public final boolean isVatEnabled() {
        return this.saleChangeVatEnable != 0;
    }

    // VAT taken from each item's own rate: per-item modes three and four, and mode five.
    public final boolean isItemVat() {
        return isVatModeThreeOrFour() || isVatModeFive();
    }

    /**
     * The switch and the argument are checked before the list, so a null or empty partnerId
     * returns false even when the list is empty.
     */
    public final boolean isPartnerBypassed(String partnerId) {
        if (this.partnerBypassEnable <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(partnerId)) {
            return false;
        }
        if (TextUtils.isEmpty(this.partnerBypassIds)) {
            return true;
        }
        for (String str : this.partnerBypassIds.split(",")) {
            if (partnerId.equals(str.trim())) {
                return true;
            }
        }
        return false;
    }

    public final String getDeviceReceiveOnline() {
        return this.deviceReceiveOnline;
    }

    public final String getPrintType() {
        return this.printType;
    }

    public final int getPrintLimit() {
        return this.printLimit;
    }

    public final boolean isEnableChangeItemInStore() {
        return this.enableChangeItemInStore == 1;
    }

    public final int getEnableCheckinByPhoneNumber() {
        return this.enableCheckinByPhoneNumber;
    }

    public final String getAhamovePaymentMethod() {
        return this.ahamovePaymentMethod;
    }

    public final String getPinCode() {
        return this.pinCode;
    }

    public final void setPinCode(String str) {
        this.pinCode = str;
    }

    public final boolean isNormalOperationModel() {
        return OPERATION_MODEL_NORMAL.equals(this.o2oOperationModel);
    }

    public final int getOperateModel() {
        return this.operateModel;
    }


    public final boolean isTrackingSaleEnabled() {
        return this.trackingSale == 1 || this.trackingSale == 2;
    }

    public final boolean isTrackingSaleMode2() {
        return this.trackingSale == 2;
    }

    public final boolean isUseOrderControl() {
        return this.useOrderControl == 1;
    }

    public final boolean isSplitComboBit0Enabled() {
        // Math.pow(2, 0) is 1, so this tests the lowest bit; splitCombo 1 or 3 passes.
        return (this.splitCombo & ((long) Math.pow(2.0d, 0.0d))) > 0;
    }

    public final boolean isSplitComboBit1Enabled() {
        // Math.pow(2, 1) is 2, so splitCombo 2 or 3 passes.
        return (this.splitCombo & ((long) Math.pow(2.0d, 1.0d))) > 0;
    }

    public final boolean isGroupItemPrint() {
        return this.groupItemPrint == 1;
    }

    public final int getBillTemplate() {
        return this.billTemplate;
    }


    public final int getTranNoSynOrder() {
        return this.tranNoSynOrder;
    }

    /** Empty or null when the store prints no second language. */
    public final String getBilingualLanguage() {
        return bilingualLanguage;
    }

    public final boolean isSyncTableStatusO2o() {
        return syncTableStatusO2o == 1;
    }

    public final boolean isTranNoNotSynced() {
        return this.tranNoSynOrder == 0;
    }

    /**
     * <pre>
      @return
                * disableShiftTotalAmount = 1: disable amount used
                * disableShiftTotalAmount = 2: disable completely
     * </pre>
     */
    public final boolean isDisableShiftTotalAmount() {
        return this.disableShiftTotalAmount > 0;
    }

    public final boolean isShiftTotalAmountDisabledFully() {
        return this.disableShiftTotalAmount == 2;
    }

    public final int getOnlyPrintLabelTa() {
        return this.onlyPrintLabelTa;
    }

    public final int getStatePrintOrder() {
        return this.statePrintOrder;
    }

    /**
     * Tests bit number flag. Example: statePrintOrder 5 (binary 101) gives true for flags 0 and 2
     * and false for flag 1. The int field widens to long before the AND.
     */
    public final boolean isStatePrintOrderFlag(int flag) {
        return (this.statePrintOrder & ((long) Math.pow(2.0d, flag))) > 0;
    }

    public final boolean isPreventCreateCustomItemFlag(int flag) {
        return (this.preventCreateCustomItem & ((long) Math.pow(2.0d, flag))) > 0;
    }

    public final boolean isPreventCreateCustomItem() {
        return this.preventCreateCustomItem == 1;
    }

    public final boolean isPreventCashierEditPrinter() {
        return this.preventCashierEditPrinter == 1;
    }

    public final boolean isExchangePointsForVoucher() {
        return this.exchangePointsForVoucher == 1;
    }

    public final boolean isViewVoucherOfMember() {
        return this.viewVoucherOfMember == 1;
    }

    public final boolean isFindMember() {
        return this.findMember == 1;
    }

    public final boolean isEditItemPriceAllowedMode1() {
        return this.enableEditItemPriceWhileSelling == 1 || this.enableEditItemPriceWhileSelling == 3;
    }

    public final boolean isEditItemPriceAllowedMode2() {
        return this.enableEditItemPriceWhileSelling == 2 || this.enableEditItemPriceWhileSelling == 3;
    }

    public final boolean isPaymentScreenPrintFlag(int flag) {
        return (this.disablePrintButtonInPaymentScreen & ((long) Math.pow(2.0d, flag))) > 0;
    }

    public final boolean isPrintQrcodePay() {
        return this.printQrcodePay == 2 || this.printQrcodePay == 1;
    }

    public final boolean isPrintQrcodePayMode2() {
        return this.printQrcodePay == 2 || this.printQrcodePay == 3;
    }

    public final boolean isEnabledOnlyForBit1() {
        // True only when bit 1 is set and bit 0 is clear: a mask of 2 gives true, and 3 gives
        // false.
        return !isPaymentScreenPrintFlag(0) && isPaymentScreenPrintFlag(1);
    }

    public final int getDisablePrintButtonInPaymentScreen() {
        return this.disablePrintButtonInPaymentScreen;
    }

    public final int getReportItemComboSplit() {
        return this.reportItemComboSplit;
    }

    public final int getEnableDeleteOrderBill() {
        return this.enableDeleteOrderBill;
    }

    public final boolean isTabDeliveryEnabled() {
        return this.enableTabDelivery == 1;
    }

    public final int getEnableTranNoPrefix() {
        return this.enableTranNoPrefix;
    }

    public final String getTranNoPrefix() {
        return this.tranNoPrefix;
    }

    public final String getResetTranNoPeriod() {
        return this.resetTranNoPeriod;
    }

    public final boolean isNoteDeleteItemEnabled() {
        return this.enableNoteDeleteItem == 1;
    }

    public final boolean isTemInvoiceFakeBill() {
        return this.temInvoiceFakeBill == 1;
    }

    public final boolean isEnableCountMoneyFlag(int flag) {
        return (this.enableCountMoney & ((long) Math.pow(2.0d, flag))) > 0;
    }

    public final int getAutoExportVat() {
        return this.autoExportVat;
    }

    public final boolean isAutoExportVatWithPartner() {
        // Needs a non-empty partnerId and autoExportVat exactly 1.
        return !TextUtils.isEmpty(this.partnerId) && this.autoExportVat == 1;
    }

    public final BitFilter getVatFieldConfig(boolean type) {
        // true picks the individual visibility and required masks and passes them to
        // BitFilter.exclude. false picks the default pair and passes it to BitFilter.include.
        return type ? BitFilter.exclude(vatFieldVisibilityIndividual, vatFieldIsRequiredIndividual)
                : BitFilter.include(vatFieldVisibility, vatFieldIsRequired);
    }

    public final int getPrintBillSplit() {
        return this.printBillSplit;
    }

    public final boolean isVatModeOneOrThree() {
        return this.saleChangeVatEnable == VAT_MODE_ONE || this.saleChangeVatEnable == VAT_MODE_THREE;
    }

    public final boolean isVatModeThreeOrFour() {
        return this.saleChangeVatEnable == VAT_MODE_THREE || this.saleChangeVatEnable == VAT_MODE_FOUR;
    }

    public final boolean isVatModeOneOrThreeFlag() {
        return this.saleChangeVatEnable == VAT_MODE_ONE || this.saleChangeVatEnable == VAT_MODE_THREE;
    }

    public final boolean isVatModeTwo() {
        return this.saleChangeVatEnable == VAT_MODE_TWO;
    }

    public final boolean isVatModeFour() {
        return this.saleChangeVatEnable == VAT_MODE_FOUR;
    }

    public final boolean isVatModeThree() {
        return this.saleChangeVatEnable == VAT_MODE_THREE;
    }

    public final boolean isVatModeFive() {
        return this.saleChangeVatEnable == VAT_MODE_FIVE;
    }

    public final boolean canSplitBillInVatModeThreeOrFour() {
        // print bill split mode 3 rules this out regardless of the VAT mode
        if (this.printBillSplit == 3) {
            return false;
        }
        // Example: printBillSplit 3 with mode 4 gives false above, while printBillSplit 1 with
        // mode 4 reaches here and gives true.
        return this.saleChangeVatEnable == VAT_MODE_THREE || this.saleChangeVatEnable == VAT_MODE_FOUR;
    }

    public final boolean isRequirePinReprint() {
        return this.requirePinReprint == 1;
    }

    public final double getTimeOutUsePin() {
        return this.timeOutUsePin;
    }

    /**
     * Example: "10" gives 0.1. A null or non-numeric string throws inside the try and yields 0.
     */
    public final double getValueVatRate() {
        double parseDouble;
        try {
            parseDouble = Double.parseDouble(this.valueVat);
        } catch (Exception e) {
            parseDouble = 0.0d;
        }
        return parseDouble / 100.0d;
    }

    public final int getShowLogoInProvisionalInvoice() {
        return this.showLogoInProvisionalInvoice;
    }

    public final boolean isBillNotShowItemZero() {
        // Bit 0 is set in every odd value, so 1, 3 or 5 all give true, while 2 alone gives false.
        return this.billNotShowItemZero == 1 || isBillNotShowItemZeroFlag(0);
    }

    public final int getNetWork() {
        return this.netWork;
    }

    public final int getOpenAt() {
        return this.openAt;
    }

    public final boolean isNoKickPda() {
        return this.noKickPda == 1;
    }


    public final boolean isBillNotShowItemZeroFlag(int flag) {
        return (this.billNotShowItemZero & ((long) Math.pow(2.0d, flag))) > 0;
    }

    /**
     * Same bit test as the other Flag methods: requireNumberPeople 2 makes flag 1 true and flag 0
     * false.
     */
    public final boolean isNumberPeopleRequired(int flag) {
        return (this.requireNumberPeople & ((long) Math.pow(2.0d, flag))) > 0;
    }

    public final boolean isRequireDoneAllSale() {
        return this.requireDoneAllSale == 1;
    }

    public final boolean isEnableCashDrawer() {
        return this.enableCashDrawer == 1;
    }

    public final boolean isServiceChargeOptional() {
        return this.serviceChargeOptional == 1;
    }

    public final boolean hasAutoCheckMomoAio() {
        return this.autoCheckMomoAio > 0;
    }

    public final boolean isAutoCheckMomoAioEnabled() {
        return this.autoCheckMomoAio == 2;
    }

    public final String getSecondaryScreenImage() {
        return this.secondaryScreenImage;
    }

    public final String getSecondaryScreenVideo() {
        return this.secondaryScreenVideo;
    }

    public final boolean isMenuBySource() {
        return this.menuBySource == 1;
    }

    public final int getExportTimeVat() {
        return this.exportTimeVat;
    }

    public final boolean isVatWarning() {
        return this.vatWarning == 1;
    }

    public final boolean isHasAeonExport() {
        return this.hasAeonExport == 1;
    }

    public final boolean isMomoPayLaterCampaign() {
        return this.momoPayLaterCampaign;
    }

    public final boolean isNewUiPaymentMomo() {
        return this.newUiPaymentMomo == 1;
    }

    public final int getAutoVatExportDelay() {
        return this.autoVatExportDelay;
    }

    public final SaleVatInvoice getCustomerDefaultVat() {
        return this.customerDefaultVat;
    }

    public final int getAllowRemoveShiftOpen() {
        return this.allowRemoveShiftOpen;
    }

    public final ArrayList<String> getExpandedRevenueFormula() {
        return this.expandedRevenueFormula;
    }

    public final String getAhamoveVoucherDefault() {
        return this.ahamoveVoucherDefault;
    }

    public final String getGrabVoucherDefault() {
        return this.grabVoucherDefault;
    }

    public final boolean isRequireBuffetItem() {
        return this.requireBuffetItem == 1;

    }

    public final boolean isChangeLogEnabled() {
        return this.changeLogDetail == 1;
    }

    public final boolean isRequireVatInfo() {
        return this.requireVatInfo == 1;
    }

    public final ArrayList<String> getSourcesLabelPrint() {
        return this.sourcesLabelPrint;
    }

    public final ArrayList<String> getSourcesPrint() {
        return sourcesPrint;
    }

    public final boolean isCounterConfigured() {
        return !TextUtils.isEmpty(counterCode) && counterMails != null && !counterMails.isEmpty();
    }


    public final boolean isRunBuffet() {
        // Any positive value counts as running.
        return this.runBuffet > 0;
    }

    public final String getPartnerId() {
        return this.partnerId;
    }

    public final String getEinvoiceItemNameSeparator() {
        // Null becomes "", so callers can join item names with the result directly.
        return this.einvoiceItemNameSeparator == null ? "" : this.einvoiceItemNameSeparator;
    }

    /**
     * Returns true at once when neither the window nor the cutoff is set. Otherwise, a time before
     * a positive timeLockData fails, and then the window is measured against the current time.
     */
    public final boolean isAllowedAt(long value) {
        if (this.timeAfterLock == 0.0d && this.timeLockData == 0) {
            return true;
        }
        if (value < this.timeLockData && this.timeLockData > 0) {
            return false;
        }
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(value);
        // This truncates value to local midnight of its own day.
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        // This midnight value is used only by the whole-day branch below.
        long timeInMillis = instance.getTimeInMillis();
        long currentTimeMillis = System.currentTimeMillis();
        // The effective current time is the later of the device clock and a positive server time,
        // so a device clock running behind the server is replaced.
        long serverTime = App.getInstance().getPosConfig().getServerTime();
        if (serverTime > 0 && currentTimeMillis < serverTime) {
            currentTimeMillis = serverTime;
        }
        // timeAfterLock is in days (8.64E7 ms); under one day counts from the time itself, else from its midnight
        if (this.timeAfterLock > 0.0d && this.timeAfterLock < 1.0d) {
            // Example: timeAfterLock 0.5 and a value at 10:00 allow the time until 22:00, since
            // 0.5 × 8.64E7 is 43,200,000 ms.
            if ((this.timeAfterLock * 8.64E7d) + ((double) value) < currentTimeMillis) {
                return false;
            }
        } else if (this.timeAfterLock >= 1.0d && (this.timeAfterLock * 8.64E7d) + ((double) timeInMillis) < currentTimeMillis) {
            return false;
        }
        return true;
    }

    public final ArrayList<String> getPaymentMethodAeonSelected() {
        return this.paymentMethodAeonSelected;
    }

    public final int getPrintItemSwitchTable() {
        return this.printItemSwitchTable;
    }

    public final boolean isCloseShiftAutoLogoutFlag(int flag) {
        return (this.closeShiftAutoLogout & ((long) Math.pow(2.0d, flag))) > 0;
    }

    public final boolean hasMultiVoucher() {
        return this.multiVoucher > 0;
    }

    public final boolean hasFeature(int bit) {
        // Uses a real shift rather than Math.pow, so features 256 gives true for bit 8. Java masks
        // long shift counts to 0–63, so bit 64 tests bit 0.
        return (this.features & (1L << bit)) != 0;
    }

    public final int getBillAutoExportVat() {
        return this.billAutoExportVat;
    }

    public final boolean isBillAutoExportVat() {
        return this.billAutoExportVat == 1;
    }

    /**
     * An item printed twice is never reported as not printed. Otherwise the method returns true
     * only when the item's delivery source is in sourcesNotPrint. item must be non-null.
     */
    public final boolean isNotPrintedForItem(Sale item) {
        if (item.isPrintedTwice()) return false;
        if (this.sourcesNotPrint == null || this.sourcesNotPrint.isEmpty()) return false;
        return this.sourcesNotPrint.contains(item.getSourceDeli());
    }
}
