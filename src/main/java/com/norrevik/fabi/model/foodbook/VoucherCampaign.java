/*
 * Models a voucher campaign as delivered in JSON: its schedule, discount rules, affiliate terms,
 * stores and codes, plus counts of vouchers bought and held. Two checks decide whether a campaign
 * applies. isCurrentlyValid tests the status code and the start and end dates against the device
 * clock, and matchesApplySource tests whether a given source is allowed. Most other fields have no
 * accessor here and are only carried through serialization; getters exist for the discount amount,
 * POS list, name, codes and description.
 */
package com.norrevik.fabi.model.foodbook;

import android.text.TextUtils;

import com.norrevik.fabi.model.other.PosInfo;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.util.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VoucherCampaign implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int MAX_ITEM_LIMIT = 20;
    /**
     * Numeric values compared against status; of these, only STATUS_CODE_4 is tested in this
     * class, by isCurrentlyValid.
     */
    public static final int STATUS_CODE_1 = 1;
    public static final int STATUS_CODE_2 = 2;
    public static final int STATUS_CODE_3 = 3;
    public static final int STATUS_CODE_4 = 4;
    public static final int STATUS_CODE_5 = 5;
    @SerializedName("quantity_per_day")
    private int quantityPerDay;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("apply_source")
    private String applySource;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("time_hour_day")
    private long timeHourDay;

    @SerializedName("time_date_week")
    private int timeDateWeek;

    @SerializedName("amount_order_over")
    private double amountOrderOver;

    @SerializedName("discount_type")
    private int discountType;

    @SerializedName("discount_amount")
    private double discountAmount;

    @SerializedName("discount_extra")
    private double discountExtra;

    @SerializedName("is_all_item")
    private int isAllItem;

    @SerializedName("item_type_id_list")
    private String itemTypeIdList;

    @SerializedName("active")
    private int active;

    @SerializedName("manager_id")
    private long managerId;

    @SerializedName("manager_name")
    private String managerName;

    @SerializedName("affiliate_id")
    private long affiliateId;

    @SerializedName("affiliate_discount_type")
    private int affiliateDiscountType;

    @SerializedName("affiliate_discount_amount")
    private double affiliateDiscountAmount;

    @SerializedName("affiliate_discount_extra")
    private double affiliateDiscountExtra;

    @SerializedName("dm_pos")
    private StoreInfo dmPos;

    @SerializedName("number_bought")
    private long numberBought;

    @SerializedName("number_holding")
    private long numberHolding;

    @SerializedName("time_hour_day_beautiful")
    private String timeHourDayBeautiful;

    @SerializedName("id")
    private long id;

    @SerializedName("voucher_campaign_name")
    private String voucherCampaignName;

    @SerializedName("many_times_code")
    private String manyTimesCode;

    @SerializedName("voucher_code")
    private String voucherCode;

    @SerializedName("voucher_description")
    private String voucherDescription;

    /**
     * Starts as an empty list, so a campaign read without a list_pos key returns an empty list
     * from getPosList.
     */
    @SerializedName("list_pos")
    private ArrayList<PosInfo> posList = new ArrayList<>();

    @SerializedName("pos_parent")
    private String posParent;

    @SerializedName("status")
    private int status;

    @SerializedName("pos_id")
    private long posId;

    /**
     * True only when status is 4 and the current time falls within the inclusive range from
     * dateStart to dateEnd, both parsed from ISO date-time text into milliseconds. With a start of
     * 1000 ms and an end of 5000 ms, a current time of 3000 ms gives true and 5001 ms gives false.
     * The clock is read twice, once for each bound.
     */
    public final boolean isCurrentlyValid() {
        long fromDate = DateUtils.parseDateTimeIsoMillis(dateStart);
        long toDate = DateUtils.parseDateTimeIsoMillis(dateEnd);

        return status == STATUS_CODE_4 && fromDate <= System.currentTimeMillis() && toDate >= System.currentTimeMillis();
    }

    public final double getDiscountAmount() {
        return discountAmount;
    }

    public final ArrayList getPosList() {
        return posList;
    }

    public final String getVoucherCampaignName() {
        return voucherCampaignName;
    }

    public final String getManyTimesCode() {
        return manyTimesCode;
    }

    public final String getVoucherCode() {
        return voucherCode;
    }

    public final String getVoucherDescription() {
        return voucherDescription;
    }

    /**
     * Allows the campaign when either side is empty. Otherwise it tests whether applySource, as
     * plain text, contains enabledSource. This is a substring test: with applySource "A,B" the
     * source "B" matches, and so does any source whose text appears inside the list.
     */
    public final boolean matchesApplySource(String enabledSource) {
        if (TextUtils.isEmpty(this.applySource)) {
            return true;
        }

        if (TextUtils.isEmpty(enabledSource)) {
            return true;
        }

        if (this.applySource.contains(enabledSource))
            return true;

        return false;
    }
}
