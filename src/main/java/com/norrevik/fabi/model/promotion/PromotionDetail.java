/*
 * Holds one promotion entry's settings: an amount band from from_amount to to_amount, a type and
 * value, a sequence, a coupon flag and optional PromotionExtra data. It has the same date, weekday
 * and hour checks as Promotion. The constructor copies store, brand and company ids from App's
 * session configuration, so the session must exist, and those three are filled for every new
 * instance, including ones Gson builds before it applies the JSON. Extra data travels as JSON:
 * setExtraDataJson parses it with a new Gson, getExtraDataJson writes it with App's Gson, and an
 * empty string on either side means there is no extra data.
 */
package com.norrevik.fabi.model.promotion;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrevik.fabi.app.App;

import app.config.SessionInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

public class PromotionDetail implements Serializable {


    @SerializedName("promotion_uid")
    private String promotionUid;

    @SerializedName("promotion_id")
    private String promotionId;

    @SerializedName("promotion_name")
    private String promotionName;

    @SerializedName("from_amount")
    private double fromAmount = 0;

    @SerializedName("to_amount")
    private double toAmount = 0;

    /**
     * Has no SerializedName, so Gson reads and writes it under its field name, sequence.
     */
    private int sequence = 0;

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private double value;

    @SerializedName("description")
    private String description;

    @SerializedName("from_date")
    private long fromDate;

    @SerializedName("to_date")
    private long toDate;

    @SerializedName("time_sale_hour_day")
    private int timeSaleHourDay;

    @SerializedName("time_sale_date_week")
    private int timeSaleDateWeek;

    @SerializedName("is_coupon")
    private int isCoupon;

    /**
     * Null until setExtraDataJson receives nonempty JSON or Gson fills it; getExtraDataJson and
     * isExtraAmountValid both treat null as no extra data.
     */
    @SerializedName("extra_data")
    private PromotionExtra extraData;

    @SerializedName("active")
    private int active;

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

    public PromotionDetail(){
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        storeUid = sessionInfo.getStoreUid();
        brandUid = sessionInfo.getBrandUid();
        companyUid = sessionInfo.getCompanyUid();
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public final void setRecordId(String recordId)
    {
        this.recordId = recordId;
    }

    public final void setFromAmount(double fromAmount) {
        this.fromAmount = fromAmount;
    }

    public final void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public final void setIsCoupon(int isCoupon) {
        this.isCoupon = isCoupon;
    }

    /**
     * Null or empty input leaves the current extraData untouched, and so does JSON that fails to
     * parse, after its stack trace is printed.
     */
    public final void setExtraDataJson(String json)
    {
        try
        {
            if(!TextUtils.isEmpty(json))
            {
                this.extraData = new Gson().fromJson(json, PromotionExtra.class);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setPromotionId(String promotionId)
    {
        this.promotionId = promotionId;
    }

    public final void setPromotionName(String promotionName)
    {
        this.promotionName = promotionName;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final void setTimeSaleDateWeek(int timeSaleDateWeek) {
        this.timeSaleDateWeek = timeSaleDateWeek;
    }

    public final void setTimeSaleHourDay(int timeSaleHourDay) {
        this.timeSaleHourDay = timeSaleHourDay;
    }

    public final void setToAmount(double toAmount) {
        this.toAmount = toAmount;
    }

    public final void setToDate(long toDate) {
        this.toDate = toDate;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUpdatedBy(String updatedBy)
    {
        this.updatedBy = updatedBy;
    }

    public final void setValue(double value) {
        this.value = value;
    }

    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public final void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public final void setPromotionUid(String promotionUid)
    {
        this.promotionUid = promotionUid;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public final int getActive()
    {
        return active;
    }

    public final String getDescription()
    {
        return description;
    }

    public final String getRecordId()
    {
        return recordId;
    }

    public final double getFromAmount() {
        return fromAmount;
    }

    public final long getFromDate() {
        return fromDate;
    }

    public final int getIsCoupon() {
        return isCoupon;
    }

    /**
     * Returns an empty string rather than JSON when there is no extra data, so storing the result
     * and passing it back through setExtraDataJson keeps the field null.
     */
    public final String getExtraDataJson()
    {
        if(extraData == null){
            return "";
        }
        return App.getInstance().getGson().toJson(extraData);
    }

    public final String getPromotionId()
    {
        return promotionId;
    }

    public final String getPromotionName()
    {
        return promotionName;
    }

    public final int getSequence() {
        return sequence;
    }

    public final int getTimeSaleDateWeek() {
        return timeSaleDateWeek;
    }

    public final int getTimeSaleHourDay() {
        return timeSaleHourDay;
    }

    public final double getToAmount() {
        return toAmount;
    }

    public final long getToDate() {
        return toDate;
    }

    public final String getType() {
        return type;
    }

    public final double getValue() {
        return value;
    }

    public final String getPromotionUid()
    {
        return promotionUid;
    }

    public static String PERCENT_TYPE = "PERCENT";
    public static String AMOUNT_TYPE = "AMOUNT";

    /**
     * Inclusive epoch-millisecond window, as in Promotion: with from_date 1000 and to_date 2000, a
     * current time of 2000 passes and 2001 fails.
     */
    public final boolean isWithinDateRange(){
        long timeNow = System.currentTimeMillis();
        if(timeNow <= toDate && timeNow >= fromDate){
            return true;
        }
        return false;
    }

    /**
     * Weekday mask keyed by Calendar.DAY_OF_WEEK, Sunday 1 to Saturday 7: a mask of 130 sets bits
     * 1 and 7, allowing only Sunday and Saturday. A mask of 0 means every day.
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
     * No zero shortcut here, so a mask of 0 rejects every weekday number.
     */
    public final boolean isWeekdayAllowed(int weekday){
        return (timeSaleDateWeek & (long)Math.pow(2, weekday)) > 0;

    }

    /**
     * Hour mask on Calendar.HOUR_OF_DAY: bit n allows hour n, so 2^18 + 2^19 = 786432 allows 18:00
     * to 19:59. A mask of 0 means every hour.
     */
    public final boolean isAllowedCurrentHour(){
        if(timeSaleHourDay == 0){return true;};
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        return (timeSaleHourDay & (long)Math.pow(2, hour)) > 0;

    }

    /**
     * Same test for a given hour, with no zero shortcut.
     */
    public final boolean isHourAllowed(int hour){
        return (timeSaleHourDay & (long)Math.pow(2, hour)) > 0;

    }

    /**
     * True only when extra data exists, the type is AMOUNT_TYPE and voucher_input_number is 1; a
     * PERCENT entry always gives false.
     */
    public final boolean isExtraAmountValid(){
        if(extraData != null && AMOUNT_TYPE.equals(type) ){
            return extraData.requiresVoucherInput();
        }

        return false;
    }

    /**
     * Uses Promotion.PERCENT_TYPE, which holds the same text as this class's own PERCENT_TYPE.
     */
    public final boolean isPercentType(){
        return Promotion.PERCENT_TYPE.equals(type);
    }

    public final void setActive(int active)
    {
        this.active = active;
    }

    public final void setCreatedBy(String createdBy)
    {
        this.createdBy = createdBy;
    }

}
