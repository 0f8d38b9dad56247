package bill;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.fabi.model.sale.Sale;

import java.io.Serializable;

/**
 * A self-order bill waiting on the POS, as kept in DM_SO_ORDER: its id, its order number and the
 * sale as JSON.
 */
public class BillRecord implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("tran_no")
    private String tranNo;

    @SerializedName("data")
    private String data;

    private transient Sale sale;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTranNo() {
        return tranNo;
    }

    public void setTranNo(String tranNo) {
        this.tranNo = tranNo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        this.sale = null;
    }

    public void setSale(Sale sale) {
        this.data = new Gson().toJson(sale);
        this.sale = sale;
    }

    /**
     * The sale parsed from data, once; null when there is none.
     */
    public Sale getSale() {
        if (sale == null && data != null) {
            sale = new Gson().fromJson(data, Sale.class);
        }
        return sale;
    }

    /**
     * What the list shows for the bill: its order number.
     */
    public String getName() {
        return tranNo;
    }
}
