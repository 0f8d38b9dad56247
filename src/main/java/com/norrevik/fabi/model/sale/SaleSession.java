/*
 * Read-only Gson model of a sale session, built from JSON. Only id, totals and expiry are exposed,
 * with hasId true for a non-null, non-empty id. Timestamps that are absent in the JSON default to
 * 0, except closedAt: it is a boxed Long, so a missing value stays null. The list fields start as
 * empty lists, so they are non-null unless the JSON sets them to null.
 */
package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleSession implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String FINAL_STATUS = "FINAL";

    @SerializedName("id")
    private String id;
    @SerializedName("tran_id")
    private String tranId;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("brand_id")
    private String brandId;
    @SerializedName("user_ids")
    private ArrayList<String> userIds = new ArrayList<>();
    @SerializedName("table_name")
    private String tableName;
    @SerializedName("status")
    private String status;
    @SerializedName("bill_status")
    private String billStatus;
    @SerializedName("total_amount")
    private double totalAmount;
    @SerializedName("final_amount")
    private double finalAmount;
    @SerializedName("create_at")
    private long createAt;
    @SerializedName("update_at")
    private long updateAt;
    @SerializedName("final_at")
    private long finalAt;
    @SerializedName("closed_at")
    private Long closedAt;
    @SerializedName("close_reason")
    private String closeReason;
    @SerializedName("order_codes")
    private ArrayList<String> orderCodes = new ArrayList<>();
    @SerializedName("expire_at")
    private long expireAt;

    public String getId() {
        return id;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either returns false.
     */
    public boolean hasId() {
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
