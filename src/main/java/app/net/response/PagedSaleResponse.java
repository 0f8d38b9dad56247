/*
 * Carries one page of sales from "data" plus the "total_pages" and "merged_invoice" counts;
 * setData lets callers swap the list after parsing.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.sale.Sale;

import com.google.gson.annotations.SerializedName;

public class PagedSaleResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 1 when "total_pages" is missing, because Gson uses the default constructor and leaves
     * keys it does not find untouched.
     */
    @SerializedName(value = "total_pages")
    private int totalPages = 1;

    @SerializedName(value = "data")
    private ArrayList<Sale> data;

    /**
     * A primitive int, so it reads 0 when "merged_invoice" is absent.
     */
    @SerializedName(value = "merged_invoice")
    private int mergedInvoice;

    public final ArrayList<Sale> getData() {
        return data;
    }

    public final int getMergedInvoice() {
        return mergedInvoice;
    }

    public final int getTotalPages() {
        return totalPages;
    }

    public final void setData(ArrayList<Sale> data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        return "RestAllDmSaleDetail [data=" + data + "] error " + getError();
    }
}
