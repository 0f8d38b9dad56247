/*
 * Gson holder for a member's visit and spending figures. It defaults strings to "" and numbers to
 * 0, so absent keys read as empty. Getters cover the dates, the two counts and the last sale
 * description; orderRate and totalAmount have no accessor here.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MemberStats implements Serializable {

    @SerializedName("eat_first_date")
    private String eatFirstDate = "";


    @SerializedName("eat_last_date")
    private String eatLastDate = "";


    /**
     * Stays 0 when the key is absent. Neither count is checked for being non-negative, and nothing
     * here combines eatCount with eatCountFail.
     */
    @SerializedName("eat_count")
    private int eatCount = 0;

    @SerializedName("eat_count_fail")
    private int eatCountFail = 0;

    @SerializedName("order_rate")
    private double orderRate = 0;

    //tổng tiền
    @SerializedName("total_amount")
    private double totalAmount = 0;

    //đơn mua lần cuối
    @SerializedName("last_sale_desc")
    private String lastSaleDesc = "";


    public MemberStats() {
    }


    public final int getEatCount() {
        return eatCount;
    }


    public final int getEatCountFail() {
        return eatCountFail;
    }


    public final String getEatFirstDate() {
        return eatFirstDate;
    }


    public final String getEatLastDate() {
        return eatLastDate;
    }


    public final String getLastSaleDesc() {
        return lastSaleDesc;
    }
}
