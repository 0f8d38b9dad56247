/*
 * Root store configuration parsed from JSON: an id, a logo URL and nested sections for bill,
 * visibility, bill templates, provisional, order-note, label, deposit and mini-POS printing. Each
 * section getter replaces a null section, as an explicit JSON null would leave it, with a new
 * default object and stores it, so these getters never return null. When the mini-POS section is
 * absent, it is built on first request. Depending on the bill template reported by the App's POS
 * data, it is filled with values copied from the bill section.
 */
package app.config2;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StoreConfig implements Serializable {

    @SerializedName("id")
    private String storeId;

    @SerializedName("logo")
    private String logoUrl;


    /**
     * No initializer, so this stays null until the JSON supplies it or getExtraPosMini builds one.
     */
    @SerializedName("extra_pos_mini")
    private LogoSettings extraPosMini;

    @SerializedName("extra_data")
    private BillConfig extraData = new BillConfig();

    @SerializedName("extra_config")
    private VisibilityConfig extraConfig = new VisibilityConfig();

    @SerializedName("extra_bill_template_3")
    private BillTemplate3Config extraBillTemplate3 = new BillTemplate3Config();

    @SerializedName("extra_bill_template_4")
    private BillTemplate4Config extraBillTemplate4 = new BillTemplate4Config();

    @SerializedName("extra_bill_template_custom")
    private CustomBillTemplateConfig extraBillTemplateCustom = new CustomBillTemplateConfig();


    @SerializedName("extra_provisional")
    private LogoSettingsCopy extraProvisional = new LogoSettingsCopy();

    @SerializedName("extra_order_note")
    private PrintConfig extraOrderNote = new PrintConfig();


    @SerializedName("extra_label")
    private LabelConfig extraLabel = new LabelConfig();

    @SerializedName("extra_deposit")
    private DepositConfig extraDeposit = new DepositConfig();


    public final BillConfig getExtraData() {
        if (extraData == null) {
            extraData = new BillConfig();
        }
        return extraData;
    }

    public final BillTemplate3Config getExtraBillTemplate3() {
        if (extraBillTemplate3 == null) {
            extraBillTemplate3 = new BillTemplate3Config();
        }
        return extraBillTemplate3;
    }

    public final BillTemplate4Config getExtraBillTemplate4() {
        if (extraBillTemplate4 == null) {
            extraBillTemplate4 = new BillTemplate4Config();
        }
        return extraBillTemplate4;
    }

    public final CustomBillTemplateConfig getExtraBillTemplateCustom() {
        if (extraBillTemplateCustom == null) {
            extraBillTemplateCustom = new CustomBillTemplateConfig();
        }
        return extraBillTemplateCustom;
    }

    public final DepositConfig getExtraDeposit() {
        if (extraDeposit == null) {
            extraDeposit = new DepositConfig();
        }
        return extraDeposit;
    }

    public final LabelConfig getExtraLabel() {
        if (extraLabel == null) {
            extraLabel = new LabelConfig();
        }
        return extraLabel;
    }

    public final PrintConfig getExtraOrderNote() {
        if (extraOrderNote == null) {
            extraOrderNote = new PrintConfig();
        }
        return extraOrderNote;
    }

    public final LogoSettings getExtraPosMini() {
        // Reads the template through App on every call, even when the section already exists and
        // the value goes unused.
        int printType = App.getInstance().getPosData().getExtraData().getBillTemplate();
        // Called only for its side effect of making extraData non-null before its values are
        // copied below.
        getExtraData();
        if (extraPosMini == null) {
            // The new object is cached in the field, so later calls return it as built even if the
            // template setting changes afterwards; for templates 1 and 2 it keeps the values
            // LogoSettings starts with.
            extraPosMini = new LogoSettings();
            // copies the bill settings unless the print type is 1 or 2
            if (printType != 1 && printType != 2) {
                // Passes the raw logoUrl field, which may be null, rather than the empty-string
                // form from getLogoUrl.
                extraPosMini.setLogo(logoUrl);
                extraPosMini.setCustomText1(extraData.getCustomText1());
                extraPosMini.setCustomText2(extraData.getCustomText2());
                extraPosMini.setApplyNewLogoTemplate(extraData.isApplyNewLogoTemplate());
                extraPosMini.setEnableCashChange(extraData.isEnableCashChange());
                // The font scale is reset instead of copied from the bill settings.
                extraPosMini.resetFontSizeRate();
                extraPosMini.setQrContent(extraData.getQrContent());
                extraPosMini.setQrTitle(extraData.getQrTitle());
                extraPosMini.setEnableQrCode(extraData.isEnableQrCode());
                extraPosMini.setShowVoucherGift(extraData.isShowVoucherGift());
                extraPosMini.setCurrencyExchanges(extraData.getCurrencyExchanges());
            }
        }
        return extraPosMini;
    }

    public final LogoSettingsCopy getExtraProvisional() {
        if (extraProvisional == null) {
            extraProvisional = new LogoSettingsCopy();
        }
        return extraProvisional;
    }

    public final VisibilityConfig getExtraConfig() {
        if (extraConfig == null) {
            extraConfig = new VisibilityConfig();
        }
        return extraConfig;
    }

    public final String getLogoUrl() {
        // Null or empty becomes an empty string.
        if (TextUtils.isEmpty(logoUrl)) {
            return "";
        }
        return logoUrl;
    }

}
