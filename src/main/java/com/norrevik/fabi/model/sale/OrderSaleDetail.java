/*
 * Holds one order detail record as Gson maps it: its status, identifiers, table, timing and an
 * embedded SaleDetail2 item. Records can nest, since each one carries a list of child
 * OrderSaleDetail objects. The no-arg constructor seeds a new record as COOKING, stamped with the
 * current time. The copy constructor shares the embedded item and child list with its source
 * rather than duplicating them. The item can also travel as JSON text through getSaleItemJson and
 * loadSaleItem, both of which use the app-wide Gson instance.
 */
package com.norrevik.fabi.model.sale;

import com.norrevik.fabi.app.App;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderSaleDetail {
    @SerializedName("status")
    private String status;
    /**
     * These are the status values the class names. setStatus stores any string without checking it
     * against this set.
     */
    public static final String STATUS_REQUEST = "REQUEST";
    public static final String STATUS_ACCEPT = "ACCEPT";
    public static final String STATUS_DONE = "DONE";
    public static final String STATUS_DENY = "DENY";
    public static final String STATUS_COMPLETE = "COMPLETE";
    public static final String STATUS_COOKING = "COOKING";
    public static final String STATUS_PROCESS = "PROCESS";
    public static final String STATUS_RECEIVE = "RECEIVE";
    public static final String STATUS_RETURN = "RETURN";
    public static final String STATUS_CANCEL = "CANCEL";

    @SerializedName("id_order") private String idOrder;
    @SerializedName("id_detail_order") private String idDetailOrder;
    @SerializedName("id_sale_detail") private String idSaleDetail;
    @SerializedName("tran_id") private String tranId;
    @SerializedName("order_no") private String orderNo;
    @SerializedName("name") private String name;
    @SerializedName("quantity") private double quantity;
    @SerializedName("item_id") private String itemId;
    @SerializedName("item_type_id") private String itemTypeId;
    @SerializedName("item_type_name") private String itemTypeName;
    @SerializedName("created_at") private long createdAt;
    @SerializedName("table_name") private String tableName;
    @SerializedName("table_id") private String tableId;
    @SerializedName("source_id") private String sourceId;
    @SerializedName("employee_name") private String employeeName;
    @SerializedName("tran_date_sale") private long tranDateSale;
    /**
     * Filled from the JSON key "data". It stays null until setSaleItem, loadSaleItem, the copy
     * constructor or Gson assigns it.
     */
    @SerializedName("data") private SaleDetail2 saleItem;
    /**
     * Child records of the same type. The constructor starts this as an empty list, but
     * setListSaleDetail can replace it with any list, null included.
     */
    @SerializedName("list_sale_detail") private ArrayList<OrderSaleDetail> listSaleDetail;
    @SerializedName("value_detail") private String valueDetail;
    @SerializedName("device_code") private String deviceCode;


    /**
     * When Gson can use this no-arg constructor it runs it first, so fields missing from the JSON
     * keep these defaults. createdAt and tranDateSale come from two separate clock reads, so they
     * can differ by a millisecond.
     */
    public OrderSaleDetail() {
        status = STATUS_COOKING;
        orderNo = "";
        createdAt = System.currentTimeMillis();
        tranDateSale = System.currentTimeMillis();
        listSaleDetail = new ArrayList<>();
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setIdDetailOrder(String idDetailOrder) {
        this.idDetailOrder = idDetailOrder;
    }

    public void setIdOrder(String idOrder) {
        this.idOrder = idOrder;
    }

    public void setIdSaleDetail(String idSaleDetail) {
        this.idSaleDetail = idSaleDetail;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTranDateSale(long tranDateSale) {
        this.tranDateSale = tranDateSale;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public void setValueDetail(String valueDetail) {
        this.valueDetail = valueDetail;
    }

    public void setListSaleDetail(ArrayList<OrderSaleDetail> listSaleDetail) {
        this.listSaleDetail = listSaleDetail;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public SaleDetail2 getSaleItem() {
        return saleItem;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getIdDetailOrder() {
        return idDetailOrder;
    }

    public String getIdOrder() {
        return idOrder;
    }

    public String getIdSaleDetail() {
        return idSaleDetail;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    /**
     * Serializes the embedded item with the shared Gson instance. When saleItem is null, Gson
     * writes the text "null". loadSaleItem reads this form back.
     */
    public String getSaleItemJson() {
        return App.getInstance().getGson().toJson(saleItem);
    }

    public String getName() {
        return name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getStatus() {
        return status;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public long getTranDateSale() {
        return tranDateSale;
    }

    public String getTranId() {
        return tranId;
    }

    public String getValueDetail() {
        return valueDetail;
    }

    public ArrayList<OrderSaleDetail> getListSaleDetail() {
        return listSaleDetail;
    }

    /**
     * Prints only idOrder, idDetailOrder, tranId and status, so the other fields never show up in
     * log output.
     */
    @Override
    public String toString() {
        return "DmOrderSaleDetail{" +
                "idOrder='" + idOrder + '\'' +
                ", idDetailorder='" + idDetailOrder + '\'' +
                ", tranId='" + tranId + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setSaleItem(SaleDetail2 saleItem) {
        this.saleItem = saleItem;
    }

    /**
     * Parses the text into saleItem. If parsing throws, the stack trace is printed and the
     * assignment is skipped, so saleItem keeps its previous value instead of being cleared.
     */
    public void loadSaleItem(String saleItemJson) {
        try {
            saleItem = App.getInstance().getGson().fromJson(saleItemJson, SaleDetail2.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }


    /**
     * Shallow copy of every field. saleItem and listSaleDetail are the same objects as in subDm,
     * so a child added to one record's list also appears in the other's. subDm must not be null.
     */
    public OrderSaleDetail(OrderSaleDetail subDm) {
        saleItem = subDm.saleItem;
        idOrder = subDm.idOrder;
        idDetailOrder = subDm.idDetailOrder;
        tranId = subDm.tranId;
        status = subDm.status;
        quantity = subDm.quantity;
        name = subDm.name;
        itemId = subDm.itemId;
        itemTypeId = subDm.itemTypeId;
        itemTypeName = subDm.itemTypeName;
        orderNo = subDm.orderNo;
        createdAt = subDm.createdAt;
        tableName = subDm.tableName;
        tableId = subDm.tableId;
        sourceId = subDm.sourceId;
        employeeName = subDm.employeeName;
        tranDateSale = subDm.tranDateSale;
        idSaleDetail = subDm.idSaleDetail;
        valueDetail = subDm.valueDetail;
        deviceCode = subDm.deviceCode;
        listSaleDetail = subDm.listSaleDetail;
    }
}
