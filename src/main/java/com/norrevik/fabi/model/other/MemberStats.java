package com.norrevik.fabi.model.other;

import java.io.Serializable;

import json.JsonKey;

/**
 * Per-member visit stats. Fields start empty or zero. orderRate and totalAmount have no getter in
 * this class.
 */
public class MemberStats implements Serializable {

    @JsonKey("eat_first_date")
    private String eatFirstDate = "";


    @JsonKey("eat_last_date")
    private String eatLastDate = "";


    @JsonKey("eat_count")
    private int eatCount = 0;

    @JsonKey("eat_count_fail")
    private int eatCountFail = 0;

    @JsonKey("order_rate")
    private double orderRate = 0;

    //tổng tiền
    @JsonKey("total_amount")
    private double totalAmount = 0;

    //đơn mua lần cuối
    @JsonKey("last_sale_desc")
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
