package app.net.response;

import invoice.VatInvoice;

import com.google.gson.annotations.SerializedName;

/**
 * The VAT invoice of a bill.
 */
public class CgDataResponse extends BaseResponse {

    @SerializedName("data")
    private VatInvoice data;

    public final VatInvoice getData() {
        return data;
    }
}
