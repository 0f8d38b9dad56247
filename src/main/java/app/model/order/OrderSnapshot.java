/*
 * Holds a snapshot of an order document that Gson maps to JSON, with OrderItem entries as its
 * lines and separate fields for state, status and orderState. A snapshot can be built empty,
 * filled through setters or from JSON, or copied from another snapshot with the copy constructor.
 * markStatusConfirmed is the only method that writes a fixed value. Nothing here checks that
 * state, status and orderState agree, so each one changes on its own.
 */
package app.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderSnapshot implements Serializable {
    public static final String SERVICE_NORMAL = "NORMAL_SERVICE";
    public static final String DOC_TYPE_ORDER = "ORDER";
    public static final String STATE_OPEN = "open";
    public static final String STATE_CONFIRMED = "confirmed";
    public static final String STATE_CANCELLED = "cancelled";
    /**
     * The STATUS_ constants are upper-case and the STATE_ constants lower-case. STATE_CONFIRMED
     * and STATUS_CONFIRMED differ only in case, so equals treats them as different values.
     */
    public static final String STATUS_CONFIRMED = "CONFIRMED";
    public static final String STATUS_NOT_AVAILABLE = "NOT_AVAILABLE";

    @SerializedName(value = "brand_id")
    private String brandId;
    @SerializedName(value = "store_id")
    private String storeId;
    @SerializedName(value = "table_name")
    private String tableName;
    @SerializedName(value = "table_id")
    private String tableId;
    @SerializedName(value = "app_id")
    private String appId;
    @SerializedName(value = "membership_phone_number")
    private String membershipPhoneNumber;
    @SerializedName(value = "_id")
    private String docId;
    @SerializedName(value = "_rev")
    private String docRev;
    @SerializedName(value = "doc_type")
    private String docType;
    @SerializedName(value = "order_id")
    private String orderId;
    @SerializedName(value = "created_at")
    private long createdAt;
    @SerializedName(value = "updated_at")
    private long updatedAt;
    @SerializedName(value = "note")
    private String note;
    @SerializedName(value = "type")
    private String type;
    @SerializedName(value = "state")
    private String state;
    /**
     * A String here, while OrderDocument stores status as a boolean, so this key carries text in
     * one class and true or false in the other.
     */
    @SerializedName(value = "status")
    private String status;
    @SerializedName(value = "order_state")
    private String orderState;

    /**
     * Gson uses the OrderItem element type from this declaration to build each entry of the JSON
     * array.
     */
    @SerializedName(value = "items")
    private ArrayList<OrderItem> items;

    @SerializedName(value = "membership_name")
    private String membershipName;
    @SerializedName(value = "reason_canceled")
    private String reasonCanceled;


    public final String getAppId() {
        return appId;
    }

    public final String getBrandId() {
        return brandId;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this snapshot and any copy
     * that shares the list.
     */
    public final ArrayList getItems() {
        return items;
    }

    public final String getDocType() {
        return docType;
    }

    public final String getDocId() {
        return docId;
    }

    public final String getMembershipName() {
        return membershipName;
    }

    public final String getNote() {
        return note;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final String getMembershipPhoneNumber() {
        return membershipPhoneNumber;
    }

    public final String getDocRev() {
        return docRev;
    }

    public final String getState() {
        return state;
    }

    public final String getStoreId() {
        return storeId;
    }

    public final String getTableId() {
        return tableId;
    }

    public final String getTableName() {
        return tableName;
    }

    public final String getType() {
        return type;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    public final void setDocType(String docType) {
        this.docType = docType;
    }

    public final void setDocId(String docId) {
        this.docId = docId;
    }

    public final void setMembershipName(String membershipName) {
        this.membershipName = membershipName;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final void setMembershipPhoneNumber(String membershipPhoneNumber) {
        this.membershipPhoneNumber = membershipPhoneNumber;
    }

    public final void setDocRev(String docRev) {
        this.docRev = docRev;
    }

    public final void setState(String state) {
        this.state = state;
    }

    public final void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public final void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public final void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public final void setReasonCanceled(String reasonCanceled) {
        this.reasonCanceled = reasonCanceled;
    }

    public final void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    /**
     * Writes STATUS_CONFIRMED into status only. state and orderState keep whatever they held; for
     * example, a snapshot whose state is open stays open.
     */
    public final void markStatusConfirmed() {
        this.status = STATUS_CONFIRMED;
    }

    /**
     * Declaring the copy constructor removes Java's implicit no-argument constructor. This one
     * restores new OrderSnapshot() and gives Gson a plain constructor to build instances with.
     */
    public OrderSnapshot() {
    }

    /**
     * Copies the listed fields one by one, and a null source returns early with every field left
     * at its default. Strings are immutable, but items is assigned by reference, so both snapshots
     * share one list and an item added through either one shows up in both.
     */
    public OrderSnapshot(OrderSnapshot other) {
        if (other == null) {
            return;
        }
        this.docId = other.docId;
        this.docRev = other.docRev;
        this.brandId = other.brandId;
        this.storeId = other.storeId;
        this.tableName = other.tableName;
        this.tableId = other.tableId;
        this.appId = other.appId;
        this.membershipPhoneNumber = other.membershipPhoneNumber;
        this.docId = other.docId;
        this.docType = other.docType;
        this.orderId = other.orderId;
        this.createdAt = other.createdAt;
        this.updatedAt = other.updatedAt;
        this.note = other.note;
        this.type = other.type;
        this.state = other.state;
        this.items = other.items;
    }
}
