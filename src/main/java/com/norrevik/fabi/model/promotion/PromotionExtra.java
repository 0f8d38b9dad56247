/*
 * Holds extra promotion settings parsed from JSON: scope flags for item, type, combo and all, an
 * id list for each, a minimum and maximum amount, and a voucher input flag. Only the voucher flag
 * is read in this class.
 */
package com.norrevik.fabi.model.promotion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionExtra implements Serializable {
    @SerializedName("is_item")
    private int isItem = 0;

    @SerializedName("is_type")
    private int isType = 0;

    @SerializedName("is_combo")
    private int isCombo = 0;

    @SerializedName("is_all")
    private int isAll = 0;

    @SerializedName("item_id")
    private ArrayList<String> itemIds;

    @SerializedName("type_id")
    private ArrayList<String> typeIds;

    @SerializedName("combo_id")
    private ArrayList<String> comboIds;

    @SerializedName("min_amount")
    private double minAmount;

    @SerializedName("max_amount")
    private double maxAmount;

    @SerializedName("voucher_input_number")
    private int voucherInputNumber = 0;

    /**
     * True only for the exact value 1; the default 0 or any other number means no voucher input.
     */
    public final boolean requiresVoucherInput(){
        return voucherInputNumber == 1;
    }
}
