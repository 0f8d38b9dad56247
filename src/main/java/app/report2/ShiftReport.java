/*
 * Holds one shift's sales report as Gson maps it from snake_case JSON keys. It keeps scalar totals
 * for revenue, discounts, taxes, fees, cash movement and balances, a nested PaymentFee, and lists
 * of summaries by payment method, item, item type, class, unit, package, promotion, source, device
 * and cash count. The constructor gives every list an empty ArrayList and time an empty string, so
 * a new or Gson-built instance whose JSON omits those keys reads as empty, not null. No method
 * computes or cross-checks a value. Each getter returns its stored field, and the list getters
 * hand out the live list itself.
 */
package app.report2;

import com.norrevik.fabi.model.syberel.CashPaymentLine;
import com.norrevik.fabi.model.sale.SaleItem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ShiftReport implements Serializable {
    /**
     * Revenue before and after discount are separate stored values. Nothing here derives one from
     * the other or from the discount fields below, so setting one leaves the other unchanged.
     */
    @SerializedName("total_revenue_before_discount_amount")
    private double totalRevenueBeforeDiscountAmount;
    @SerializedName("total_discount_sale_detail_amount")
    private double totalDiscountSaleDetailAmount;
    @SerializedName("total_discount_extra_amount")
    private double totalDiscountExtraAmount;
    /**
     * These two discount totals and the two above are four independent fields. No sum of them is
     * kept or checked against the revenue figures.
     */
    @SerializedName("total_amount_discount_detail")
    private double totalAmountDiscountDetail;
    @SerializedName("total_amount_discount_price")
    private double totalAmountDiscountPrice;
    @SerializedName("total_commission_amount")
    private double totalCommissionAmount;
    @SerializedName("total_deduct_tax_amount")
    private double totalDeductTaxAmount;
    @SerializedName("total_service_charge_amount")
    private double totalServiceChargeAmount;
    @SerializedName("total_vat_tax_amount")
    private double totalVatTaxAmount;
    /**
     * totalCustomer is a long, while counts such as totalNumberSale are doubles. Each JSON number
     * is read into whatever type its field declares.
     */
    @SerializedName("total_customer")
    private long totalCustomer;
    @SerializedName("total_voucher_amount")
    private double totalVoucherAmount;
    @SerializedName("total_ship_fee_amount")
    private double totalShipFeeAmount;
    /**
     * This is a nested object, not a number, even though it shares the total_ prefix with the
     * scalar totals. The constructor does not create one, so it stays null until it is set or
     * supplied in the JSON, and callers must check for null before reading its parts.
     */
    @SerializedName("total_payment_fee")
    private PaymentFee totalPaymentFee;
    @SerializedName("total_revenue_after_discount_amount")
    private double totalRevenueAfterDiscountAmount;
    @SerializedName("total_cash_in_amount")
    private double totalCashInAmount;
    @SerializedName("total_cash_out_amount")
    private double totalCashOutAmount;
    @SerializedName("total_number_sale")
    private double totalNumberSale;
    /**
     * Stored as received and never recalculated from revenue and totalNumberSale. Changing
     * totalNumberSale from 4 to 5 leaves a stored 25.0 as it was.
     */
    @SerializedName("average_sale_amount")
    private double averageSaleAmount;
    /**
     * Kept apart from firstBalance, the cash in and out totals and totalChangeReturn. Updating any
     * of those does not change this value.
     */
    @SerializedName("cash_drawer_total")
    private double cashDrawerTotal;
    @SerializedName("total_change_return")
    private double totalChangeReturn;
    /**
     * startDate and endDate are longs, and fromDate and toDate are strings. Each pair is stored
     * separately, and nothing here converts between them or checks that the start comes before the
     * end.
     */
    @SerializedName("end_date")
    private long endDate;
    @SerializedName("start_date")
    private long startDate;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("shift_id")
    private String shiftId;
    @SerializedName("last_balance")
    private double lastBalance;
    @SerializedName("from_date")
    private String fromDate;
    @SerializedName("to_date")
    private String toDate;
    @SerializedName("note_revenue_net")
    private String noteRevenueNet;
    @SerializedName("peo_count")
    private long peoCount;
    @SerializedName("change_after_close")
    private int changeAfterClose;
    @SerializedName("first_balance")
    private double firstBalance;
    /**
     * The element type is Object, so Gson fills this list with its generic maps, lists, strings
     * and numbers instead of a typed class, and readers must cast each element.
     */
    @SerializedName("vat_list")
    private ArrayList<Object> vatList;
    /**
     * Uses PaymentMethodSales elements, while listPaymentMethod uses PaymentMethodSummary, so
     * entries cannot be moved between the two lists.
     */
    @SerializedName("list_debt_payment")
    private ArrayList<PaymentMethodSales> listDebtPayment;
    @SerializedName("list_payment_method")
    private ArrayList<PaymentMethodSummary> listPaymentMethod;
    @SerializedName("payments_method_cash_in")
    private ArrayList<CashPaymentLine> paymentsMethodCashIn;
    @SerializedName("payments_method_cash_out")
    private ArrayList<CashPaymentLine> paymentsMethodCashOut;
    /**
     * Shares the ItemSales element type with listItem but is a separate list. Nothing here merges
     * or deduplicates entries between the two.
     */
    @SerializedName("list_item_in_combo")
    private ArrayList<ItemSales> listItemInCombo;
    @SerializedName("list_item")
    private ArrayList<ItemSales> listItem;
    @SerializedName("list_item_type")
    private ArrayList<ItemTypeSales> listItemType;
    @SerializedName("list_item_class")
    private ArrayList<ItemClassSales> listItemClass;
    @SerializedName("list_item_unit_two")
    private ArrayList<UnitSales> listItemUnitTwo;
    @SerializedName("list_package")
    private ArrayList<PackageSales> listPackage;
    @SerializedName("list_promotion")
    private ArrayList<PromotionSummary> listPromotion;
    @SerializedName("list_source")
    private ArrayList<SourceSummary> listSource;
    @SerializedName("list_sale_edit_delete")
    private ArrayList<Transaction> listSaleEditDelete;
    @SerializedName("list_count_money")
    private ArrayList<CashCount> listCountMoney;
    @SerializedName("sale_group_by_device")
    private ArrayList<CashierSummary> saleGroupByDevice;
    @SerializedName("number_shift_open")
    private int numberShiftOpen;
    @SerializedName("time")
    private String time;
    /**
     * An int whose values this class neither restricts nor interprets. The constructor starts it
     * at 0, and the setter stores any int.
     */
    @SerializedName("close_shift_on_off")
    private int closeShiftOnOff;
    @SerializedName("item_not_done")
    private ArrayList<SaleItem> itemNotDone;

    /**
     * The zero assignments repeat Java's defaults. The list and time assignments are the ones that
     * matter: Gson uses this no-argument constructor, so keys missing from the JSON leave empty
     * lists and an empty string in place of null.
     */
    public ShiftReport() {
        this.changeAfterClose = 0;
        this.firstBalance = 0.0;
        this.vatList = new ArrayList<>();
        this.listDebtPayment = new ArrayList<>();
        this.listPaymentMethod = new ArrayList<>();
        this.paymentsMethodCashIn = new ArrayList<>();
        this.paymentsMethodCashOut = new ArrayList<>();
        this.listItemInCombo = new ArrayList<>();
        this.listItem = new ArrayList<>();
        this.listItemType = new ArrayList<>();
        this.listItemClass = new ArrayList<>();
        this.listItemUnitTwo = new ArrayList<>();
        this.listPackage = new ArrayList<>();
        this.listPromotion = new ArrayList<>();
        this.listSource = new ArrayList<>();
        this.listSaleEditDelete = new ArrayList<>();
        this.listCountMoney = new ArrayList<>();
        this.saleGroupByDevice = new ArrayList<>();
        this.numberShiftOpen = 0;
        this.time = "";
        this.closeShiftOnOff = 0;
        this.itemNotDone = new ArrayList<>();
    }

    public final double getTotalCashOutAmount() {
        return this.totalCashOutAmount;
    }

    public final void setTotalRevenueBeforeDiscountAmount(double totalRevenueBeforeDiscountAmount) {
        this.totalRevenueBeforeDiscountAmount = totalRevenueBeforeDiscountAmount;
    }

    public final double getTotalChangeReturn() {
        return this.totalChangeReturn;
    }

    public final void setTotalRevenueAfterDiscountAmount(double totalRevenueAfterDiscountAmount) {
        this.totalRevenueAfterDiscountAmount = totalRevenueAfterDiscountAmount;
    }

    public final double getTotalCommissionAmount() {
        return this.totalCommissionAmount;
    }

    public final void setTotalNumberSale(double totalNumberSale) {
        this.totalNumberSale = totalNumberSale;
    }

    public final long getTotalCustomer() {
        return this.totalCustomer;
    }

    public final void setTotalServiceChargeAmount(double totalServiceChargeAmount) {
        this.totalServiceChargeAmount = totalServiceChargeAmount;
    }

    public final double getTotalDeductTaxAmount() {
        return this.totalDeductTaxAmount;
    }

    public final void setTotalShipFeeAmount(double totalShipFeeAmount) {
        this.totalShipFeeAmount = totalShipFeeAmount;
    }

    public final double getTotalDiscountExtraAmount() {
        return this.totalDiscountExtraAmount;
    }

    public final void setTotalVatTaxAmount(double totalVatTaxAmount) {
        this.totalVatTaxAmount = totalVatTaxAmount;
    }

    public final double getTotalDiscountSaleDetailAmount() {
        return this.totalDiscountSaleDetailAmount;
    }

    public final void setTotalVoucherAmount(double totalVoucherAmount) {
        this.totalVoucherAmount = totalVoucherAmount;
    }

    public final double getTotalAmountDiscountDetail() {
        return this.totalAmountDiscountDetail;
    }

    /**
     * Takes a raw ArrayList, so the compiler checks no element type here. An element of the wrong
     * type shows up as a ClassCastException only when a caller iterates the typed getter. The list
     * is stored as passed, and a null argument replaces the empty default, so
     * getPaymentsMethodCashIn then returns null.
     */
    public final void setPaymentsMethodCashIn(ArrayList paymentsMethodCashIn) {
        this.paymentsMethodCashIn = paymentsMethodCashIn;
    }

    public final double getTotalAmountDiscountPrice() {
        return this.totalAmountDiscountPrice;
    }

    public final void setPaymentsMethodCashOut(ArrayList paymentsMethodCashOut) {
        this.paymentsMethodCashOut = paymentsMethodCashOut;
    }

    public final double getTotalRevenueBeforeDiscountAmount() {
        return this.totalRevenueBeforeDiscountAmount;
    }

    /**
     * Same raw-list rule as setPaymentsMethodCashIn: the argument is neither checked nor copied,
     * and null replaces the empty default.
     */
    public final void setListDebtPayment(ArrayList listDebtPayment) {
        this.listDebtPayment = listDebtPayment;
    }

    public final double getTotalRevenueAfterDiscountAmount() {
        return this.totalRevenueAfterDiscountAmount;
    }

    public final void setListPaymentMethod(ArrayList listPaymentMethod) {
        this.listPaymentMethod = listPaymentMethod;
    }

    public final double getTotalNumberSale() {
        return this.totalNumberSale;
    }

    public final double getTotalServiceChargeAmount() {
        return this.totalServiceChargeAmount;
    }

    public final double getTotalShipFeeAmount() {
        return this.totalShipFeeAmount;
    }

    public final double getTotalVatTaxAmount() {
        return this.totalVatTaxAmount;
    }

    public final double getTotalVoucherAmount() {
        return this.totalVoucherAmount;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this report.
     */
    public final ArrayList<CashPaymentLine> getPaymentsMethodCashIn() {
        return this.paymentsMethodCashIn;
    }

    public final ArrayList<CashPaymentLine> getPaymentsMethodCashOut() {
        return this.paymentsMethodCashOut;
    }

    public final ArrayList<PaymentMethodSales> getListDebtPayment() {
        return this.listDebtPayment;
    }

    public final ArrayList<PaymentMethodSummary> getListPaymentMethod() {
        return this.listPaymentMethod;
    }

    public final void setAverageSaleAmount(double averageSaleAmount) {
        this.averageSaleAmount = averageSaleAmount;
    }

    public final void setCashDrawerTotal(double cashDrawerTotal) {
        this.cashDrawerTotal = cashDrawerTotal;
    }

    public final void setCloseShiftOnOff(int closeShiftOnOff) {
        this.closeShiftOnOff = closeShiftOnOff;
    }

    /**
     * The list is stored as passed, so later changes to the caller's list appear in this report.
     */
    public final void setListCountMoney(ArrayList listCountMoney) {
        this.listCountMoney = listCountMoney;
    }

    public final void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public final void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public final double getAverageSaleAmount() {
        return this.averageSaleAmount;
    }

    /**
     * Stores the reference given, so later changes to that PaymentFee show through this report.
     * Passing null returns the field to its state after construction.
     */
    public final void setTotalPaymentFee(PaymentFee totalPaymentFee) {
        this.totalPaymentFee = totalPaymentFee;
    }

    public final double getCashDrawerTotal() {
        return this.cashDrawerTotal;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final int getCloseShiftOnOff() {
        return this.closeShiftOnOff;
    }

    /**
     * Replaces the constructor's 0.0. cashDrawerTotal is not adjusted to match.
     */
    public final void setFirstBalance(double firstBalance) {
        this.firstBalance = firstBalance;
    }

    public final ArrayList<CashCount> getListCountMoney() {
        return this.listCountMoney;
    }

    public final void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public final long getEndDate() {
        return this.endDate;
    }

    /**
     * Raw-list setter: SaleItem elements are not enforced until getItemNotDone's result is
     * iterated.
     */
    public final void setItemNotDone(ArrayList itemNotDone) {
        this.itemNotDone = itemNotDone;
    }

    public final long getStartDate() {
        return this.startDate;
    }

    public final void setListItemType(ArrayList listItemType) {
        this.listItemType = listItemType;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setListItemUnitTwo(ArrayList listItemUnitTwo) {
        this.listItemUnitTwo = listItemUnitTwo;
    }

    public final double getFirstBalance() {
        return this.firstBalance;
    }

    public final void setListItem(ArrayList listItem) {
        this.listItem = listItem;
    }

    public final String getFromDate() {
        return this.fromDate;
    }

    public final void setListItemClass(ArrayList listItemClass) {
        this.listItemClass = listItemClass;
    }

    /**
     * Returns the live list, not a copy.
     */
    public final ArrayList<SaleItem> getItemNotDone() {
        return this.itemNotDone;
    }

    public final void setListItemInCombo(ArrayList listItemInCombo) {
        this.listItemInCombo = listItemInCombo;
    }

    public final ArrayList<ItemTypeSales> getListItemType() {
        return this.listItemType;
    }

    public final void setNoteRevenueNet(String noteRevenueNet) {
        this.noteRevenueNet = noteRevenueNet;
    }

    public final ArrayList<UnitSales> getListItemUnitTwo() {
        return this.listItemUnitTwo;
    }

    public final void setListPackage(ArrayList listPackage) {
        this.listPackage = listPackage;
    }

    public final ArrayList<ItemSales> getListItem() {
        return this.listItem;
    }

    public final void setListPromotion(ArrayList listPromotion) {
        this.listPromotion = listPromotion;
    }

    public final ArrayList<ItemClassSales> getListItemClass() {
        return this.listItemClass;
    }

    /**
     * Stores the caller's list itself. Null leaves getSaleGroupByDevice returning null.
     */
    public final void setSaleGroupByDevice(ArrayList saleGroupByDevice) {
        this.saleGroupByDevice = saleGroupByDevice;
    }

    public final ArrayList<ItemSales> getListItemInCombo() {
        return this.listItemInCombo;
    }

    public final void setListSaleEditDelete(ArrayList listSaleEditDelete) {
        this.listSaleEditDelete = listSaleEditDelete;
    }

    public final String getNoteRevenueNet() {
        return this.noteRevenueNet;
    }

    public final void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    /**
     * This class has no setter for this value, so it stays at the constructor's 0 unless the JSON
     * supplied number_shift_open.
     */
    public final int getNumberShiftOpen() {
        return this.numberShiftOpen;
    }

    /**
     * Raw-list setter with the same rules: the argument is not copied or checked, and null
     * replaces the empty default.
     */
    public final void setListSource(ArrayList listSource) {
        this.listSource = listSource;
    }

    public final ArrayList<PackageSales> getListPackage() {
        return this.listPackage;
    }

    public final void setToDate(String toDate) {
        this.toDate = toDate;
    }

    /**
     * The field is private and this class has no setter for it. Only deserialization, which writes
     * fields by reflection, gives it a value other than the default 0.
     */
    public final long getPeoCount() {
        return this.peoCount;
    }

    /**
     * Sets only the total. paymentsMethodCashIn is not summed again, so the total and the
     * per-method lines can differ.
     */
    public final void setTotalCashInAmount(double totalCashInAmount) {
        this.totalCashInAmount = totalCashInAmount;
    }

    public final ArrayList<PromotionSummary> getListPromotion() {
        return this.listPromotion;
    }

    /**
     * The same applies to paymentsMethodCashOut: this total and its lines are not kept in step.
     */
    public final void setTotalCashOutAmount(double totalCashOutAmount) {
        this.totalCashOutAmount = totalCashOutAmount;
    }

    public final ArrayList<CashierSummary> getSaleGroupByDevice() {
        return this.saleGroupByDevice;
    }

    /**
     * Kept apart from the totalChangeAmount values in listPaymentMethod, which nothing here adds
     * into this field.
     */
    public final void setTotalChangeReturn(double totalChangeReturn) {
        this.totalChangeReturn = totalChangeReturn;
    }

    public final ArrayList<Transaction> getListSaleEditDelete() {
        return this.listSaleEditDelete;
    }

    public final void setTotalCommissionAmount(double totalCommissionAmount) {
        this.totalCommissionAmount = totalCommissionAmount;
    }

    public final String getShiftId() {
        return this.shiftId;
    }

    /**
     * Takes a long, unlike the double sale count, so a fractional value cannot be stored here.
     */
    public final void setTotalCustomer(long totalCustomer) {
        this.totalCustomer = totalCustomer;
    }

    public final ArrayList<SourceSummary> getListSource() {
        return this.listSource;
    }

    /**
     * Stored apart from totalVatTaxAmount, and neither tax total is derived from the other.
     */
    public final void setTotalDeductTaxAmount(double totalDeductTaxAmount) {
        this.totalDeductTaxAmount = totalDeductTaxAmount;
    }

    public final String getToDate() {
        return this.toDate;
    }

    public final void setTotalDiscountExtraAmount(double totalDiscountExtraAmount) {
        this.totalDiscountExtraAmount = totalDiscountExtraAmount;
    }

    public final double getTotalCashInAmount() {
        return this.totalCashInAmount;
    }

    /**
     * Like every setter in this class, it assigns without validation, so negative or NaN amounts
     * are kept as given.
     */
    public final void setTotalDiscountSaleDetailAmount(double totalDiscountSaleDetailAmount) {
        this.totalDiscountSaleDetailAmount = totalDiscountSaleDetailAmount;
    }

}
