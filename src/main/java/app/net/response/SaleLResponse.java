package app.net.response;

import com.norrevik.fabi.model.sale.SaleDetail2;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * Carries the sold lines (SaleDetail2) of the sale change log filtered by item, tagged "data";
 * getData() is null when absent.
 */
public class SaleLResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private ArrayList<SaleDetail2> data;

    public final ArrayList<SaleDetail2> getData() {
        return data;
    }
}
