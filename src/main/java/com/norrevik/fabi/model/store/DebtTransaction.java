/*
 * Gson-mapped debt transaction holding a debt amount, a total amount, a date as a long, a
 * transaction id and a transaction number. It exposes only getters, and total_amount has none.
 */
package com.norrevik.fabi.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DebtTransaction implements Serializable {
    @SerializedName("debt_amount")
    private double debtAmount;
    @SerializedName("tran_date")
    private long tranDate;
    @SerializedName("tran_id")
    private String tranId;
    @SerializedName("total_amount")
    private double totalAmount;
    @SerializedName("tran_no")
    private String tranNo;

    public double getDebtAmount() {
        return debtAmount;
    }

    public long getTranDate() {
        return tranDate;
    }

    public String getTranId() {
        return tranId;
    }

    /**
     * Returns the last five characters of tranId, so "TX0012345" gives "12345". A null id, or one
     * shorter than five characters, throws inside the try and yields "" instead.
     */
    public String getTranIdSuffix() {
        try {
            int index = tranId.length();
            return tranId.substring(index - 5, index);
        }catch (Exception e) {return "";}
    }

    public String getTranNo() {
        return tranNo;
    }
}
