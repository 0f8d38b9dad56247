package app.config2;

import java.io.Serializable;
import java.util.ArrayList;

import json.JsonKey;

public class BillConfig implements Serializable {

    public static final int TEMPLATE_1 = 1;
    public static final int TEMPLATE_2 = 2;
    public static final int TEMPLATE_3 = 3;
    public static final int TEMPLATE_4 = 4;
    public static final int TEMPLATE_5 = 5;
    public static final int TEMPLATE_6 = 6;
    public static final int TEMPLATE_7 = 7;

    @JsonKey("text_qr_vat_info")
    private String textQrVatInfo;

    @JsonKey("title_custom")
    private String titleCustom;

    @JsonKey("title_address")
    private String titleAddress;

    @JsonKey("title_hotline")
    private String titleHotline;

    @JsonKey("title_code")
    private String titleCode;

    @JsonKey("title_table")
    private String titleTable;

    @JsonKey("title_cashier")
    private String titleCashier;

    @JsonKey("custom_text_1")
    private String customText1;

    @JsonKey("custom_text_2")
    private String customText2;

    @JsonKey("title_time_in")
    private String titleTimeIn;

    @JsonKey("title_time_out")
    private String titleTimeOut;

    @JsonKey("title_date")
    private String titleDate;

    @JsonKey("title_stt")
    private String titleStt;

    @JsonKey("title_quantity")
    private String titleQuantity;

    @JsonKey("title_name_item")
    private String titleNameItem;

    @JsonKey("title_amount")
    private String titleAmount;

    @JsonKey("title_price")
    private String titlePrice;

    @JsonKey("title_discount")
    private String titleDiscount;

    @JsonKey("title_vat_rate")
    private String titleVatRate;

    @JsonKey("title_vat_amount")
    private String titleVatAmount;

    @JsonKey("hotline")
    private String hotline;

    @JsonKey("show_start_end_item_service")
    private int showStartEndItemService;

    @JsonKey("enable_cash_change")
    private boolean enableCashChange = false;

    @JsonKey("enable_topping")
    private boolean enableTopping = true;

    @JsonKey("enable_discount")
    private boolean enableDiscount = false;

    @JsonKey("show_voucher_gift")
    private boolean showVoucherGift = false;

    @JsonKey("enable_qr_code")
    private boolean enableQrCode = false;

    @JsonKey("qr_title")
    private String qrTitle = "";

    @JsonKey("qr_content")
    private String qrContent = "";

    @JsonKey("apply_new_logo_template")
    private boolean applyNewLogoTemplate = false;

    @JsonKey("font_size_rate")
    private int fontSizeRate = 100;

    @JsonKey("show_payment_id")
    private boolean showPaymentId = false;

    @JsonKey("show_count_item_bill")
    private int showCountItemBill = 0;

    @JsonKey("enable_border_bill")
    private int enableBorderBill = 0;

    @JsonKey("show_customer_phone")
    private int showCustomerPhone = 0;

    @JsonKey("is_show_unit")
    private int isShowUnit = 0;

    @JsonKey("is_group_source_and_tranno")
    private int isGroupSourceAndTranno = 0;

    @JsonKey("show_points")
    private int showPoints = 0;

    @JsonKey("show_item_class")
    private int showItemClass = 0;

    @JsonKey("hide_note_sale_change")
    private int hideNoteSaleChange = 0;

    @JsonKey("show_vat_reverse")
    private int showVatReverse = 0;

    @JsonKey("show_qr_vat_info")
    private int showQrVatInfo = 0;

    @JsonKey("momo_qr_aio")
    private int momoQrAio = 1;

    @JsonKey("show_vat_info")
    private int showVatInfo = 0;


    @JsonKey("currency_exchanges")
    private ArrayList<CurrencyExchange> currencyExchanges = new ArrayList<>();

    @JsonKey("show_amount_with_vat")
    private int showAmountWithVat = 0;

    @JsonKey("display_debt_amount")
    private int displayDebtAmount = 0;

    @JsonKey("number_table_column")
    private int numberTableColumn = 62;

    @JsonKey("show_total_item_class_amount")
    private int showTotalItemClassAmount = 0;

    @JsonKey("show_item_note")
    private int showItemNote = 0;

    @JsonKey("is_show_payment_fee")
    private int isShowPaymentFee = 0;

    @JsonKey("hide_edc_info")
    private int hideEdcInfo = 0;

    @JsonKey("hide_payment_promotion")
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
        if (numberTableColumn == 0) {
            numberTableColumn = 62;
        }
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

    public final void resetFontSizeRate() {
        this.fontSizeRate = 180;
    }

    public final String getTextQrVatInfo() {
        return textQrVatInfo;
    }

    public final void setQrContent(String qrContent) {
        this.qrContent = qrContent;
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
