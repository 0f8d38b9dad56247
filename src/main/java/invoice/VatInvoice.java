package invoice;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The electronic VAT invoice issued for a bill: its ids and code, its status with the provider
 * (1 issued, 2 to reissue) and whether the bill may still be edited.
 */
public class VatInvoice implements Serializable {

    @SerializedName("invoice_id")
    private String invoiceId;
    @SerializedName("invoice_code")
    private String invoiceCode;
    @SerializedName("ref_id")
    private String refId;
    @SerializedName("invoice_data")
    private String invoiceData;
    @SerializedName("status")
    private int status;
    @SerializedName("receipt_status")
    private String receiptStatus;
    @SerializedName("vat_type")
    private int vatType;
    @SerializedName("is_editable")
    private int editable;
    @SerializedName("error_count")
    private int errorCount;

    public final String getInvoiceId() {
        return invoiceId;
    }

    public final String getInvoiceCode() {
        return invoiceCode;
    }

    public final String getRefId() {
        return refId;
    }

    public final String getInvoiceData() {
        return invoiceData;
    }

    public final int getStatus() {
        return status;
    }

    public final String getReceiptStatus() {
        return receiptStatus;
    }

    public final int getVatType() {
        return vatType;
    }

    public final boolean isEditable() {
        return editable == 1;
    }

    /**
     * Bills of the shift whose invoice failed.
     */
    public final int getErrorCount() {
        return errorCount;
    }
}
