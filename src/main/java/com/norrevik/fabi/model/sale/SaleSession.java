package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleSession implements Serializable {
    private static final long SERIAL_VERSION_UID = 1L;
    /**
     * Status value that marks a finalised session.
     */
    public static final String FINAL_STATUS = "FINAL";

    @JsonKey("id")
    private String id;
    @JsonKey("tran_id")
    private String tranId;
    @JsonKey("store_id")
    private String storeId;
    @JsonKey("brand_id")
    private String brandId;
    @JsonKey("user_ids")
    private ArrayList<String> userIds = new ArrayList<>();
    @JsonKey("table_name")
    private String tableName;
    @JsonKey("status")
    private String status;
    @JsonKey("bill_status")
    private String billStatus;
    @JsonKey("total_amount")
    private double totalAmount;
    @JsonKey("final_amount")
    private double finalAmount;
    @JsonKey("create_at")
    private long createAt;
    @JsonKey("update_at")
    private long updateAt;
    @JsonKey("final_at")
    private long finalAt;
    /**
     * Boxed, so it can be null, unlike the other timestamps, which default to 0.
     */
    @JsonKey("closed_at")
    private Long closedAt;
    @JsonKey("close_reason")
    private String closeReason;
    @JsonKey("order_codes")
    private ArrayList<String> orderCodes = new ArrayList<>();
    @JsonKey("expire_at")
    private long expireAt;

    public boolean hasId() {
        // Null and empty ids are both treated as absent.
        return !TextUtils.isEmpty(id);
    }

    @Override
    public String toString() {
        return "DmSaleSession {" +
                "id=" + id +
                ", tranId=" + tranId +
                ", table=" + tableName +
                ", billStatus=" + billStatus +
                ", finalAmount=" + finalAmount +
                "}";
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getFinalAmount() {
        return finalAmount;
    }

    public long getExpireAt() {
        return expireAt;
    }

}
