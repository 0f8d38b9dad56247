/*
 * Describes a promotion and answers whether it applies right now and to a given order line. The
 * date check compares the clock with from_date and to_date, the weekday and hour checks read bit
 * masks, and the scope is one of all items, a category or an item, kept as three 0/1 flags plus
 * comma-separated id strings that containsItem and containsType search through listContains. Combo
 * ids and allowed order sources live in a nested ComboInfo that is parsed from and written to JSON
 * with App's Gson.
 */
package com.norrevik.fabi.model.promotion;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Objects;

public class Promotion implements Serializable {

    @SerializedName("promotion_uid")
    private String promotionUid;
    @SerializedName("promotion_id")
    private String promotionId;
    @SerializedName("promotion_name")
    private String promotionName;
    @SerializedName("ots_discount")
    private double otsDiscount;
    @SerializedName("ta_discount")
    private double taDiscount;
    @SerializedName("description")
    private String description;
    /**
     * Defaults to PERCENT_TYPE, so a promotion whose JSON leaves out discount_type counts as a
     * percentage discount.
     */
    @SerializedName("discount_type")
    private String discountType = PERCENT_TYPE;
    @SerializedName("from_date")
    private long fromDate;
    @SerializedName("to_date")
    private long toDate;
    /**
     * Bit mask of allowed hours: bit n (value 2^n) allows hour n of the day, 0 to 23; a value of 0
     * lifts the limit in isAllowedCurrentHour.
     */
    @SerializedName("time_sale_hour_day")
    private int timeSaleHourDay;
    /**
     * Bit mask of allowed weekdays keyed by Calendar.DAY_OF_WEEK, so Sunday is bit 1 (value 2)
     * through Saturday bit 7 (value 128); a value of 0 lifts the limit in
     * isAllowedOnCurrentWeekday.
     */
    @SerializedName("time_sale_date_week")
    private int timeSaleDateWeek;
    @SerializedName("active")
    private int active;
    /**
     * After setScope with a known scope name, exactly one of isAll, isType and isItem is 1; the
     * individual setters can change them independently.
     */
    @SerializedName("is_all")
    private int isAll = 0;
    @SerializedName("is_type")
    private int isType = 0;
    /**
     * Comma-separated category ids for a CATE scope and empty otherwise; it defaults to the empty
     * string, so containsType returns false until it is filled.
     */
    @SerializedName("type_id")
    private String typeId = "";
    @SerializedName("is_item")
    private int isItem = 0;
    @SerializedName("item_id")
    private String itemId = "";

    @SerializedName("discount_by_source_id")
    private String discountBySourceId;

    /**
     * Starts as an empty ComboInfo, so a new promotion has no combo and no source limit until
     * setExtraDataJson replaces it.
     */
    @SerializedName("extra_data")
    private ComboInfo extraData = new ComboInfo();

    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("company_uid")
    private String companyUid;

    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("updated_by")
    private String updatedBy;

    @SerializedName("id")
    private String recordId;

    public final String getPromotionUid()
    {
        return promotionUid;
    }

    public final String getStoreUid()
    {
        return storeUid;
    }

    /**
     * Inclusive at both ends and in epoch milliseconds: with from 1000 and to 2000, the times 1000
     * and 2000 both pass. Unset dates are 0, so a promotion without to_date never passes.
     */
    public final boolean isWithinDateRange(){
        long timeNow = System.currentTimeMillis();
        if(timeNow <= toDate && timeNow >= fromDate){
            return true;
        }
        return false;
    }

    /**
     * Example: a mask of 6 (binary 110) sets bits 1 and 2, so Sunday (DAY_OF_WEEK 1) and Monday
     * (2) pass, while Tuesday (3, value 8) fails. The day comes from the default Calendar, so it
     * follows the device's time zone.
     */
    public final boolean isAllowedOnCurrentWeekday(){
        if(timeSaleDateWeek == 0){
            return true;
        };
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_WEEK);

        return (timeSaleDateWeek & (long)Math.pow(2, today)) > 0;
    }

    /**
     * Tests the given weekday number against the same mask but has no zero shortcut, so a mask of
     * 0 gives false for every day.
     */
    public final boolean isWeekdayAllowed(int weekday){
        return (timeSaleDateWeek & (long)Math.pow(2, weekday)) > 0;

    }

    /**
     * Example: a mask of 3840 has bits 8 to 11 set, so 08:00 to 11:59 pass and 12:00 fails; the
     * hour is 0 to 23 in the device's local time.
     */
    public final boolean isAllowedCurrentHour(){
        if(timeSaleHourDay == 0){return true;};
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        return (timeSaleHourDay & (long)Math.pow(2, hour)) > 0;

    }

    /**
     * Same mask test for a caller-supplied hour, again with no zero shortcut.
     */
    public final boolean isHourAllowed(int hour){
        return (timeSaleHourDay & (long)Math.pow(2, hour)) > 0;

    }

    /**
     * A null discountType gives false, because equals is called on the constant.
     */
    public final boolean isPercentDiscount(){
        if(PERCENT_TYPE.equals(discountType)){
            return true;
        }
        return false;
    }

    /**
     * Allows any order source when there is no ComboInfo or its source list is empty; otherwise an
     * empty order source id is rejected and a nonempty one must equal a listed source exactly.
     * Example: sources 10 and 20 accept 20 but reject 2 and the empty string.
     */
    public final boolean isSourceAllowed(String orderSourceId){
        Objects.toString(extraData == null ? null : extraData.getSources());
        if(extraData == null){return true;};
        if(extraData.getSources().isEmpty()){
            return true;
        }
        if(TextUtils.isEmpty(orderSourceId)) {
            return false;
        }
        for(Object sourceId : extraData.getSources()){
            if(orderSourceId.equals(sourceId)){
                return true;
            }
        }

        return false;
    }


    public final void setActive(int active)
    {
        this.active = active;
    }

    public final void setCreatedBy(String createdBy)
    {
        this.createdBy = createdBy;
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public final void setRecordId(String recordId)
    {
        this.recordId = recordId;
    }

    public final void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    /**
     * Parses the ComboInfo JSON with App's Gson; if parsing throws, the stack trace is printed and
     * the previous extraData stays in place.
     */
    public final void setExtraDataJson(String json)
    {
        try
        {
            this.extraData = App.getInstance().getGson().fromJson(json, ComboInfo.class);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public final void setIsAll(int isAll) {
        this.isAll = isAll;
    }

    public final void setIsItem(int isItem) {
        this.isItem = isItem;
    }

    public final void setIsType(int isType) {
        this.isType = isType;
    }

    public final void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public final void setOtsDiscount(double otsDiscount) {
        this.otsDiscount = otsDiscount;
    }

    public final void setPromotionId(String promotionId)
    {
        this.promotionId = promotionId;
    }

    public final void setDiscountBySourceId(String discountBySourceId)
    {
        this.discountBySourceId = discountBySourceId;
    }

    public final void setPromotionName(String promotionName)
    {
        this.promotionName = promotionName;
    }

    /**
     * type must not be null, since equals is called on it. ALL clears both id strings and ignores
     * id; CATE stores id as the category list and ITEM stores it as the item list, each clearing
     * the other. Any other type string leaves the scope unchanged.
     */
    public final void setScope(String type, String id)
    {
        if(type.equals(ALL_SCOPE))
        {
            this.isAll = 1;
            this.isType = 0;
            this.isItem = 0;

            this.itemId = "";
            this.typeId = "";

            return;
        }

        if(type.equals(CATEGORY_SCOPE))
        {
            this.isAll = 0;
            this.isType = 1;
            this.isItem = 0;

            this.typeId = id;
            this.itemId = "";

            return;
        }

        if(type.equals(ITEM_SCOPE))
        {
            this.isAll = 0;
            this.isType = 0;
            this.isItem = 1;

            this.itemId = id;
            this.typeId = "";
        }

    }

    public final void setTaDiscount(double taDiscount) {
        this.taDiscount = taDiscount;
    }

    /**
     * False when either side is null or empty; otherwise listContains looks for the id among this
     * promotion's comma-separated item ids.
     */
    public final boolean containsItem(String itemId){
        if(!(TextUtils.isEmpty(itemId) || TextUtils.isEmpty(this.itemId))){
            if(listContains(itemId, this.itemId)) {
                return true;
            }
        }
        return false;
    }

    public final void setTimeSaleDateWeek(int timeSaleDateWeek) {
        this.timeSaleDateWeek = timeSaleDateWeek;
    }

    public final void setTimeSaleHourDay(int timeSaleHourDay) {
        this.timeSaleHourDay = timeSaleHourDay;
    }

    public final boolean containsType(String typeId){
        if(!(TextUtils.isEmpty(typeId) || TextUtils.isEmpty(this.typeId))){
            if(listContains(typeId, this.typeId)) {
                return true;
            }
        }
        return false;
    }

    public final void setToDate(long toDate) {
        this.toDate = toDate;
    }

    /**
     * Goes through getComboId, which is empty unless extraData exists and is_combo is nonzero, so
     * promotions that are not combos never match.
     */
    public final boolean containsCombo(String comboId){
        if(!(TextUtils.isEmpty(comboId) || TextUtils.isEmpty(getComboId()))){
            if(listContains(comboId, getComboId())) {
                return true;
            }
        }
        return false;
    }

    public final void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public Promotion(){
    }

    /**
     * Splits listId on commas and compares each piece with equals, without trimming: for A1,B2 the
     * id B2 matches but B and a space-prefixed B2 do not. Both arguments must be non-null.
     */
    public static boolean listContains(String id, String listId){
        String[] iterable = listId.split(",");
        for(int cont = 0; cont < iterable.length; cont++){
            if((id.equals(iterable[cont]))){
                return true;
            }
        }
        return false;
    }

    /**
     * Values for discountType; of these, only PERCENT_TYPE is tested inside this class.
     */
    public static String DISCOUNT_DIRECT_TYPE = "DISCOUNT_DIRECT";
    public static String PERCENT_TYPE = "PERCENT";
    public static String AMOUNT_TYPE = "AMOUNT";

    /**
     * Scope names that setScope recognises.
     */
    public static String CATEGORY_SCOPE = "CATE";
    public static String ITEM_SCOPE = "ITEM";
    public static String ALL_SCOPE = "ALL";

    public final int getActive()
    {
        return active;
    }

    public final void setUpdatedBy(String updatedBy)
    {
        this.updatedBy = updatedBy;
    }

    public final String getComboId()
    {
        if(extraData != null){
            return extraData.getComboId();
        }

        return "";
    }

    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public final String getDescription()
    {
        return description;
    }

    public final void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public final String getRecordId()
    {
        return recordId;
    }

    public final void setPromotionUid(String promotionUid)
    {
        this.promotionUid = promotionUid;
    }

    public final String getDiscountType()
    {
        return discountType;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public final long getFromDate() {
        return fromDate;
    }

    public final int getIsAll() {
        return isAll;
    }

    public final int getIsItem() {
        return isItem;
    }

    public final int getIsType() {
        return isType;
    }

    public final String getItemId() {
        return itemId;
    }

    /**
     * Serializes the current ComboInfo back to JSON with App's Gson; it is the counterpart of
     * setExtraDataJson.
     */
    public final String getExtraDataJson()
    {
        return App.getInstance().getGson().toJson(extraData);
    }

    public final double getOtsDiscount() {
        return otsDiscount;
    }

    public final String getPromotionId()
    {
        return promotionId;
    }

    public final String getPromotionName()
    {
        return promotionName;
    }

    public final String getDiscountBySourceId()
    {
        return discountBySourceId;
    }

    public final double getTaDiscount() {
        return taDiscount;
    }

    public final int getTimeSaleDateWeek() {
        return timeSaleDateWeek;
    }

    public final int getTimeSaleHourDay() {
        return timeSaleHourDay;
    }

    public final long getToDate() {
        return toDate;
    }

    public final String getTypeId() {
        return typeId;
    }

    public final String getBrandUid() {
        return brandUid;
    }

    public final String getCompanyUid() {
        return companyUid;
    }


}
