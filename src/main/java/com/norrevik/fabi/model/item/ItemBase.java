/*
 * Holds the item fields that ItemDetail extends: ids, names, ots and ta prices and taxes,
 * sale-time masks, type and class ids and a cooking time. The fields are protected so subclass
 * copy code can read them directly. Gson reads and writes the fields through their SerializedName
 * keys, not through the getters, so JSON keys differ from Java names and the getter fallbacks
 * never reach serialized JSON. Getters return fields unchanged except getItemTypeId and
 * getItemClassId, which substitute a fallback id.
 */
package com.norrevik.fabi.model.item;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Core item fields mapped to JSON through SerializedName. Some string ids start as "" and others as null,
 * so callers must handle both.
 */
public class ItemBase implements Serializable {
    @SerializedName("item_id")
    protected String itemId = "";

    @SerializedName("item_name")
    protected String itemName = "";

    @SerializedName("ots_price")
    protected double otsPrice;

    /**
     * The JSON key ots_tax fills this field, while the accessors are named getOtsTax and
     * setOtsTax.
     */
    @SerializedName("ots_tax")
    protected double otsTaxValue;

    @SerializedName("ta_price")
    protected double taPrice;

    @SerializedName("ta_tax")
    protected double taTax;

    /**
     * Bit n set allows sale during hour n (0 to 23), as tested by ItemDetail.isInSaleTime; 0 lifts
     * the hour restriction.
     */
    @SerializedName("time_sale_hour_day")
    protected int timeSaleHourDay;

    /**
     * Bit n allows the day whose Calendar.DAY_OF_WEEK is n (1 is Sunday, 7 is Saturday), so a
     * Monday-only mask is 4; 0 lifts the day restriction.
     */
    @SerializedName("time_sale_date_week")
    protected int timeSaleDateWeek;

    @SerializedName("item_type_id")
    protected String itemTypeId;

    @SerializedName("item_type_name")
    protected String itemTypeName;

    @SerializedName("promotion_id")
    protected String promotionId;

    @SerializedName("item_class_uid")
    protected String itemClassUid;

    @SerializedName("item_class_id")
    protected String itemClassId;

    @SerializedName("item_class_name")
    protected String itemClassName;

    @SerializedName("unit_uid")
    protected String unitUid = "";

    @SerializedName("time_cooking")
    protected long timeCooking;

    @SerializedName("item_id_mapping")
    protected String itemIdMapping = "";

    public ItemBase() {

    }

    public final String getItemIdMapping() {
        return itemIdMapping;
    }

    public final void setItemIdMapping(String valued) {
        this.itemIdMapping = valued;
    }

    public final String getItemId() {
        return itemId;
    }

    public final void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public final String getItemName() {
        return itemName;
    }

    public final void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public final double getOtsPrice() {
        return otsPrice;
    }

    public final void setOtsPrice(double otsPrice) {
        this.otsPrice = otsPrice;
    }

    public final double getOtsTax() {
        return otsTaxValue;
    }

    public final void setOtsTax(double otsTaxValue) {
        this.otsTaxValue = otsTaxValue;
    }

    public final double getTaPrice() {
        return taPrice;
    }

    public final void setTaPrice(double taPrice) {
        this.taPrice = taPrice;
    }

    public final double getTaTax() {
        return taTax;
    }

    public final void setTaTax(double taTax) {
        this.taTax = taTax;
    }

    public final int getTimeSaleHourDay() {
        return timeSaleHourDay;
    }

    public final void setTimeSaleHourDay(int timeSaleHourDay) {
        this.timeSaleHourDay = timeSaleHourDay;
    }

    public final int getTimeSaleDateWeek() {
        return timeSaleDateWeek;
    }

    public final void setTimeSaleDateWeek(int timeSaleDateWeek) {
        this.timeSaleDateWeek = timeSaleDateWeek;
    }

    /**
     * Null and empty both map to ITEM_TYPE_OTHER, so callers never get null here, but the field
     * keeps its raw value until something writes the result back.
     */
    public final String getItemTypeId() {
        if (TextUtils.isEmpty(itemTypeId)) {
            return "ITEM_TYPE_OTHER";
        }
        return itemTypeId;
    }

    public final String getItemTypeName() {
        return itemTypeName;
    }

    public final void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public final void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public final String getPromotionId() {
        return promotionId;
    }

    public final void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public final String getItemClassUid() {
        return itemClassUid;
    }

    public final void setItemClassUid(String itemClassUid) {
        this.itemClassUid = itemClassUid;
    }

    /**
     * Uses the same ITEM_TYPE_OTHER fallback string as getItemTypeId. ItemDetail's copy
     * constructor and updateFrom copy through this getter, so a copy stores the fallback in the
     * field itself.
     */
    public final String getItemClassId() {
        if (TextUtils.isEmpty(itemClassId)) {
            return "ITEM_TYPE_OTHER";
        }
        return itemClassId;
    }

    public final void setItemClassId(String itemClassId) {
        this.itemClassId = itemClassId;
    }

    public final String getItemClassName() {
        return itemClassName;
    }

    public final void setItemClassName(String itemClassName) {
        this.itemClassName = itemClassName;
    }

    public final long getTimeCooking() {
        return timeCooking;
    }

    public final void setTimeCooking(long timeCooking) {
        this.timeCooking = timeCooking;
    }

    public final String getUnitUid() {
        return unitUid;
    }

    public final void setUnitUid(String unitUid) {
        this.unitUid = unitUid;
    }
}
