/*
 * Maps the store's bill printing settings from JSON through Gson: column titles, custom texts, a
 * hotline, QR text and a set of display switches. Most switches arrive as ints, and their
 * accessors turn them into booleans by testing for 1; a few are plain booleans. The ints default
 * to 0, meaning off, unless an initializer says otherwise. Because the class has a no-argument
 * constructor, Gson keeps the field initializers for any key missing from the JSON. A handful of
 * setters let the QR, custom text, currency and some switch values be written after parsing.
 */
package app.config2;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BillConfig implements Serializable {

    /**
     * Template numbers 1 to 7 as plain int constants; none of the fields in this class stores a
     * template choice.
     */
    public static final int TEMPLATE_1 = 1;
    public static final int TEMPLATE_2 = 2;
    public static final int TEMPLATE_3 = 3;
    public static final int TEMPLATE_4 = 4;
    public static final int TEMPLATE_5 = 5;
    public static final int TEMPLATE_6 = 6;
    public static final int TEMPLATE_7 = 7;

    @SerializedName("text_qr_vat_info")
    private String textQrVatInfo;

    @SerializedName("title_custom")
    private String titleCustom;

    @SerializedName("title_address")
    private String titleAddress;

    @SerializedName("title_hotline")
    private String titleHotline;

    @SerializedName("title_code")
    private String titleCode;

    @SerializedName("title_table")
    private String titleTable;

    @SerializedName("title_cashier")
    private String titleCashier;

    @SerializedName("custom_text_1")
    private String customText1;

    @SerializedName("custom_text_2")
    private String customText2;

    @SerializedName("title_time_in")
    private String titleTimeIn;

    @SerializedName("title_time_out")
    private String titleTimeOut;

    @SerializedName("title_date")
    private String titleDate;

    @SerializedName("title_stt")
    private String titleStt;

    @SerializedName("title_quantity")
    private String titleQuantity;

    @SerializedName("title_name_item")
    private String titleNameItem;

    @SerializedName("title_amount")
    private String titleAmount;

    @SerializedName("title_price")
    private String titlePrice;

    @SerializedName("title_discount")
    private String titleDiscount;

    @SerializedName("title_vat_rate")
    private String titleVatRate;

    @SerializedName("title_vat_amount")
    private String titleVatAmount;

    @SerializedName("hotline")
    private String hotline;

    /**
     * No initializer, so a missing key leaves 0 and isShowStartEndItemService is false; only 1
     * turns it on.
     */
    @SerializedName("show_start_end_item_service")
    private int showStartEndItemService;

    @SerializedName("enable_cash_change")
    private boolean enableCashChange = false;

    /**
     * Topping display is the one boolean switch here that starts on; a JSON false turns it off.
     */
    @SerializedName("enable_topping")
    private boolean enableTopping = true;

    @SerializedName("enable_discount")
    private boolean enableDiscount = false;

    @SerializedName("show_voucher_gift")
    private boolean showVoucherGift = false;

    @SerializedName("enable_qr_code")
    private boolean enableQrCode = false;

    @SerializedName("qr_title")
    private String qrTitle = "";

    @SerializedName("qr_content")
    private String qrContent = "";

    @SerializedName("apply_new_logo_template")
    private boolean applyNewLogoTemplate = false;

    /**
     * Percentage scale for the font, 100 by default; resetFontSizeRate is the only method here
     * that writes it after parsing.
     */
    @SerializedName("font_size_rate")
    private int fontSizeRate = 100;

    @SerializedName("show_payment_id")
    private boolean showPaymentId = false;

    /**
     * This and most int switches below count as on only when equal to 1, so values like 2 or -1
     * are treated as off, the same as 0.
     */
    @SerializedName("show_count_item_bill")
    private int showCountItemBill = 0;

    @SerializedName("enable_border_bill")
    private int enableBorderBill = 0;

    @SerializedName("show_customer_phone")
    private int showCustomerPhone = 0;

    @SerializedName("is_show_unit")
    private int isShowUnit = 0;

    @SerializedName("is_group_source_and_tranno")
    private int isGroupSourceAndTranno = 0;

    @SerializedName("show_points")
    private int showPoints = 0;

    @SerializedName("show_item_class")
    private int showItemClass = 0;

    /**
     * Inverted switch: isShowNoteSaleChange is true only while this stays 0, so any non-zero value
     * hides the note.
     */
    @SerializedName("hide_note_sale_change")
    private int hideNoteSaleChange = 0;

    @SerializedName("show_vat_reverse")
    private int showVatReverse = 0;

    @SerializedName("show_qr_vat_info")
    private int showQrVatInfo = 0;

    /**
     * Three-way value defaulting to 1: 1 makes isMomoQrAio true, 2 makes isMomoQrAioOnly true, and
     * any other value leaves both false.
     */
    @SerializedName("momo_qr_aio")
    private int momoQrAio = 1;

    @SerializedName("show_vat_info")
    private int showVatInfo = 0;


    /**
     * Starts as an empty list, but an explicit JSON null or setCurrencyExchanges(null) can make it
     * null, which hasNoCurrencyExchanges accounts for.
     */
    @SerializedName("currency_exchanges")
    private ArrayList<CurrencyExchange> currencyExchanges = new ArrayList<>();

    @SerializedName("show_amount_with_vat")
    private int showAmountWithVat = 0;

    @SerializedName("display_debt_amount")
    private int displayDebtAmount = 0;

    /**
     * Bit mask of visible table columns read by isTableColumnEnabled; 62 is binary 111110, so
     * columns 1 to 5 are on and column 0 is off.
     */
    @SerializedName("number_table_column")
    private int numberTableColumn = 62;

    @SerializedName("show_total_item_class_amount")
    private int showTotalItemClassAmount = 0;

    @SerializedName("show_item_note")
    private int showItemNote = 0;

    @SerializedName("is_show_payment_fee")
    private int isShowPaymentFee = 0;

    @SerializedName("hide_edc_info")
    private int hideEdcInfo = 0;

    @SerializedName("hide_payment_promotion")
    private int hidePaymentPromotion = 0;


    public final boolean isEnableCashChange() {
        return enableCashChange;
    }

    public final boolean isEnableDiscount() {
        return enableDiscount;
    }

    public final boolean isEnableQrCode() {
        return enableQrCode;
    }

    public final boolean isEnableTopping() {
        return enableTopping;
    }

    public final boolean isGroupSourceAndTranno() {
        return isGroupSourceAndTranno == 1;
    }

    /**
     * True for both a null and an empty list, so callers can test this before iterating
     * getCurrencyExchanges.
     */
    public final boolean hasNoCurrencyExchanges() {
        return currencyExchanges == null || currencyExchanges.isEmpty();
    }

    public final boolean isHideEdcInfo() {
        return hideEdcInfo == 1;
    }

    public final boolean isShowNoteSaleChange() {
        return hideNoteSaleChange == 0;
    }

    public final boolean isHidePaymentPromotion() {
        return hidePaymentPromotion == 1;
    }

    // column visibility is a bit mask; 0 falls back to the default mask 62
    public final boolean isTableColumnEnabled(int index) {
        // Writes the default back into the field, so after the first check a zero mask is replaced
        // for this instance instead of being corrected on every call.
        if (numberTableColumn == 0) {
            numberTableColumn = 62;
        }
        // The power of two selects bit index. For index 3 it is 8, and 62 & 8 = 8 > 0 gives true.
        // For index 0 it is 1, and 62 & 1 = 0 gives false. A negative index gives a fraction that
        // casts to 0, so the result is false.
        return (numberTableColumn & (long) Math.pow(2, index)) > 0;
    }

    public final boolean isShowAmountWithVat() {
        return showAmountWithVat == 1;
    }

    public final boolean isShowCountItemBill() {
        return showCountItemBill == 1;
    }

    public final boolean isShowCustomerPhone() {
        return showCustomerPhone == 1;
    }

    public final boolean isDisplayDebtAmount() {
        return displayDebtAmount == 1;
    }

    public final boolean isShowItemClass() {
        return showItemClass == 1;
    }

    public final boolean isShowItemNote() {
        return showItemNote == 1;
    }

    public final boolean isMomoQrAio() {
        return momoQrAio == 1;
    }

    public final boolean isMomoQrAioOnly() {
        return momoQrAio == 2;
    }

    public final boolean isShowStartEndItemService() {
        return showStartEndItemService == 1;
    }

    public final boolean isShowPaymentFee() {
        return isShowPaymentFee == 1;
    }

    public final boolean isShowPaymentId() {
        return showPaymentId;
    }

    public final boolean isShowPoints() {
        return showPoints == 1;
    }

    public final boolean isShowQrVatInfo() {
        return showQrVatInfo == 1;
    }

    public final boolean isShowTotalItemClassAmount() {
        return showTotalItemClassAmount == 1;
    }

    public final boolean isShowUnit() {
        return isShowUnit == 1;
    }

    public final boolean isShowVatInfo() {
        return showVatInfo == 1;
    }

    /**
     * Returns the field itself with a raw type, so changes made through the result alter this
     * config, and the result can be null.
     */
    public final ArrayList getCurrencyExchanges() {
        return currencyExchanges;
    }

    public final boolean isShowVatReverse() {
        return showVatReverse == 1;
    }

    public final int getFontSizeRate() {
        return fontSizeRate;
    }

    public final boolean isShowVoucherGift() {
        return showVoucherGift;
    }

    public final String getHotline() {
        return hotline;
    }

    public final void setApplyNewLogoTemplate(boolean applyNewLogoTemplate) {
        this.applyNewLogoTemplate = applyNewLogoTemplate;
    }

    public final String getQrContent() {
        return qrContent;
    }

    /**
     * Takes a raw ArrayList, so element types are not checked at compile time; the list is stored
     * by reference.
     */
    public final void setCurrencyExchanges(ArrayList currencyExchanges) {
        this.currencyExchanges = currencyExchanges;
    }

    public final String getQrTitle() {
        return qrTitle;
    }

    public final void setEnableCashChange(boolean enableCashChange) {
        this.enableCashChange = enableCashChange;
    }

    public final String getCustomText1() {
        return customText1;
    }

    public final void setEnableQrCode(boolean enableQrCode) {
        this.enableQrCode = enableQrCode;
    }

    public final String getCustomText2() {
        return customText2;
    }

    /**
     * Sets the scale back to 100 whatever the JSON supplied.
     */
    public final void resetFontSizeRate() {
        this.fontSizeRate = 100;
    }

    public final String getTextQrVatInfo() {
        return textQrVatInfo;
    }

    public final void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }

    public final String getTitleAddress() {
        return titleAddress;
    }

    public final String getTitleAmount() {
        return titleAmount;
    }

    public final void setQrTitle(String qrTitle) {
        this.qrTitle = qrTitle;
    }

    public final String getTitleCashier() {
        return titleCashier;
    }

    public final void setShowVoucherGift(boolean showVoucherGift) {
        this.showVoucherGift = showVoucherGift;
    }

    public final String getTitleCode() {
        return titleCode;
    }

    public final void setCustomText1(String customText1) {
        this.customText1 = customText1;
    }

    public final String getTitleCustom() {
        return titleCustom;
    }

    public final void setCustomText2(String customText2) {
        this.customText2 = customText2;
    }

    public final String getTitleDate() {
        return titleDate;
    }

    public final String getTitleDiscount() {
        return titleDiscount;
    }

    public final String getTitleHotline() {
        return titleHotline;
    }

    /**
     * Backed by the title_name_item key; the getter name orders the words differently from the
     * field.
     */
    public final String getTitleItemName() {
        return titleNameItem;
    }

    public final String getTitlePrice() {
        return titlePrice;
    }

    public final String getTitleQuantity() {
        return titleQuantity;
    }

    public final String getTitleStt() {
        return titleStt;
    }

    public final String getTitleTable() {
        return titleTable;
    }

    public final String getTitleTimeIn() {
        return titleTimeIn;
    }

    public final String getTitleTimeOut() {
        return titleTimeOut;
    }

    public final String getTitleVatAmount() {
        return titleVatAmount;
    }

    public final String getTitleVatRate() {
        return titleVatRate;
    }

    public final boolean isApplyNewLogoTemplate() {
        return applyNewLogoTemplate;
    }

    public final boolean isEnableBorderBill() {
        return enableBorderBill == 1;
    }

}
