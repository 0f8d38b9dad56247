/*
 * Wraps a service reply parsed from JSON: invoice counts, a Service2 and a list of InvoiceQuota
 * entries, of which only the service and the quota list can be read.
 */
package app.model.data;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ServiceResponse implements Serializable {

    @SerializedName(value = "total_invoices")
    private double totalInvoices;

    @SerializedName(value = "used_invoices")
    private double usedInvoices;

    @SerializedName(value = "total")
    private double total;

    @SerializedName(value = "service")
    private Service2 service;

    /**
     * Starts empty, so a reply without list_data still yields a list to iterate rather than null.
     */
    @SerializedName(value = "list_data")
    private ArrayList<InvoiceQuota> listData = new ArrayList<InvoiceQuota>();

    public ServiceResponse() {

    }

    public ArrayList<InvoiceQuota> getListData() {
        return listData;
    }

    public Service2 getService() {
        return service;
    }
}
