package app.model.data;

import java.io.Serializable;
import java.util.ArrayList;

import app.json.JsonKey;

/**
 * Reply carrying a Service2 and per-tax-code InvoiceQuota entries.
 */
public class ServiceResponse implements Serializable {

    @JsonKey(value = "total_invoices")
    private double totalInvoices;

    @JsonKey(value = "used_invoices")
    private double usedInvoices;

    @JsonKey(value = "total")
    private double total;

    @JsonKey(value = "service")
    private Service2 service;

    @JsonKey(value = "list_data")
    private ArrayList<InvoiceQuota> listData = new ArrayList<InvoiceQuota>();

    public ServiceResponse() {

    }

    /**
     * Returns the live list as a raw type. It starts empty.
     */
    public ArrayList getListData() {
        return listData;
    }

    public Service2 getService() {
        return service;
    }
}
