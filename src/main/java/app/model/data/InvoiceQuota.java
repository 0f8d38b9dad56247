/*
 * Holds one invoice quota entry read from JSON with snake_case keys. All counts are doubles, and
 * only the remaining days, the total and the tax code can be read back; the other fields are only
 * filled by parsing.
 */
package app.model.data;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class InvoiceQuota implements Serializable {

    @SerializedName(value = "total_invoices")
    private double totalInvoices;

    @SerializedName(value = "used_invoices")
    private double usedInvoices;

    @SerializedName(value = "remaining_invoice")
    private double remainingInvoice;

    @SerializedName(value = "remaining_invoice_days")
    private double remainingInvoiceDays;

    @SerializedName(value = "tax_code")
    private String taxCode;

    @SerializedName(value = "total")
    private double total;

    public InvoiceQuota() {

    }

    public double getRemainingInvoiceDays() {
        return this.remainingInvoiceDays;
    }

    public double getTotal() {
        return this.total;
    }

    public String getTaxCode() {
        return taxCode;
    }
}
