package com.norrevik.fabi.model.other;

import java.io.Serializable;

import json.JsonKey;

/**
 * serialVersionUID is fixed at 1, so serialized copies stay readable only while the field layout
 * stays compatible.
 */
public class Voucher implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonKey("voucher_code")
    private String voucherCode;

    @JsonKey("voucher_description")
    private String voucherDescription;

    @JsonKey("voucher_campaign_name")
    private String campaignName;

    @JsonKey("voucher_campaign_id")
    private long campaignId;

    @JsonKey("affiliate_id")
    private long affiliateId;

    @JsonKey("date_created")
    private String createdDate;

    @JsonKey("date_start")
    private String dateStart;

    @JsonKey("date_end")
    private String dateEnd;

    @JsonKey("discount_type")
    private int discountType;

    @JsonKey("discount_amount")
    private double discountAmount;

    @JsonKey("item_type_id_list")
    private String itemTypeIdList;

    @JsonKey("status")
    private int status;

    @JsonKey("used_date")
    private String usedDate;

    @JsonKey("date_hash")
    private String dateHash;

    @JsonKey("used_member_info")
    private String usedMemberInfo;

    @JsonKey("buyer_info")
    private String buyerInfo;

    @JsonKey("affiliate_discount_type")
    private int affiliateDiscountType;

    @JsonKey("affiliate_discount_amount")
    private double affiliateDiscountAmount;

    @JsonKey("affiliate_discount_extra")
    private double affiliateDiscountExtra;

    @JsonKey("affiliate_used_total_amount")
    private double affiliateUsedTotalAmount;

    @JsonKey("discount_extra")
    private double discountExtra;

    @JsonKey("used_pos_id")
    private long usedPosId;

    @JsonKey("used_sale_tran_id")
    private String usedSaleTranId;

    @JsonKey("amount_order_over")
    private double amountOrderOver;

    @JsonKey("is_all_item")
    private int isAllItem;

    /**
     * The key is_coupon is held as a double and exposed through getCouponValue.
     */
    @JsonKey("is_coupon")
    private double couponValue;

    /**
     * pos_id is held as a double here, while used_pos_id is a long.
     */
    @JsonKey("pos_id")
    private double posId;

    @JsonKey("used_discount_amount")
    private double usedDiscountAmount;

    @JsonKey("used_bill_amount")
    private double usedBillAmount;

    @JsonKey("pos_parent")
    private String posParent;


    /**
     * These zeroes match Java's default for doubles, so removing them changes nothing.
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
     * A discountType of 0, the int default when nothing sets it, matches neither discount
     * constant.
     */
    public static int DISCOUNT_TYPE_FIXED = 1;


    public static int DISCOUNT_TYPE_PERCENT = 2;


    /**
     * Status codes run from 1 to 4. A status of 0, the int default, matches none of them.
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
