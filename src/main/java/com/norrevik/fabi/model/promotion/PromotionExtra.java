package com.norrevik.fabi.model.promotion;

import json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionExtra implements Serializable {
    @JsonKey("is_item")
    private int isItem = 0;

    @JsonKey("is_type")
    private int isType = 0;

    @JsonKey("is_combo")
    private int isCombo = 0;

    @JsonKey("is_all")
    private int isAll = 0;

    /**
     * These id lists default to null, not to empty lists.
     */
    @JsonKey("item_id")
    private ArrayList<String> itemIds;

    @JsonKey("type_id")
    private ArrayList<String> typeIds;

    @JsonKey("combo_id")
    private ArrayList<String> comboIds;

    @JsonKey("min_amount")
    private double minAmount;

    @JsonKey("max_amount")
    private double maxAmount;

    @JsonKey("voucher_input_number")
    private int voucherInputNumber = 0;

    /**
     * Only the value 1 counts. The default 0, and any other number such as 2, mean no voucher
     * input.
     */
    public final boolean requiresVoucherInput(){
        return voucherInputNumber == 1;
    }
}
