package com.norrevik.fabi.model.foodbook;

import android.text.TextUtils;

import com.norrevik.fabi.model.other.PosInfo;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.util.DateUtils;

import json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class VoucherCampaign implements Serializable {
    private static final long SERIAL_VERSION_UID = 1L;
    public static final int MAX_ITEM_LIMIT = 20;
    public static final int STATUS_CODE_1 = 1;
    public static final int STATUS_CODE_2 = 2;
    public static final int STATUS_CODE_3 = 3;
    /**
     * isCurrentlyValid treats only this status as live.
     */
    public static final int STATUS_CODE_4 = 4;
    public static final int STATUS_CODE_5 = 5;
    @JsonKey("quantity_per_day")
    private int quantityPerDay;

    @JsonKey("date_created")
    private String dateCreated;

    @JsonKey("date_updated")
    private String dateUpdated;

    @JsonKey("apply_source")
    private String applySource;

    @JsonKey("date_start")
    private String dateStart;

    @JsonKey("date_end")
    private String dateEnd;

    @JsonKey("time_hour_day")
    private long timeHourDay;

    @JsonKey("time_date_week")
    private int timeDateWeek;

    @JsonKey("amount_order_over")
    private double amountOrderOver;

    @JsonKey("discount_type")
    private int discountType;

    @JsonKey("discount_amount")
    private double discountAmount;

    @JsonKey("discount_extra")
    private double discountExtra;

    @JsonKey("is_all_item")
    private int isAllItem;

    @JsonKey("item_type_id_list")
    private String itemTypeIdList;

    @JsonKey("active")
    private int active;

    @JsonKey("manager_id")
    private long managerId;

    @JsonKey("manager_name")
    private String managerName;

    @JsonKey("affiliate_id")
    private long affiliateId;

    @JsonKey("affiliate_discount_type")
    private int affiliateDiscountType;

    @JsonKey("affiliate_discount_amount")
    private double affiliateDiscountAmount;

    @JsonKey("affiliate_discount_extra")
    private double affiliateDiscountExtra;

    @JsonKey("dm_pos")
    private StoreInfo dmPos;

    @JsonKey("number_bought")
    private long numberBought;

    @JsonKey("number_holding")
    private long numberHolding;

    @JsonKey("time_hour_day_beautiful")
    private String timeHourDayBeautiful;

    @JsonKey("id")
    private long id;

    @JsonKey("voucher_campaign_name")
    private String voucherCampaignName;

    @JsonKey("many_times_code")
    private String manyTimesCode;

    @JsonKey("voucher_code")
    private String voucherCode;

    @JsonKey("voucher_description")
    private String voucherDescription;

    /**
     * Starts as an empty list rather than null.
     */
    @JsonKey("list_pos")
    private ArrayList<PosInfo> posList = new ArrayList<>();

    @JsonKey("pos_parent")
    private String posParent;

    @JsonKey("status")
    private int status;

    @JsonKey("pos_id")
    private long posId;

    /**
     * Valid only when status is STATUS_CODE_4 and the current time lies within dateStart..dateEnd,
     * both ends inclusive. Both dates are parsed to epoch millis again on every call.
     */
    public final boolean isCurrentlyValid() {
        long fromDate = DateUtils.parseDateTimeIsoMillis(dateStart);
        long toDate = DateUtils.parseDateTimeIsoMillis(dateEnd);

        return status == STATUS_CODE_4 && fromDate <= System.currentTimeMillis() && toDate >= System.currentTimeMillis();
    }

    public final double getDiscountAmount() {
        return discountAmount;
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers show in this campaign. Its
     * elements are PosInfo.
     */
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
     * An empty applySource means the campaign applies to every source. An empty enabledSource
     * matches any campaign. Otherwise this is a plain substring test on applySource, not a match
     * on whole entries.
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
