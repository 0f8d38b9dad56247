/*
 * Gson fills a list of sale VAT invoices from the reply's "data" array; toString prints them
 * alongside getError().
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.sale.SaleVatInvoice;

import com.google.gson.annotations.SerializedName;

public class SaleVatInvoicesResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<SaleVatInvoice> data;

    /**
     * Returns the list as stored, or null if the reply had none.
     */
    public final ArrayList<SaleVatInvoice> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "DmRevision [data=" + data + "] error " + getError();
    }
}
