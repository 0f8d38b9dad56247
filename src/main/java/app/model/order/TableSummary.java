/*
 * Holds one table's summary as Gson reads it: the table id, name and total, the order and
 * call-waiter requests as OrderRequest objects, and a list of new requests. It offers only
 * getters.
 */
package app.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TableSummary implements Serializable {
    @SerializedName(value = "table_id")
    private String tableId;
    @SerializedName(value = "table_name")
    private String tableName;
    @SerializedName(value = "total")
    private int total;
    @SerializedName(value = "order")
    private OrderRequest orderRequest;
    @SerializedName(value = "call_waiter")
    private OrderRequest callWaiterRequest;
    /**
     * Initialized to an empty list so that getNewRequests is not null when the key is absent. The
     * getter returns this same list, not a copy.
     */
    @SerializedName(value = "new_request")
    private ArrayList<OrderRequest> newRequests = new ArrayList<>();

    public final OrderRequest getCallWaiterRequest() {
        return callWaiterRequest;
    }

    public final ArrayList<OrderRequest> getNewRequests() {
        return newRequests;
    }

    public final OrderRequest getOrderRequest() {
        return orderRequest;
    }

    public final String getTableId() {
        return tableId;
    }

    public final String getTableName() {
        return tableName;
    }

    public final int getTotal() {
        return total;
    }
}
