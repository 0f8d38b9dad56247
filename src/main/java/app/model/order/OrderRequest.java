/*
 * Holds a request record for an order or a table, with Gson mapping each field to its JSON key. Of
 * the many fields, only docId, reasonCanceled, state, tableId, tableName, typeRequest and
 * typeSummaryRequest have setters. The rest can be filled only from JSON as far as this class
 * goes. markOrderCancelled is the only method that writes a fixed value. No validation takes
 * place, so any getter may return null, zero or false when the JSON lacked the key.
 */
package app.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderRequest implements Serializable {
    public static final String TYPE_SUMMARY_REQUEST = "TYPE_SUMMARY_REQUEST";
    public static final String TYPE_LIST_AUTHEN = "TYPE_LIST_AUTHEN";

    /**
     * TYPE_ORDER and DOC_TYPE_ORDER hold the same string, ORDER, so a comparison against either
     * one matches the same incoming value.
     */
    public static final String TYPE_ORDER = "ORDER";

    public static final String TYPE_CALL_WAITER = "CALL_WAITER";
    public static final String SERVICE_NORMAL = "NORMAL_SERVICE";

    public static final String DOC_TYPE_ORDER = "ORDER";
    public static final String STATE_OPEN = "open";
    public static final String STATE_CONFIRMED = "confirmed";
    public static final String STATE_CANCELLED = "cancelled";

    /**
     * The STATE_ strings open, confirmed and cancelled are lower-case, but STATE_NOT_AVAILABLE is
     * upper-case. Because equals is case-sensitive, a received value must match each constant
     * exactly.
     */
    public static final String STATE_NOT_AVAILABLE = "NOT_AVAILABLE";
    public static final String APP_ID_O2O = "YOUR_APP_ID";
    public static final String DEFAULT_PHONE_NUMBER = "0999999999";

    @SerializedName(value = "_id")
    private String docId;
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
    @SerializedName(value = "order_id")
    private String orderId;
    /**
     * order_state and state are separate JSON keys held in separate fields. markOrderCancelled
     * writes only orderState and setState writes only state, so neither change shows up in the
     * other field.
     */
    @SerializedName(value = "order_state")
    private String orderState;

    @SerializedName(value = "note")
    private String note;
    @SerializedName(value = "membership_phone_number")
    private String membershipPhoneNumber;
    @SerializedName(value = "membership_name")
    private String membershipName;
    @SerializedName(value = "membership_image_url")
    private String membershipImageUrl;
    @SerializedName(value = "created_at")
    private long createdAt;
    /**
     * Gson binds is_new_customer to this field and isNewCustomer reads it back. It is false when
     * the key is missing.
     */
    @SerializedName(value = "is_new_customer")
    private boolean newCustomer;
    @SerializedName(value = "reason_canceled")
    private String reasonCanceled;
    @SerializedName(value = "first_time")
    private long firstTime;
    @SerializedName(value = "count")
    private int count;
    /**
     * items is a plain String here, unlike the list that OrderDocument and OrderSnapshot hold
     * under the same key, so callers must parse any structure inside it.
     */
    @SerializedName(value = "items")
    private String items;
    @SerializedName(value = "notes")
    private String notes;
    @SerializedName(value = "type_request")
    private String typeRequest;
    @SerializedName(value = "state")
    private String state;
    @SerializedName(value = "type")
    private String type;
    @SerializedName(value = "type_summary_request")
    private String typeSummaryRequest;


    @SerializedName(value = "phone_number")
    private String phoneNumber;
    @SerializedName(value = "foodbook_code")
    private String foodbookCode;
    /**
     * updated_at is a String here while createdAt is a long, so the two timestamps need different
     * handling before they can be compared.
     */
    @SerializedName(value = "updated_at")
    private String updatedAt;
    @SerializedName(value = "updated_device_id")
    private String updatedDeviceId;
    @SerializedName(value = "updated_servant")
    private String updatedServant;
    @SerializedName(value = "user_id")
    private String userId;
    @SerializedName(value = "device_order_name")
    private String deviceOrderName;
    @SerializedName(value = "register_at")
    private String registerAt;
    @SerializedName(value = "request_id_partner")
    private String requestIdPartner;
    @SerializedName(value = "membership_id")
    private String membershipId;

    public final int getCount() {
        return count;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final String getDeviceOrderName() {
        return deviceOrderName;
    }

    public final long getFirstTime() {
        return firstTime;
    }

    public final String getItems() {
        return items;
    }

    public final String getMembershipImageUrl() {
        return membershipImageUrl;
    }

    public final String getMembershipName() {
        return membershipName;
    }

    public final String getMembershipPhoneNumber() {
        return membershipPhoneNumber;
    }

    public final String getNote() {
        return note;
    }

    public final String getNotes() {
        return notes;
    }

    public final String getOrderId() {
        return orderId;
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

    public final String getTypeRequest() {
        return typeRequest;
    }

    public final String getTypeSummaryRequest() {
        return typeSummaryRequest;
    }

    public final boolean isNewCustomer() {
        return newCustomer;
    }

    public final void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * Sets orderState to the cancelled constant and leaves state and reasonCanceled untouched, so
     * callers record a reason separately through setReasonCanceled.
     */
    public final void markOrderCancelled() {
        orderState = STATE_CANCELLED;
    }

    public final void setReasonCanceled(String reasonCanceled) {
        this.reasonCanceled = reasonCanceled;
    }

    public final void setState(String state) {
        this.state = state;
    }

    public final void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public final void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public final void setTypeRequest(String typeRequest) {
        this.typeRequest = typeRequest;
    }

    public final void setTypeSummaryRequest(String typeSummaryRequest) {
        this.typeSummaryRequest = typeSummaryRequest;
    }

}
