/*
 * Voucher record as Gson reads it from a server reply, covering the code, campaign, validity
 * dates, discount rules, affiliate discounts and usage details. Most fields have no accessors
 * here. Only coupon value, used discount amount, campaign id and name, and voucher code can be
 * read or written, so callers can adjust those after parsing. Integer constants name the codes
 * carried in discount_type and status.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Voucher implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("voucher_code")
    private String voucherCode;

    @SerializedName("voucher_description")
    private String voucherDescription;

    @SerializedName("voucher_campaign_name")
    private String campaignName;

    @SerializedName("voucher_campaign_id")
    private long campaignId;

    @SerializedName("affiliate_id")
    private long affiliateId;

    @SerializedName("date_created")
    private String createdDate;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("discount_type")
    private int discountType;

    @SerializedName("discount_amount")
    private double discountAmount;

    @SerializedName("item_type_id_list")
    private String itemTypeIdList;

    @SerializedName("status")
    private int status;

    @SerializedName("used_date")
    private String usedDate;

    @SerializedName("date_hash")
    private String dateHash;

    @SerializedName("used_member_info")
    private String usedMemberInfo;

    @SerializedName("buyer_info")
    private String buyerInfo;

    @SerializedName("affiliate_discount_type")
    private int affiliateDiscountType;

    @SerializedName("affiliate_discount_amount")
    private double affiliateDiscountAmount;

    @SerializedName("affiliate_discount_extra")
    private double affiliateDiscountExtra;

    @SerializedName("affiliate_used_total_amount")
    private double affiliateUsedTotalAmount;

    @SerializedName("discount_extra")
    private double discountExtra;

    @SerializedName("used_pos_id")
    private long usedPosId;

    @SerializedName("used_sale_tran_id")
    private String usedSaleTranId;

    @SerializedName("amount_order_over")
    private double amountOrderOver;

    @SerializedName("is_all_item")
    private int isAllItem;

    /**
     * The JSON key is is_coupon, yet the value is held as a double. The setter lets callers
     * overwrite it after parsing.
     */
    @SerializedName("is_coupon")
    private double couponValue;

    @SerializedName("pos_id")
    private double posId;

    @SerializedName("used_discount_amount")
    private double usedDiscountAmount;

    @SerializedName("used_bill_amount")
    private double usedBillAmount;

    @SerializedName("pos_parent")
    private String posParent;


    /**
     * Gson uses this no-args constructor when one exists and then overwrites each field found in
     * the JSON. These zeros therefore remain only for keys the reply leaves out.
     */
    public Voucher() {
        super();
        couponValue = 0;
        usedDiscountAmount = 0;
        usedBillAmount = 0;
    }

    public final double getCouponValue() {
        return couponValue;
    }

    public final double getUsedDiscountAmount() {
        return usedDiscountAmount;
    }

    public final long getCampaignId() {
        return campaignId;
    }

    public final String getCampaignName() {
        return campaignName;
    }

    public final String getVoucherCode() {
        return voucherCode;
    }


    /**
     * Discount type codes for the integer read from discount_type: 1 is named fixed and 2 percent.
     */
    public static int DISCOUNT_TYPE_FIXED = 1;


    public static int DISCOUNT_TYPE_PERCENT = 2;


    /**
     * Status codes for the integer read from status, running from 1 (active) through 4 (expired).
     */
    public static int STATUS_ACTIVE = 1;


    public static int STATUS_INACTIVE = 2;


    public static int STATUS_USED = 3;


    public static int STATUS_EXPIRED = 4;


    public final void setCouponValue(double couponValue) {
        this.couponValue = couponValue;
    }

    public final void setUsedDiscountAmount(double usedDiscountAmount) {
        this.usedDiscountAmount = usedDiscountAmount;
    }

    public final void setCampaignId(long campaignId) {
        this.campaignId = campaignId;
    }

    public final void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public final void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }
}
