/*
 * Describes one job for a printer or for the stored command list. A job has an action string taken
 * from the constants below, an optional target printer, and whatever payload that action needs,
 * such as a sale, shift report, debt record or QR text. Callers build it with a constructor and
 * attach the payload and printer through the setters. Consumers then branch on the is* predicates,
 * each of which puts the constant first, so a null action yields false. Each instance draws an id
 * from MonotonicClock at construction, and Gson maps the fields to and from JSON by their
 * SerializedName keys.
 */
package app.config2;

import app.report2.CashierSummary;
import app.report2.ShiftReport;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.MonotonicClock;
import debt.Customer;
import debt.Transaction;
import report.SalesSummary;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class PrintAction implements Serializable {

    /**
     * Action codes are matched by exact, case-sensitive string equality, so the string values, not
     * the constant names, are what serialized jobs depend on.
     */
    public final static String ACTION_PRINT_ORDER = "PRINT_ORDER";
    public final static String ACTION_PRINT_QR = "PRINT_QR";
    public final static String ACTION_PRINT_VIETQR = "PRINT_VIETQR";

    public final static String ACTION_PRINT_BILL = "PRINT_BILL";
    public final static String ACTION_PRINT_LABEL = "PRINT_LABLE";
    public final static String ACTION_PRINT_DEPOSIT = "PRINT_DEPOSIT";
    public final static String ACTION_OPEN_DRAWER = "OPEN_DRAWER";
    public final static String ACTION_PRINT_TEMPRICE = "PRINT_TEMPRICE";
    public final static String ACTION_PRINT_SHIFT_REPORT = "PRINT_SHIFT_REPORT";
    public final static String ACTION_PRINT_CASH_IN_OUT = "PRINT_CASH_IN_OUT";
    public final static String ACTION_PRINT_TRANSACTION_DEBT = "PRINT_TRANSACTION_DEBT";
    public final static String ACTION_PRINT_REPORT_OVERVIEW = "PRINT_REPORT_OVERVIEW";
    public final static String ACTION_PRINT_CUSTOMER_DEBT = "PRINT_CUSTOMER_DEBT";

    public final static String ACTION_PRINT_REPORT_OVERVIEW_AEON = "PRINT_REPORT_OVERVIEW_AEON";
    public final static String ACTION_PRINTER_TEST = "PRINTER_TEST";

    public final static String ACTION_PRINT_FOODCHECK = "PRINT_FOODCHECK";
    public final static String ACTION_PRINTER_REQUEST_DELETE = "PRINTER_REQUEST_DELETE";
    public final static String ACTION_PRINTER_SWITCH_TABLE = "PRINTER_SWITCH_TABLE";
    public final static String ACTION_PUSH_SALE_ON_TOP = "PUSH_SALE_ON_TOP";
    public final static String ACTION_PUSH_SALE_DETAIL_ON_TOP = "PUSH_SALEDETAIL_ON_TOP";
    public final static String ACTION_PRINT_CHECK_SHEET = "PRINT_CHECK_SHEET";

    public final static String ACTION_PRINT_PING = "PRINT_PING";
    public final static String ACTION_PRINT_SIMULATE = "PRINT_SIMULATE";
    public final static String ACTION_PRINT_SIMULATE_REPRINT = "PRINT_SIMULATE_REPRINT";

    public final static String ACTION_SPLIT_ORDER = "SPLIT_ORDER";

    public final static String ACTION_PRINT_UNPAID_ITEMS = "PRINT_UNPAID_ITEMS";

    /**
     * Assigned when the object is constructed. Gson uses the no-argument constructor when one
     * exists, so a deserialized job first draws a fresh value and then takes id_action from the
     * JSON if that key is present.
     */
    @SerializedName("id_action")
    private long idAction = MonotonicClock.nextTimestamp();

    /**
     * Carries no SerializedName, unlike the other fields. Only markAsReprint changes it, from 0 to 1, and
     * nothing in this class resets it.
     */
    private int reprintFlag = 0;

    @SerializedName("action")
    private String action;

    /**
     * Kept as a string, default "1"; nothing in this class parses it.
     */
    @SerializedName("number_label")
    private String numberLabel = "1";

    @SerializedName("content")
    private Sale content;

    /**
     * Each payload field is independent and starts null. Nothing here checks that the payload
     * matches the action, so consumers must read the field that belongs to the action they handle.
     */
    @SerializedName("check_sheet")
    private CashierSummary checkSheet;

    @SerializedName("transaction_debt")
    private Transaction transactionDebt;

    @SerializedName("cash_in_out")
    private CashTransaction cashInOut;

    @SerializedName("customer_debt")
    private Customer customerDebt;

    @SerializedName("report_aeon")
    private SalesSummary reportAeon;

    @SerializedName("printer")
    private PrinterDevice2 printer;

    @SerializedName("move_table")
    private String moveTable;

    @SerializedName("shift")
    private ShiftReport shift;

    @SerializedName("qr_code")
    private String qrCode;

    @SerializedName("type_qr")
    private String typeQr;

    @SerializedName("export_barcode")
    private ItemDetail exportBarcode;

    /**
     * Starts as an empty list, so getUnpaidItems on a new action returns an empty list rather than
     * null.
     */
    @SerializedName("unpaid_items")
    private ArrayList<SaleDetail2> unpaidItems = new ArrayList<>();

    /**
     * Holds a new Sale built from the argument instead of the caller's reference; setContent, by
     * contrast, stores the reference as given.
     */
    public PrintAction(Sale sale, String action) {
        this.content = new Sale(sale);
        this.action = action;
    }

    public PrintAction(String action) {
        this.action = action;
    }

    /**
     * Leaves action null, so every is* predicate returns false until an action arrives, for
     * example through switchToLabelPrint or deserialization.
     */
    public PrintAction() {
    }

    public final String getAction() {
        return action;
    }

    /**
     * Each predicate like this one tests a single constant independently, so exactly one is true
     * for a known code and none for an unknown or null action.
     */
    public final boolean isPrintBill() {
        return ACTION_PRINT_BILL.equals(action);
    }

    public final boolean isPrintDeposit() {
        return ACTION_PRINT_DEPOSIT.equals(action);
    }

    public final boolean isPrintLabel() {
        return ACTION_PRINT_LABEL.equals(action);
    }

    public final boolean isPrintOrder() {
        return ACTION_PRINT_ORDER.equals(action);
    }

    public final boolean isPrintReportOverview() {
        return ACTION_PRINT_REPORT_OVERVIEW.equals(action);
    }

    public final boolean isPrintReportOverviewAeon() {
        return ACTION_PRINT_REPORT_OVERVIEW_AEON.equals(action);
    }

    public final boolean isPrintQr() {
        return ACTION_PRINT_QR.equals(action);
    }

    public final boolean isPrinterTest() {
        return ACTION_PRINTER_TEST.equals(action);
    }

    public final boolean isPrintVietqr() {
        return ACTION_PRINT_VIETQR.equals(action);
    }

    public final boolean isPrintPing() {
        return ACTION_PRINT_PING.equals(action);
    }

    public final boolean isPrinterRequestDelete() {
        return ACTION_PRINTER_REQUEST_DELETE.equals(action);
    }

    public final boolean isPrinterSwitchTable() {
        return ACTION_PRINTER_SWITCH_TABLE.equals(action);
    }

    /**
     * A job without a printer never reaches a printer queue, so it lives only in the stored
     * command list.
     */
    public final boolean isLocal() {
        return this.printer == null;
    }

    /**
     * False when no printer is attached; otherwise the answer comes entirely from the printer's
     * isKdsConnection.
     */
    public final boolean isPrinterReady() {
        if (this.printer == null) {
            return false;
        }
        return printer.isKdsConnection();
    }

    /**
     * True for 14 of the action codes. ORDER, LABEL, OPEN_DRAWER, PRINTER_TEST, PING and the
     * simulate, push, delete, switch-table and split codes are excluded, so a job switched to
     * label by switchToLabelPrint stops counting here.
     */
    public final boolean isPrintAction() {
        return ACTION_PRINT_BILL.equals(action)
                || ACTION_PRINT_SHIFT_REPORT.equals(action)
                || ACTION_PRINT_TEMPRICE.equals(action)
                || ACTION_PRINT_FOODCHECK.equals(action)
                || ACTION_PRINT_REPORT_OVERVIEW.equals(action)
                || ACTION_PRINT_REPORT_OVERVIEW_AEON.equals(action)
                || ACTION_PRINT_VIETQR.equals(action)
                || ACTION_PRINT_QR.equals(action)
                || ACTION_PRINT_CASH_IN_OUT.equals(action)
                || ACTION_PRINT_TRANSACTION_DEBT.equals(action)
                || ACTION_PRINT_CHECK_SHEET.equals(action)
                || ACTION_PRINT_DEPOSIT.equals(action)
                || ACTION_PRINT_UNPAID_ITEMS.equals(action)
                || ACTION_PRINT_CUSTOMER_DEBT.equals(action);
    }

    /**
     * Overwrites whatever action was set, so afterwards isPrintLabel is true and isPrintAction
     * false, while the payload fields stay as they were.
     */
    public final void switchToLabelPrint() {
        action = ACTION_PRINT_LABEL;
    }

    public final void setCashInOut(CashTransaction cashInOut) {
        this.cashInOut = cashInOut;
    }

    public final CashTransaction getCashInOut() {
        return cashInOut;
    }

    public final void setCustomerDebt(Customer customer) {
        this.customerDebt = customer;
    }

    public final Customer getCustomerDebt() {
        return customerDebt;
    }

    public final void setExportBarcode(ItemDetail itemDetail) {
        this.exportBarcode = itemDetail;
    }

    public final ItemDetail getExportBarcode() {
        return this.exportBarcode;
    }

    public final void setReportAeon(SalesSummary aeonSalesSummary) {
        this.reportAeon = aeonSalesSummary;
    }

    public final SalesSummary getReportAeon() {
        return reportAeon;
    }

    public final void setContent(Sale content) {
        this.content = content;
    }

    public final Sale getContent() {
        return content;
    }

    public final void setCheckSheet(CashierSummary checkSheet) {
        this.checkSheet = checkSheet;
    }

    public final CashierSummary getCheckSheet() {
        return checkSheet;
    }

    public final void setTransactionDebt(Transaction transactionDebt) {
        this.transactionDebt = transactionDebt;
    }

    public final Transaction getTransactionDebt() {
        return transactionDebt;
    }

    /**
     * Returns the value fixed at construction or loaded from JSON; no setter changes it.
     */
    public final long getIdAction() {
        return idAction;
    }

    public final void markAsReprint() {
        this.reprintFlag = 1;
    }

    public final int getReprintFlag() {
        return reprintFlag;
    }

    public final void setMoveTable(String tableCode) {
        this.moveTable = tableCode;
    }

    public final String getMoveTable() {
        return moveTable;
    }

    public final void setNumberLabel(String numberLabel) {
        this.numberLabel = numberLabel;
    }

    public final String getNumberLabel() {
        return numberLabel;
    }

    /**
     * Attaching a printer makes isLocal false and lets isPrinterReady consult that printer;
     * passing null turns the job back into a local one.
     */
    public final void setPrinter(PrinterDevice2 printer) {
        this.printer = printer;
    }

    public final PrinterDevice2 getPrinter() {
        return printer;
    }

    public final void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public final String getQrCode() {
        return qrCode;
    }

    public final void setShift(ShiftReport shift) {
        this.shift = shift;
    }

    public final ShiftReport getShift() {
        return shift;
    }

    public final void setTypeQr(String typeQr) {
        this.typeQr = typeQr;
    }

    public final String getTypeQr() {
        return typeQr;
    }

    public final boolean isPrintFoodcheck() {
        return ACTION_PRINT_FOODCHECK.equals(action);
    }

    public final boolean isOpenDrawer() {
        return ACTION_OPEN_DRAWER.equals(action);
    }

    public final boolean isPrintCashInOut() {
        return ACTION_PRINT_CASH_IN_OUT.equals(action);
    }

    public final boolean isPrintCheckSheet() {
        return ACTION_PRINT_CHECK_SHEET.equals(action);
    }

    public final boolean isPrintCustomerDebt() {
        return ACTION_PRINT_CUSTOMER_DEBT.equals(action);
    }

    public final boolean isPrintShiftReport() {
        return ACTION_PRINT_SHIFT_REPORT.equals(action);
    }

    public final boolean isPrintTempPrice() {
        return ACTION_PRINT_TEMPRICE.equals(action);
    }


    public final boolean isPrintTransactionDebt() {
        return ACTION_PRINT_TRANSACTION_DEBT.equals(action);
    }

    public final boolean isPrintUnpaidItems() {
        return ACTION_PRINT_UNPAID_ITEMS.equals(action);
    }

    /**
     * Returns the live list, untyped, so items added through it become part of this action's
     * unpaid_items.
     */
    public final ArrayList getUnpaidItems() {
        return this.unpaidItems;
    }
}
