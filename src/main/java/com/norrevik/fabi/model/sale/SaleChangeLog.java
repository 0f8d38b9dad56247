/*
 * Records one action taken on a sale, for JSON through Gson: a log type chosen from the ACTION_
 * constants, the sale as it stands and the changed data, the target printers, and ids, state and
 * time for bookkeeping. The constructor fills in a new change id and the city from the POS
 * session, so the app and its config must exist before any instance is built. Callers set the type
 * and payloads and then classify the record with the is... predicates. The predicates overlap:
 * RE_PRINT_BILL satisfies isReprint, isOrderOperation and isSplitTwoVatOrReprintBill, and
 * SPLIT_TWO_VAT satisfies both isPrintOrKickAction and isSplitTwoVatOrReprintBill.
 */
package com.norrevik.fabi.model.sale;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.SaleIdUtil;

import java.io.Serializable;
import java.util.ArrayList;

import app.config.SessionInfo;
import app.config2.PrinterDevice2;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"SameParameterValue", "FieldCanBeLocal", "unused"})
public class SaleChangeLog implements Serializable {
    // Default log type for every new record, and the only type that isSaleChange accepts.
    public static final String ACTION_SALE_CHANGE = "SALE_CHANGE";
    public static final String ACTION_PRINT_CHECK_LIST = "PRINT_CHECK_LIST";//in checklist

    public static final String ACTION_PRINT_PROVISIONAL_INVOICE = "PRINT_PROVISIONAL_INVOICE";
    public static final String ACTION_SALE_MERGE_ORDER = "SALE_MERGE_ORDER";// ghép bàn
    public static final String ACTION_SALE_SPLIT_ORDER = "SALE_SPLIT_ORDER";// tách bàn
    public static final String ACTION_SWITCH_TABLE = "SWITCH_TABLE";// chuyển bàn
    public static final String ACTION_SPLIT_TWO_VAT = "SPLIT_TWO_VAT";// xuất hóa đơn tách 2 VAT
    public static final String ACTION_SALE_LOG_MEMBER = "SALE_LOG_MEMBER";//thay đổi khách trong bill
    public static final String ACTION_KICK_POS_PDA = "KICK_POS_PDA";
    public static final String ACTION_RE_PRINT_ORDER = "RE_PRINT_ORDER";// in lại order
    public static final String ACTION_RE_PRINT_BILL = "RE_PRINT_BILL";//in lại bill
    public static final String ACTION_LOG_USE_PIN = "LOG_USE_PIN";//sử dụng pin
    public static final String ACTION_LOG_REMOVE_SALE_VALID = "LOG_REMOVE_SALE_VALID";//xóa hóa đơn
    public static final String ACTION_LOG_REMOVE_INCLOUD = "LOG_REMOVE_INCLOUD";//xóa bill trong cloud
    public static final String ACTION_LOG_ITEM_TIME_SERVICE = "LOG_ITEM_TIME_SERVICE"; // tinh tien dich vu
    // Value that markActionDone writes into stateAction; a new record holds 0 until then.
    public static final int STATE_DONE = 1;

    public static final String ACTION_LOG_DATA_ERROR = "LOG_DATA_ERROR";
    public static final String ACTION_CANCEL_ORDER_ONLINE = "CANCEL_ORDER_ONLINE";//đổi trạng thái order online
    // AUTO_O2O đánh dấu là tự động chuyển hđ
    public static final String ACTION_AUTO_O2O = "AUTO_O2O";

    @SerializedName("sale_current")
    private Sale saleCurrent;
    @SerializedName("change_data")
    private Sale changeData;// cac thong tin cap nhat
    @SerializedName("printer_list")
    private ArrayList<PrinterDevice2> printerList;

    // Plain string, not an enum, so setLogType keeps and serializes any value it is given; a value
    // outside the ACTION_ constants fails every is... predicate.
    @SerializedName("log_type")
    private String logType = ACTION_SALE_CHANGE;
    // The empty default never survives construction, because the constructor always replaces it
    // with a CHANGE_-prefixed id; setSaleChangeId can override it afterwards.
    @SerializedName("sale_change_id")
    private String saleChangeId = "";// id cap nhat don hang
    @SerializedName("tran_id")
    private String tranId = "";
    @SerializedName("state_action")
    private int stateAction = 0;
    @SerializedName("city_uid")
    private String cityUid;
    // Epoch milliseconds taken when the object is built, not when it is sent or saved.
    @SerializedName("log_date")
    private long logDate = System.currentTimeMillis(); // thoi gian xu ly trong pos
    // Only markAutoO2o writes this field here, with the AUTO_O2O marker, and it has no effect on
    // logType or its predicates.
    @SerializedName("extra_msg_data")
    private String extraMsgData;

    // Gson uses a no-argument constructor when one exists, so parsing a record from JSON also runs
    // this body and needs the session config.
    public SaleChangeLog() {
        // info is used without a null check, so a POS session must be loaded before any record is
        // created.
        SessionInfo info = App.getInstance().getPosConfig();
        String orderId = SaleIdUtil.newOrderId();
        // The prefix keeps change ids apart from plain order ids drawn from the same generator.
        saleChangeId = "CHANGE_" + orderId;
        cityUid = info.getCityUid();
    }

    public final boolean isSplitTwoVatOrReprintBill() {
        return ACTION_SPLIT_TWO_VAT.equals(logType) || ACTION_RE_PRINT_BILL.equals(logType);
    }

    public final Sale getChangeData() {
        return changeData;
    }

    public final String getLogType() {
        return logType;
    }

    public final Sale getSaleCurrent() {
        return saleCurrent;
    }

    public final boolean isItemTimeService() {
        return ACTION_LOG_ITEM_TIME_SERVICE.equals(logType);
    }

    public final boolean isReprint() {
        return ACTION_RE_PRINT_BILL.equals(logType) ||
                ACTION_RE_PRINT_ORDER.equals(logType);
    }

    // Accepts six types: merge, split, table switch, both reprint types and PIN use.
    public final boolean isOrderOperation() {
        return ACTION_SALE_MERGE_ORDER.equals(logType) || ACTION_SALE_SPLIT_ORDER.equals(logType) ||
                ACTION_SWITCH_TABLE.equals(logType) || ACTION_RE_PRINT_BILL.equals(logType) ||
                ACTION_RE_PRINT_ORDER.equals(logType) || ACTION_LOG_USE_PIN.equals(logType);
    }

    public final boolean isSaleChange() {
        return ACTION_SALE_CHANGE.equals(logType);
    }

    // Accepts four types, the check-list print, the provisional invoice, the two-VAT split and the
    // kick action.
    public final boolean isPrintOrKickAction() {
        return ACTION_PRINT_CHECK_LIST.equals(logType) ||
                ACTION_PRINT_PROVISIONAL_INVOICE.equals(logType) ||
                ACTION_SPLIT_TWO_VAT.equals(logType) ||
                ACTION_KICK_POS_PDA.equals(logType);
    }

    public final void setChangeData(Sale changeData) {
        this.changeData = changeData;
    }

    // Leaves logType as it is, so an auto-converted record is still classified by its own type.
    public final void markAutoO2o() {
        extraMsgData = ACTION_AUTO_O2O;
    }

    public final void setLogType(String logType) {
        this.logType = logType;
    }

    // Stores the caller's list object itself, so later changes to that list show in this record.
    public final void setPrinterList(ArrayList printerList) {
        this.printerList = printerList;
    }

    public final void setSaleChangeId(String saleChangeId) {
        this.saleChangeId = saleChangeId;
    }

    // One-way: nothing here sets stateAction back to 0.
    public final void markActionDone() {
        this.stateAction = STATE_DONE;
    }

    public final void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public final void setSaleCurrent(Sale saleCurrent) {
        this.saleCurrent = saleCurrent;
    }
}
