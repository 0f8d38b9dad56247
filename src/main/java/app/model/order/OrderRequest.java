package app.model.order;

import json.JsonKey;

import java.io.Serializable;

/**
 * Several constants repeat values held in OrderDocument and OrderSnapshot; keep them equal.
 */
public class OrderRequest implements Serializable {
    public static final String TYPE_SUMMARY_REQUEST = "TYPE_SUMMARY_REQUEST";
    public static final String TYPE_LIST_AUTHEN = "TYPE_LIST_AUTHEN";

    /**
     * TYPE_ORDER and DOC_TYPE_ORDER share the value "ORDER", so a string comparison cannot tell
     * them apart.
     */
    public static final String TYPE_ORDER = "ORDER";

    public static final String TYPE_CALL_WAITER = "CALL_WAITER";
    public static final String SERVICE_NORMAL = "NORMAL_SERVICE";

    public static final String DOC_TYPE_ORDER = "ORDER";
    public static final String STATE_OPEN = "open";
    public static final String STATE_CONFIRMED = "confirmed";
    public static final String STATE_CANCELLED = "cancelled";

    /**
     * Upper case, unlike the other states; equals() is case-sensitive, so the exact spelling
     * matters.
     */
    public static final String STATE_NOT_AVAILABLE = "NOT_AVAILABLE";
    public static final String APP_ID_O2O = "YOUR_APP_ID";
    public static final String DEFAULT_PHONE_NUMBER = "0999999999";

    @JsonKey(value = "_id")
    private String docId;
    @JsonKey(value = "brand_id")
    private String brandId;
    @JsonKey(value = "store_id")
    private String storeId;
    @JsonKey(value = "table_name")
    private String tableName;
    @JsonKey(value = "table_id")
    private String tableId;
    @JsonKey(value = "app_id")
    private String appId;
    @JsonKey(value = "order_id")
    private String orderId;
    /**
     * order_state and state are separate keys; markOrderCancelled writes only this one.
     */
    @JsonKey(value = "order_state")
    private String orderState;

    @JsonKey(value = "note")
    private String note;
    /**
     * Kept apart from phone_number; this class never fills either field from the other.
     */
    @JsonKey(value = "membership_phone_number")
    private String membershipPhoneNumber;
    @JsonKey(value = "membership_name")
    private String membershipName;
    @JsonKey(value = "membership_image_url")
    private String membershipImageUrl;
    @JsonKey(value = "created_at")
    private long createdAt;
    @JsonKey(value = "is_new_customer")
    private boolean newCustomer;
    @JsonKey(value = "reason_canceled")
    private String reasonCanceled;
    @JsonKey(value = "first_time")
    private long firstTime;
    @JsonKey(value = "count")
    private int count;
    /**
     * A single string, not a list as in OrderDocument; this class does not parse it.
     */
    @JsonKey(value = "items")
    private String items;
    @JsonKey(value = "notes")
    private String notes;
    @JsonKey(value = "type_request")
    private String typeRequest;
    @JsonKey(value = "state")
    private String state;
    @JsonKey(value = "type")
    private String type;
    @JsonKey(value = "type_summary_request")
    private String typeSummaryRequest;


    @JsonKey(value = "phone_number")
    private String phoneNumber;
    @JsonKey(value = "foodbook_code")
    private String foodbookCode;
    /**
     * A String here, though created_at and first_time are longs.
     */
    @JsonKey(value = "updated_at")
    private String updatedAt;
    @JsonKey(value = "updated_device_id")
    private String updatedDeviceId;
    @JsonKey(value = "updated_servant")
    private String updatedServant;
    @JsonKey(value = "user_id")
    private String userId;
    @JsonKey(value = "device_order_name")
    private String deviceOrderName;
    @JsonKey(value = "register_at")
    private String registerAt;
    @JsonKey(value = "request_id_partner")
    private String requestIdPartner;
    @JsonKey(value = "membership_id")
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
     * Leaves state and reasonCanceled untouched; set the reason separately with setReasonCanceled.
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
