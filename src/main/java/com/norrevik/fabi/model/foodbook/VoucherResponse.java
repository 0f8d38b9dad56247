/*
 * Holds a voucher reply decoded from JSON: a status code and message, discount and used amounts,
 * campaign, commission and marketing figures, the order lines the voucher covers, and the member
 * tied to it. Getters expose these values. getDisplayMessage turns the code into user text, using
 * localized strings for three known codes and a detailed fallback for the rest.
 */
package com.norrevik.fabi.model.foodbook;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.other.Member;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VoucherResponse implements Serializable {
    /**
     * Result codes compared in getDisplayMessage. CODE_INVALID has no branch of its own there and
     * falls into the generic message.
     */
    public static int CODE_NOT_EXIST = 1;
    public static int CODE_USED = 2;
    public static int CODE_EXPIRED = 3;
    public static int CODE_INVALID = 4;
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to CODE_NOT_EXIST, so a reply without a Code key reads as a voucher that does not
     * exist.
     */
    @SerializedName("Code")
    private int code = CODE_NOT_EXIST;

    @SerializedName("Message")
    private String message;

    @SerializedName("Type")
    private int type;

    @SerializedName("Id")
    private String id;

    @SerializedName("Sale_Tran_Id")
    private String saleTranId;

    @SerializedName("Membership_Id")
    private String membershipId;

    @SerializedName("Discount_Amount")
    private double discountAmount;

    @SerializedName("used_discount_amount")
    private double usedDiscountAmount;

    @SerializedName("Discount_Description")
    private String discountDescription;

    @SerializedName("Date_Start")
    private String dateStart;

    @SerializedName("Date_End")
    private String dateEnd;

    @SerializedName("nonepoint")
    private boolean nonePoint;

    @SerializedName("Coupon_Code")
    private String couponCode;

    @SerializedName("Is_Coupon")
    private int isCoupon;

    @SerializedName("Only_Coupon")
    private int onlyCoupon;

    @SerializedName("Is_Discount_Combo")
    private int isDiscountCombo;

    @SerializedName("voucher_campaign_id")
    private String voucherCampaignId;

    @SerializedName("voucher_campaign_name")
    private String voucherCampaignName;

    @SerializedName("comm_rate")
    private double commRate;

    @SerializedName("comm_amount")
    private double commAmount;

    @SerializedName("comm_max")
    private double commMax;

    @SerializedName("mkt_rate")
    private double mktRate;

    @SerializedName("mkt_amount")
    private double mktAmount;

    @SerializedName("mkt_max")
    private double mktMax;

    @SerializedName("Voucher_Order_Line")
    private ArrayList<VoucherLine> voucherOrderLines;

    @SerializedName("UserInfo")
    private Member userInfo;

    @SerializedName("Created_At")
    private String createdAt;

    @SerializedName("Updated_At")
    private String updatedAt;

    @SerializedName("source_fb_id")
    private String sourceFbId;

    @SerializedName("pos_parent")
    private String posParent;

    /**
     * Boxed Long, so it is null when pos_id is absent from the reply.
     */
    @SerializedName("pos_id")
    private Long posId;

    @SerializedName("trackid")
    private String trackId;

    public final int getCode() {
        return code;
    }

    public final double getCommAmount() {
        return commAmount;
    }

    public final double getCommMax() {
        return commMax;
    }

    public final double getCommRate() {
        return commRate;
    }

    public final double getDiscountAmount() {
        return discountAmount;
    }

    public final String getDiscountDescription() {
        return discountDescription;
    }

    /**
     * Returns the raw Is_Coupon integer, not a boolean; getDiscountComboFlag and getOnlyCoupon
     * likewise return raw integers.
     */
    public final int getCouponFlag() {
        return isCoupon;
    }

    public final int getDiscountComboFlag() {
        return isDiscountCombo;
    }

    /**
     * Checks the codes in the order not-exist, expired, used, and each of these returns a
     * localized string from the app instance. Any other code, including CODE_INVALID, builds text
     * from the description, code and track id. For example, description "X" with code 4 and
     * trackId "t" gives "X. Code= 4. TrackId t". A null description or track id prints as the text
     * null.
     */
    public final String getDisplayMessage() {
        if (code == CODE_NOT_EXIST) {
            return App.getInstance().getStringRes(R.string.voucher_not_exist);
        } else if (code == CODE_EXPIRED) {
            return App.getInstance().getStringRes(R.string.voucher_expire);
        } else if (code == CODE_USED) {
            return App.getInstance().getStringRes(R.string.voucher_used);
        } else {
            return discountDescription +
                    ". Code= " +
                    code +
                    ". TrackId " +
                    trackId;
        }
    }

    public final double getMktAmount() {
        return mktAmount;
    }

    public final double getMktMax() {
        return mktMax;
    }

    public final double getMktRate() {
        return mktRate;
    }

    public final int getOnlyCoupon() {
        return onlyCoupon;
    }

    public final String getSourceFbId() {
        return sourceFbId;
    }

    public final double getUsedDiscountAmount() {
        return usedDiscountAmount;
    }

    public final Member getUserInfo() {
        return userInfo;
    }

    public final String getVoucherCampaignId() {
        return voucherCampaignId;
    }

    public final String getVoucherCampaignName() {
        return voucherCampaignName;
    }

    /**
     * Returns the stored list itself as a raw ArrayList of VoucherLine; it is null when the reply
     * had no Voucher_Order_Line.
     */
    public final ArrayList getVoucherOrderLines() {
        return voucherOrderLines;
    }
}
