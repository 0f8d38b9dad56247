/*
 * Holds one order document that Gson reads from and writes to JSON, with each field bound to a
 * snake_case key by its SerializedName annotation. Callers fill it through setters and read it
 * through getters. The only logic is in two boolean flags: markStatus turns status on and no
 * method here turns it off, while markNumberOrder and clearNumberOrder switch isNumberOrder. Both
 * flags start false. Gson builds the object through the implicit no-argument constructor, so the
 * flags stay false when the JSON has no key for them.
 */
package app.model.order;

import com.norrevik.fabi.model.sale.SaleDetail2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDocument implements Serializable {
    public static final String NORMAL_SERVICE = "NORMAL_SERVICE";
    public static final String ORDER_TYPE = "ORDER";
    /**
     * These constants are plain strings that the class never reads itself. Java's equals is
     * case-sensitive, so a state compared with them must be exactly the lower-case open or
     * confirmed.
     */
    public static final String STATE_OPEN = "open";
    public static final String STATE_CONFIRMED = "confirmed";
    public static final String APP_ID_O2O = "YOUR_APP_ID";
    public static final String DEFAULT_PHONE_NUMBER = "0999999999";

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
    /**
     * _id and _rev are stored exactly as given, and nothing here generates or checks them. A
     * document built from scratch keeps both null until they are set.
     */
    @SerializedName(value = "_id")
    private String docId;
    @SerializedName(value = "_rev")
    private String docRev;
    @SerializedName(value = "doc_type")
    private String docType;
    @SerializedName(value = "order_id")
    private String orderId;
    /**
     * The timestamps are raw long values with no unit conversion. OrderRequest holds the same
     * updated_at key as a String, so values moved between the two classes need converting.
     */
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
     * Gson reads the SaleDetail2 element type from this generic declaration when it builds each
     * entry of the JSON array.
     */
    @SerializedName(value = "items")
    private ArrayList<SaleDetail2> items;
    @SerializedName(value = "brand_id")
    private String brandId;
    /**
     * status is a boolean here but a String in OrderSnapshot under the same key, so the two
     * classes expect different JSON for this field.
     */
    @SerializedName(value = "status")
    private boolean status = false;
    @SerializedName(value = "membership_name")
    private String membershipName;
    /**
     * Set by markNumberOrder when it is the only order loaded; clearNumberOrder resets it.
     */
    @SerializedName(value = "is_number_order")
    private boolean isNumberOrder = false;


    public final String getAppId() {
        return appId;
    }

    public final String getBrandId() {
        return brandId;
    }

    public final long getCreatedAt() {
        return createdAt;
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

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this document. It is null if items were never set and the JSON had no such key.
     */
    public final ArrayList getItems() {
        return items;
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

    public final boolean isNumberOrder() {
        return isNumberOrder;
    }

    public final boolean isStatus() {
        return status;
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

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up here.
     */
    public final void setItems(ArrayList items) {
        this.items = items;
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

    /**
     * Apart from Gson filling the field from JSON, only this method and clearNumberOrder change
     * isNumberOrder after construction.
     */
    public final void markNumberOrder() {
        isNumberOrder = true;
    }

    public final void clearNumberOrder() {
        isNumberOrder = false;
    }

    /**
     * Sets status to true. Nothing in this class sets it back to false, so a marked document stays
     * marked unless it is deserialized again.
     */
    public final void markStatus() {
        this.status = true;
    }
}
