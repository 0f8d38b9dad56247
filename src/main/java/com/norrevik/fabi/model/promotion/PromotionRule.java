/*
 * Holds one promotion rule as Gson maps it from snake_case JSON: a date window, an amount range, a
 * charge type, membership fields, weekday and hour bitmasks, and a PromotionScope kept in
 * extraData. The predicate methods test the current moment or a candidate value against those
 * fields. isActiveNow reads the wall clock, isAmountInRange checks the amount bounds, and the day
 * and hour checks use the bitmasks. The scope flags (isExtraEnabled, hasExtraFlagC, hasExtraFlagD)
 * decide whether the matching id-list lookups apply. setExtraData and toJson convert only the
 * scope to and from a JSON string through the app's shared Gson.
 */
package com.norrevik.fabi.model.promotion;

import com.norrevik.fabi.app.App;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

public class PromotionRule implements Serializable {
    public static String PERCENT_TYPE = "PERCENT";
    public static String AMOUNT_TYPE = "AMOUNT";

    @SerializedName("id")
    protected String id;
    @SerializedName("from_date")
    protected long fromDate;
    @SerializedName("to_date")
    protected long toDate;
    @SerializedName("from_amount")
    protected double fromAmount = 0;
    @SerializedName("to_amount")
    protected double toAmount = 0;
    @SerializedName("service_charge")
    protected double serviceCharge;
    @SerializedName("charge_type")
    protected String chargeType;
    @SerializedName("is_membership")
    protected int membership;
    @SerializedName("active")
    protected int active = 1;
    @SerializedName("extra_data")
    private PromotionScope extraData = new PromotionScope();
    @SerializedName("time_sale_hour_day")
    private int timeSaleHourDay;
    @SerializedName("time_sale_date_week")
    private int timeSaleDateWeek;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("updated_by")
    private String updatedBy;

    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("company_uid")
    private String companyUid;

    @SerializedName("membership_type_id")
    private String membershipTypeId;


    /**
     * Sets every field except extraData, createdBy and updatedBy, which keep their defaults.
     */
    public PromotionRule(String id, long fromDate, long toDate, double fromAmount, double toAmount, double serviceCharge, String chargeType, int membership, int timeSaleHourDay, int timeSaleDateWeek, int active, String brandUid, String storeUid, String companyUid, String membershipTypeId) {
        this.id = id;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.fromAmount = fromAmount;
        this.toAmount = toAmount;
        this.serviceCharge = serviceCharge;
        this.chargeType = chargeType;
        this.membership = membership;
        this.timeSaleHourDay = timeSaleHourDay;
        this.timeSaleDateWeek = timeSaleDateWeek;
        this.active = active;
        this.brandUid = brandUid;
        this.storeUid = storeUid;
        this.companyUid = companyUid;
        this.membershipTypeId = membershipTypeId;
    }

    /**
     * Gson uses this constructor, so the field initializers (active = 1, an empty scope) apply
     * before the JSON values are written.
     */
    public PromotionRule() {
    }

    // Check if extra data exists and apply tables filter
    public final boolean isExtraEnabled() {
        // The flag must equal exactly 1; any other value, or a null scope, yields false.
        return extraData != null && extraData.getIsTable() == 1;
    }

    // Check if a table id is within the configured tables extra data
    public final boolean isBrandIncluded(String brandId) {
        // The brandId is matched by equals against the scope's table id list. The scope is read
        // without a null test, so call this only after isExtraEnabled has returned true.
        return extraData.getTableIds().indexOf(brandId) != -1;
    }

    /**
     * The id is matched by equals against the scope's area id list; the scope must be non-null, as
     * checked by hasExtraFlagC.
     */
    public final boolean isStoreIncluded(String areaId) {
        return extraData.getAreaIds().indexOf(areaId) != -1;
    }

    /**
     * The id is matched by equals against the scope's source id list; the scope must be non-null,
     * as checked by hasExtraFlagD.
     */
    public final boolean isCompanyIncluded(String sourceId) {
        return extraData.getSourceIds().indexOf(sourceId) != -1;
    }

    public final void setActive(int active) {
        this.active = active;
    }

    public final void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public final void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * A parse exception is printed and the previous scope is kept. A null or empty string makes
     * Gson return null, which leaves extraData null.
     */
    public final void setExtraData(String extra) {
        try {
            extraData = App.getInstance().getGson().fromJson(extra, PromotionScope.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setFromAmount(double fromAmount) {
        this.fromAmount = fromAmount;
    }

    public final void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public final void setId(String s) {
        this.id = s;
    }

    public final void setMembership(int membership) {
        this.membership = membership;
    }

    public final void setMembershipTypeId(String membershipTypeId) {
        this.membershipTypeId = membershipTypeId;
    }

    public final void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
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

    public final void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public final void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    // Check if given amount is within promotion range
    public final boolean isAmountInRange(double amount) {
        // Both bounds are inclusive: with a range of 100000 to 500000, the amounts 100000 and
        // 500000 pass and 500001 fails.
        return amount >= this.fromAmount && amount <= toAmount;
    }

    public final int getActive() {
        return active;
    }

    public final String getChargeType() {
        return chargeType;
    }

    /**
     * Returns an empty string only when there is no scope; otherwise it passes through whatever
     * description the scope holds.
     */
    public final String getExtraDataString() {
        if (extraData == null) {
            return "";
        }
        return extraData.getDescription();
    }

    public final PromotionScope getExtraData() {
        return extraData;
    }

    public final double getFromAmount() {
        return fromAmount;
    }

    public final long getFromDate() {
        return fromDate;
    }

    public final String getId() {
        return id;
    }

    public final int getMembership() {
        return membership;
    }

    /**
     * Serializes the scope alone, not the rule, so its output is the kind of string setExtraData
     * reads back.
     */
    public final String toJson() {
        return App.getInstance().getGson().toJson(extraData);
    }

    public final String getMembershipTypeId() {
        return membershipTypeId;
    }

    public final double getServiceCharge() {
        return serviceCharge;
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

    public final String getBrandUid() {
        return brandUid;
    }

    public final String getCompanyUid() {
        return companyUid;
    }

    public final String getStoreUid() {
        return storeUid;
    }

    // Check if promotion date range is currently active
    public final boolean isActiveNow() {
        // The clock is read once, so both bounds are compared against the same instant.
        final long now = System.currentTimeMillis();
        return now <= toDate && now >= fromDate;
    }

    // Check if the current weekday is allowed in time sale config
    public final boolean isDayOfWeekValid() {
        if (timeSaleDateWeek == 0) {
            return true;
        }
        // DAY_OF_WEEK runs from 1 to 7, so Tuesday (3) gives 2^3 = 8. A mask of 8 allows only
        // Tuesday, and a mask of 10 allows Monday and Tuesday. The double power is exact and is
        // cast to long before masking.
        final double day = Math.pow(2, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        return ((long) day & timeSaleDateWeek) > 0;
    }

    // Check given weekday index are allowed
    public final boolean isDayOfWeekAllowed(int day) {
        // Unlike isDayOfWeekValid, there is no zero shortcut here, so a mask of 0 rejects every
        // day. Day 2 gives 4, so a mask of 6 accepts it.
        final double doubleDay = Math.pow(2, day);
        return ((long) doubleDay & timeSaleDateWeek) > 0;
    }

    // Check if the current hour is allowed in time sale config
    public final boolean isHourValid() {
        if (timeSaleHourDay == 0) {
            return true;
        }
        // HOUR_OF_DAY runs from 0 to 23; at 14:xx the bit is 2^14 = 16384, which must be set in
        // the mask.
        final double hour = Math.pow(2, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        return ((long) hour & timeSaleHourDay) > 0;
    }

    //Check is the specified hour is allowed in time sale config
    public final boolean isHourAllowed(int hour) {
        // There is no zero shortcut here, so a mask of 0 rejects every hour; hour 0 tests bit 1.
        final double hourOfDay = Math.pow(2, hour);
        return ((long) hourOfDay & timeSaleHourDay) > 0;
    }

    // Check if promotion discount type is percentage
    public final boolean isPercentType() {
        // The comparison uses Promotion.PERCENT_TYPE, and a null chargeType yields false.
        return Promotion.PERCENT_TYPE.equals(chargeType);
    }

    // Check if the area filter is enabled in extra data
    public final boolean hasExtraFlagC() {
        // The flag must equal exactly 1 and the scope must be non-null; isStoreIncluded relies on
        // this check having passed.
        return extraData != null && extraData.getIsArea() == 1;
    }

    // Check if the source filter is enabled in extra data
    public final boolean hasExtraFlagD() {
        // Same rule as hasExtraFlagC, applied to the source flag, which gates isCompanyIncluded.
        return extraData != null && extraData.getIsSource() == 1;
    }
}
