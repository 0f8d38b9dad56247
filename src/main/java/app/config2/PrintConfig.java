/*
 * Holds printing layout options read from JSON, mostly font size rates and on/off switches stored
 * as ints. The fields are private and have no setters, so unless reflective deserialization fills
 * them they keep the defaults declared here.
 */
package app.config2;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class PrintConfig implements Serializable {
    /**
     * Unlike the other switches, this one is a real boolean, default false.
     */
    @SerializedName("hide_title")
    private boolean hideTitle = false;

    @SerializedName("font_size_text_table")
    private int fontSizeTextTable = 30;

    @SerializedName("padding_top")
    private int paddingTop = 0;

    /**
     * Default 100, while the item, quantity and unit rates below default to 25 and the table text
     * size to 30. Callers read them raw, with no range check.
     */
    @SerializedName("font_size_rate")
    private int fontSizeRate = 100;

    /**
     * This value, statePrintHashOrder and hashPerQuantity pass through their getters unchanged, so
     * any int, not just 0 or 1, reaches the caller.
     */
    @SerializedName("disable_unit_in_order_note")
    private int disableUnitInOrderNote = 0;

    @SerializedName("state_print_hash_order")
    private int statePrintHashOrder = 0;

    @SerializedName("not_show_tranno")
    private int notShowTranno = 0;

    @SerializedName("hash_per_quantity")
    private int hashPerQuantity = 0;

    @SerializedName("show_item_type")
    private int showItemType = 0;

    @SerializedName("show_raw_quanity")
    private int showRawQuantity = 0;

    @SerializedName("new_templace_order_bill")
    private int newTemplateOrderBill = 0;

    @SerializedName("item_font_size_rate")
    private int itemFontSizeRate = 25;

    @SerializedName("quantity_font_size_rate")
    private int quantityFontSizeRate = 25;

    @SerializedName("unit_font_size_rate")
    private int unitFontSizeRate = 25;

    /**
     * Has no default, so getCustomText returns null when the JSON lacks custom_text.
     */
    @SerializedName("custom_text")
    private String customText;

    @SerializedName("enable_info_customer")
    private int enableInfoCustomer = 0;

    @SerializedName("show_ctcb")
    private int showCtcb = 0;

    @SerializedName("quanity_show_first")
    private int quantityShowFirst = 0;

    public final boolean isHideTitle() {
        return hideTitle;
    }

    public final int getFontSizeTextTable() {
        return fontSizeTextTable;
    }

    public final int getPaddingTop() {
        return paddingTop;
    }

    public final int getDisableUnitInOrderNote() {
        return disableUnitInOrderNote;
    }

    public final int getStatePrintHashOrder() {
        return statePrintHashOrder;
    }

    /**
     * Like each boolean-returning flag getter below, true only for exactly 1; 0, 2 or a negative
     * value all read as false.
     */
    public final boolean isNotShowTranno() {
        return notShowTranno == 1;
    }

    public final int getHashPerQuantity() {
        return hashPerQuantity;
    }

    public final boolean isShowItemType() {
        return showItemType == 1;
    }

    public final boolean isShowRawQuantity() {
        return showRawQuantity == 1;
    }

    public final boolean isNewTemplateOrderBill() {
        return newTemplateOrderBill == 1;
    }

    public final int getFontSizeRate() {
        return fontSizeRate;
    }

    public final int getItemFontSizeRate() {
        return itemFontSizeRate;
    }

    public final int getQuantityFontSizeRate() {
        return quantityFontSizeRate;
    }

    public final int getUnitFontSizeRate() {
        return unitFontSizeRate;
    }

    public final String getCustomText() {
        return customText;
    }

    public final boolean isEnableInfoCustomer() {
        return enableInfoCustomer == 1;
    }

    public final boolean isShowCtcb() {
        return showCtcb == 1;
    }

    public final boolean isQuantityShowFirst() {
        return quantityShowFirst == 1;
    }
}
