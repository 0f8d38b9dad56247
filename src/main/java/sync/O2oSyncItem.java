package sync;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import com.norrevik.fabi.model.sale.Sale;

/**
 * One sale in an O2O sync request; the full sale is attached only when it is to be replaced.
 */
public class O2oSyncItem implements Serializable {
    @SerializedName("tran_no")
    private String tranNo;
    @SerializedName("tran_date")
    private long tranDate;
    @SerializedName("tran_id")
    private String tranId;
    @SerializedName("partner_name")
    private String partnerName;
    @SerializedName("sale")
    private Sale sale;

    public void setTranNo(String tranNo) {
        this.tranNo = tranNo;
    }

    public void setTranDate(long tranDate) {
        this.tranDate = tranDate;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setSale(Sale sale) {
        this.sale = sale;
    }
}
