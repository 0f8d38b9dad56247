package app.model.order;

import json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No constructor or setter assigns fields, so non-default values can arrive only by
 * deserialization or reflection.
 */
public class TableSummary implements Serializable {
    @JsonKey(value = "table_id")
    private String tableId;
    @JsonKey(value = "table_name")
    private String tableName;
    @JsonKey(value = "total")
    private int total;
    @JsonKey(value = "order")
    private OrderRequest orderRequest;
    @JsonKey(value = "call_waiter")
    private OrderRequest callWaiterRequest;
    /**
     * Starts empty, not null; getNewRequests returns this same list.
     */
    @JsonKey(value = "new_request")
    private ArrayList<OrderRequest> newRequests = new ArrayList<>();

    public final OrderRequest getCallWaiterRequest() {
        return callWaiterRequest;
    }

    public final ArrayList getNewRequests() {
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
