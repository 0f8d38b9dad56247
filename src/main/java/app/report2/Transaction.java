package app.report2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Transaction implements Serializable {

    @SerializedName("status")
    private String status;
    @SerializedName("tran_id")
    private String tranId;
    @SerializedName("total_amount")
    private double totalAmount;
    @SerializedName("origin_tran_id")
    private String originTranId;

    /**
     * @return the totalAmount
     */
    public final double getTotalAmount() {
        return totalAmount;
    }

    /**
     * @return the status
     */
    public final String getStatus() {
        return status;
    }

    /**
     * @return the shortTranId
     */
    public final String getShortTranId() {
        // Returns the last five characters, for example "ABC123456" gives "23456". If tranId is
        // shorter than five characters or null, the exception is swallowed and tranId is returned
        // unchanged, including null.
        String short_tran_id = tranId;
        try {
            short_tran_id = tranId.substring(tranId.length() - 5, tranId.length());
        } catch (Exception e2) {
        }
        return short_tran_id;
    }

    /**
     * @param d the totalAmount to set
     */
    public final void setTotalAmount(double d) {
        this.totalAmount = d;
    }

    /**
     * @param str the originTranId to set
     */
    public final void setOriginTranId(String str) {
        this.originTranId = str;
    }

    /**
     * @param str the status to set
     */
    public final void setStatus(String str) {
        this.status = str;
    }

    /**
     * @param str the tranId to set
     */
    public final void setTranId(String str) {
        this.tranId = str;
    }
}
