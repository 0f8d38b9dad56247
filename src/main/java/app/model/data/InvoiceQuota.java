package app.model.data;

import java.io.Serializable;

import app.json.JsonKey;

/**
 * Invoice usage for one tax code. The keys are snake_case, and counts are held as doubles just as
 * they are read.
 */
public class InvoiceQuota implements Serializable {

    @JsonKey(value = "total_invoices")
    private double totalInvoices;

    @JsonKey(value = "used_invoices")
    private double usedInvoices;

    @JsonKey(value = "remaining_invoice")
    private double remainingInvoice;

    @JsonKey(value = "remaining_invoice_days")
    private double remainingInvoiceDays;

    @JsonKey(value = "tax_code")
    private String taxCode;

    @JsonKey(value = "total")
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
