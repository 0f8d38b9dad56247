/*
 * Holds one EDC payment session as a flat record that Gson reads and writes through snake_case
 * @SerializedName keys. create fixes the transaction id, amount and channel; other fields go
 * through plain setters, and the lock revision is set only via setDeviceInfo. The session state
 * and closing state are kept as PaymentState label strings and converted on each read. Several
 * accessors normalize values: null text becomes "", NaN or infinite doubles become 0, and an
 * unknown state reads as NONE.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.google.gson.annotations.SerializedName;

/**
 * Implements Cloneable so copy can use Object.clone; every field is a String or a primitive, so
 * the shallow clone shares no mutable state with the original.
 */
public final class PdaEdcSession implements Cloneable {

    /**
     * Channel values are compared by exact, case-sensitive equality in create and isNetChannel.
     */
    public static final String LAN_CHANNEL = "lan";
    public static final String NET_CHANNEL = "net";

    @SerializedName("trace_id")
    private String traceId;
    @SerializedName("tran_id")
    private String tranId;
    /**
     * Starts at 1 for sessions built by create or the no-arg constructor; JSON without this key
     * keeps that default, because Gson uses the no-arg constructor when one exists.
     */
    @SerializedName("is_print_bill")
    private int printBill = 1;
    @SerializedName("prev_trace_id")
    private String prevTraceId;
    /**
     * Defaults to lan; a value read from JSON is stored as given, and only a value exactly equal
     * to net makes isNetChannel true.
     */
    @SerializedName("channel")
    private String channel = LAN_CHANNEL;
    /**
     * Has no setter, so the value fixed by create stays for the session's life unless JSON sets
     * it.
     */
    @SerializedName("amount")
    private double amount;
    @SerializedName("session_order")
    private String sessionOrder;
    @SerializedName("gateway_id")
    private String gatewayId;
    @SerializedName("employee_name")
    private String employeeName;
    @SerializedName("employee_id")
    private String employeeId;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_code")
    private String deviceCode;
    /**
     * Set only through setDeviceInfo, together with the device and employee fields.
     */
    @SerializedName("lock_revision")
    private long lockRevision;
    @SerializedName("type_device")
    private String typeDevice;
    /**
     * Holds a PaymentState label rather than the enum, so the JSON carries the label string; it is
     * read back through getSessionState.
     */
    @SerializedName("state")
    private String state;
    /**
     * reason, message and tableName start as "" and their getters and setters map null to "", so
     * callers get "" rather than null.
     */
    @SerializedName("reason")
    private String reason = "";
    @SerializedName("message")
    private String message = "";
    @SerializedName("poll_count")
    private int pollCount;
    @SerializedName("card_info_waits")
    private int cardInfoWaits;
    @SerializedName("not_exist_count")
    private int notExistCount;
    /**
     * Also a PaymentState label, but getClosingState passes on whatever fromLabel returns,
     * including null, with no NONE fallback.
     */
    @SerializedName("closing_from")
    private String closingFrom;
    @SerializedName("table_name")
    private String tableName = "";
    @SerializedName("bill_printer_id")
    private String billPrinterId;
    @SerializedName("printer_list")
    private String printerList;
    @SerializedName("is_print_label")
    private boolean printLabel;
    @SerializedName("close_try_count")
    private int closeTryCount;
    @SerializedName("last_close_try_at")
    private long lastCloseTryAt;
    @SerializedName("unlock_deferred")
    private boolean unlockDeferred;
    @SerializedName("unlock_deferred_revision")
    private long unlockDeferredRevision;
    @SerializedName("last_poll_at")
    private long lastPollAt;
    @SerializedName("late_watch_until")
    private long lateWatchUntil;
    @SerializedName("state_changed_at")
    private long stateChangedAt;
    @SerializedName("watch_ended")
    private boolean watchEnded;
    @SerializedName("last_result")
    private String lastResult;
    /**
     * Gson sets fields directly by reflection, so values read from JSON skip the setters' null and
     * NaN guards; the getters for text fields still return "" for null.
     */
    @SerializedName("paid_amount")
    private double paidAmount;
    @SerializedName("paid_trace_id")
    private String paidTraceId;
    @SerializedName("paid_unbilled_at")
    private long paidUnbilledAt;
    @SerializedName("recovered")
    private boolean recovered;
    @SerializedName("recon_row_id")
    private long reconRowId;
    @SerializedName("has_buyer_data")
    private boolean hasBuyerData;
    @SerializedName("buyer_vat")
    private String buyerVat;
    @SerializedName("customer_id")
    private String customerId;
    @SerializedName("customer_name")
    private String customerName;
    @SerializedName("customer_phone")
    private String customerPhone;
    @SerializedName("customer_birthday")
    private String customerBirthday;
    @SerializedName("customer_address")
    private String customerAddress;
    @SerializedName("membership_type_id")
    private String membershipTypeId;
    @SerializedName("membership_type_name")
    private String membershipTypeName;
    @SerializedName("customer_point")
    private double customerPoint;
    @SerializedName("loyalty_config")
    private String loyaltyConfig;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("expire_at")
    private long expireAt;
    @SerializedName("create_unknown")
    private boolean createUnknown;
    @SerializedName("lock_created")
    private boolean lockCreated;
    @SerializedName("lock_created_revision")
    private long lockCreatedRevision;

    /**
     * Sets only tranId, amount and channel; every other field keeps its declared default, and
     * state stays null.
     */
    public static PdaEdcSession create(String tranId, double amount, String channel) {
        PdaEdcSession s = new PdaEdcSession();
        s.tranId = tranId;
        // NaN or infinite amounts are stored as 0, e.g. create("X", Double.NaN, "lan") has amount
        // 0.
        s.amount = Double.isNaN(amount) || Double.isInfinite(amount) ? 0 : amount;
        // Only exactly "net" selects NET_CHANNEL; "NET", null or any other value becomes lan.
        s.channel = NET_CHANNEL.equals(channel) ? NET_CHANNEL : LAN_CHANNEL;
        return s;
    }

    public String getTraceIdentifier() { return traceId; }
    public String getTraceId() { return traceId; }
    public String getTranId() { return tranId; }

    public void setGatewayId(String v) { gatewayId = v; }
    public String getGatewayId() { return gatewayId; }

    /** gatewayId nếu có, không thì traceId. */
    public String getEffectiveGatewayId() {
        // Example: gatewayId null or "" with traceId T1 gives T1; gatewayId G1 gives G1.
        return gatewayId == null || gatewayId.isEmpty() ? traceId : gatewayId;
    }

    /** Trace trùng traceId thì đổi sang gateway id hiệu lực, còn lại giữ nguyên. */
    public String resolveGateway(String routedId) {
        // Example: traceId T1 and gatewayId G1: resolveGateway("T1") gives G1,
        // resolveGateway("T2") gives T2, and null gives null.
        return routedId != null && routedId.equals(traceId)
                ? getEffectiveGatewayId() : routedId;
    }

    /**
     * getEffectiveGatewayId and resolveGateway both read traceId, so changing it changes their
     * results.
     */
    public void setTraceId(String traceIdentifier) { this.traceId = traceIdentifier; }
    public String getPrevTraceId() { return prevTraceId; }
    public void setPrevTraceId(String prevTraceId) { this.prevTraceId = prevTraceId; }

    public String getTypeDevice() {
        return typeDevice;
    }


    public void setDeviceInfo(String code, String name, String empId, String empName, long revision, String typeDevice) {
        // Replaces all six device and employee fields at once; none of them has a separate setter.
        this.deviceCode = code;
        this.deviceName = name;
        this.employeeId = empId;
        this.employeeName = empName;
        this.lockRevision = revision;
        this.typeDevice = typeDevice;
    }

    /**
     * Exact match against "net"; a channel read from JSON as "NET" counts as lan here.
     */
    public boolean isNetChannel() { return NET_CHANNEL.equals(channel); }
    public double getAmount() { return amount; }

    public void setSessionOrder(String sessionOrder) { this.sessionOrder = sessionOrder; }
    public String getSessionOrder() { return sessionOrder; }

    public PaymentState getSessionState() {
        // Any null from fromLabel falls back to NONE, so this never returns null.
        PaymentState s = PaymentState.fromLabel(state);
        return s != null ? s : PaymentState.NONE;
    }

    /**
     * Raw stored label; it may be null, or a value that getSessionState maps to NONE.
     */
    public String getStateCode() { return state; }

    public void setSessionState(PaymentState sessionState) { this.state = sessionState == null ? null : sessionState.getLabel(); }

    public int getPrintBill() { return printBill; }
    public void setPrintBill(int printBill) { this.printBill = printBill; }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getReason() { return reason == null ? "" : reason; }

    public int getPollCount() { return pollCount; }
    public int getCardInfoWaits() { return cardInfoWaits; }
    public String getTableName() {
        return tableName == null ? "" : tableName;
    }
    public String getBillPrinterId() {
        return billPrinterId;
    }
    public String getPrinterList() {
        return printerList;
    }

    public boolean isPrintLabel() { return printLabel; }

    public int getCloseTryCount() { return closeTryCount; }

    public boolean isUnlockDeferred() { return unlockDeferred; }
    public boolean isLockCreated() { return lockCreated; }
    public long getLockCreatedRevision() { return lockCreatedRevision; }
    public long getUnlockDeferredRevision() { return unlockDeferredRevision; }

    public int getNotExistCount() { return notExistCount; }

    public long getLastPollAt() { return lastPollAt; }
    public long getLateWatchUntil() { return lateWatchUntil; }

    public boolean isOpenState() {
        // Decided by PaymentState.isActive on the state from getSessionState, so an unknown label
        // is judged as NONE.
        return getSessionState().isActive();
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName == null ? "" : tableName;
    }

    public void setReason(String reason) { this.reason = reason == null ? "" : reason; }

    /**
     * Counters have no bounds checks; these setters store any int, negatives included.
     */
    public void setPollCount(int pollCount) { this.pollCount = pollCount; }

    public void setCardInfoWaits(int cardInfoWaits) { this.cardInfoWaits = cardInfoWaits; }

    public void setLastPollAt(long lastPollAt) { this.lastPollAt = lastPollAt; }
    public void setLateWatchUntil(long lateWatchUntil) { this.lateWatchUntil = lateWatchUntil; }

    public void setBillPrinterId(String billPrinterId) {
        this.billPrinterId = billPrinterId;
    }

    public void setPrinterList(String printerList) {
        this.printerList = printerList;
    }

    public void setPrintLabel(boolean printLabel) { this.printLabel = printLabel; }

    public void setCloseTryCount(int closeTryCount) { this.closeTryCount = closeTryCount; }

    public void setUnlockDeferred(boolean unlockDeferred) { this.unlockDeferred = unlockDeferred; }

    public void setUnlockDeferredRevision(long unlockDeferredRevision) {
        this.unlockDeferredRevision = unlockDeferredRevision;
    }

    public void setNotExistCount(int notExistCount) { this.notExistCount = notExistCount; }

    public PaymentState getClosingState() { return PaymentState.fromLabel(closingFrom); }

    public void setClosingState(PaymentState closingState) {
        this.closingFrom = closingState == null ? null : closingState.getLabel();
    }

    public void setLockCreated(boolean lockCreated) { this.lockCreated = lockCreated; }
    public void setLockCreatedRevision(long revision) { this.lockCreatedRevision = revision; }

    public long getCreatedAt() { return createdAt; }
    public long getUpdatedAt() { return updatedAt; }
    public long getExpireAt() { return expireAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }
    public void setExpireAt(long expireAt) { this.expireAt = expireAt; }

    public void setCreateUnknown(boolean createUnknown) { this.createUnknown = createUnknown; }

    public long getPaidUnbilledAt() { return paidUnbilledAt; }
    public void setPaidUnbilledAt(long at) { this.paidUnbilledAt = at; }
    public long getLastCloseTryAt() { return lastCloseTryAt; }
    public void setLastCloseTryAt(long at) { this.lastCloseTryAt = at; }
    public boolean isRecovered() { return recovered; }
    public void setRecovered(boolean recovered) { this.recovered = recovered; }
    public String getLastResult() { return lastResult; }
    public void setLastResult(String paymentResult) { this.lastResult = paymentResult; }
    public double getPaidAmount() { return paidAmount; }
    public void setPaidAmount(double paidAmount) {
        // NaN and infinities become 0, the same guard as in create and setCustomerPoint.
        this.paidAmount = Double.isNaN(paidAmount) || Double.isInfinite(paidAmount) ? 0 : paidAmount;
    }
    public String getPaidTraceId() { return paidTraceId; }
    public void setPaidTraceId(String paidTraceId) { this.paidTraceId = paidTraceId; }
    public long getReconRowId() { return reconRowId; }
    public void setReconRowId(long reconRowId) { this.reconRowId = reconRowId; }
    public void setStateChangedAt(long at) { this.stateChangedAt = at; }
    public long getStateChangedAt() { return stateChangedAt; }

    public boolean isWatchEnded() { return watchEnded; }
    public void setWatchEnded(boolean watchEnded) { this.watchEnded = watchEnded; }

    public boolean isHasBuyerData() { return hasBuyerData; }
    public String getBuyerVat() { return buyerVat; }
    public String getCustomerId() { return customerId; }
    public String getCustomerName() { return customerName; }
    public String getCustomerPhone() { return customerPhone; }
    public String getCustomerBirthday() { return customerBirthday; }
    public String getCustomerAddress() { return customerAddress; }
    public String getMembershipTypeId() { return membershipTypeId; }
    public String getMembershipTypeName() { return membershipTypeName; }
    public double getCustomerPoint() { return customerPoint; }
    public String getLoyaltyConfig() { return loyaltyConfig; }

    public void setHasBuyerData(boolean hasBuyerData) { this.hasBuyerData = hasBuyerData; }
    public void setBuyerVat(String buyerVat) { this.buyerVat = buyerVat; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public void setCustomerPhone(String customerPhone) { this.customerPhone = customerPhone; }
    public void setCustomerBirthday(String customerBirthday) { this.customerBirthday = customerBirthday; }
    public void setCustomerAddress(String customerAddress) { this.customerAddress = customerAddress; }
    public void setMembershipTypeId(String membershipTypeId) { this.membershipTypeId = membershipTypeId; }
    public void setMembershipTypeName(String membershipTypeName) { this.membershipTypeName = membershipTypeName; }
    /**
     * The only buyer or customer field that is normalized: NaN or infinite becomes 0.
     */
    public void setCustomerPoint(double customerPoint) {
        this.customerPoint = Double.isNaN(customerPoint) || Double.isInfinite(customerPoint) ? 0 : customerPoint;
    }
    public void setLoyaltyConfig(String loyaltyConfig) { this.loyaltyConfig = loyaltyConfig; }

    public boolean matchesDeviceCode(String code) {
        // A null or empty code never matches, even when deviceCode is also empty.
        return code != null && !code.isEmpty() && code.equals(deviceCode);
    }

    public String getEmployeeId() { return employeeId; }
    public String getEmployeeName() { return employeeName; }
    public String getDeviceName() { return deviceName; }
    public String getDeviceCode() { return deviceCode; }

    public long getLockRevision() { return lockRevision; }

    public String getStateName() {
        // Uses the NONE fallback, so this can differ from getStateCode when the stored label is
        // unknown.
        return getSessionState().getLabel();
    }

    public PdaEdcSession copy() {
        try {
            // Object.clone makes a field-by-field copy; the catch cannot be reached because the
            // class implements Cloneable.
            return (PdaEdcSession) clone();
        } catch (CloneNotSupportedException never) {
            throw new AssertionError(never);
        }
    }

    public boolean hasPaidTrace() {
        // Null and empty paid trace ids both count as absent.
        return paidTraceId != null && !paidTraceId.isEmpty();
    }

    @Override
    public String toString() {
        // Example: traceId T1, tranId X, reason timeout, channel net gives PdaEdcSession{T1 tran=X
        // STATE(timeout) net}, where STATE is getStateName(); an empty reason drops the
        // parentheses.
        return "PdaEdcSession{" + traceId + " tran=" + tranId + " " + getStateName()
                + (getReason().isEmpty() ? "" : "(" + getReason() + ")") + " " + channel + "}";
    }
}
