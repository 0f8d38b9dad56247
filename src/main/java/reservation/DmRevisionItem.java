package reservation;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * A reservation code for VAT invoices together with the time it expires.
 */
public class DmRevisionItem implements Serializable {
    @SerializedName("reservation_code")
    private String code;
    @SerializedName("expired_date")
    private long expiredDate;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }
}
