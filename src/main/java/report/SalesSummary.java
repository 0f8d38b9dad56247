/*
 * Holds a sales summary for a period as parsed by Gson. It covers a start and end date, quantity,
 * totals for amount, VAT, vouchers, discounts and deleted sales, and sales split into cash, credit
 * card and other. It also holds PaymentMethod breakdown lists, a people count and an online flag.
 * Most fields have a setter as well as a getter, so the object can be built or adjusted in code
 * after parsing. tranDate, tranId and paymentMethods are read from JSON but have no accessor.
 */
package report;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SalesSummary implements Serializable {

    @SerializedName("tran_date")
    private long tranDate;

    @SerializedName("tran_id")
    private String tranId;

    @SerializedName("quantity")
    private double quantity;

    @SerializedName("start_date")
    private long startDate;

    @SerializedName("end_date")
    private long endDate;

    @SerializedName("total_amount")
    private double totalAmount;

    @SerializedName("vat_amount")
    private double vatAmount;

    @SerializedName("voucher_amount")
    private double voucherAmount;

    @SerializedName("voucher_count")
    private double voucherCount;

    /**
     * Each list starts as an empty ArrayList. Gson builds this class through its implicit
     * no-argument constructor, so when the JSON omits a list key the list is empty rather than
     * null.
     */
    @SerializedName("payments_methods")
    private ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();

    @SerializedName("sale_del")
    private double saleDel;

    @SerializedName("discount_amount")
    private double discountAmount;

    @SerializedName("amount_discount_price")
    private double amountDiscountPrice;

    @SerializedName("credit_card_detail")
    private ArrayList<PaymentMethod> creditCardDetail = new ArrayList<>();

    @SerializedName("cash_sale_amount")
    private double cashSaleAmount;

    @SerializedName("credit_card_sale_amount")
    private double creditCardSaleAmount;

    @SerializedName("other_sale_amount")
    private double otherSaleAmount;

    /**
     * This count, voucherCount and peoCount are doubles, so a JSON value with a fractional part is
     * kept as it is rather than rejected.
     */
    @SerializedName("number_of_credit_card_transaction")
    private double numberOfCreditCardTransaction;

    @SerializedName("other_card_detail")
    private ArrayList<PaymentMethod> otherCardDetail = new ArrayList<>();

    /**
     * Defaults to false for the same reason the lists start empty. The is_online value from JSON
     * overrides it when present, and setOnline can change it later.
     */
    @SerializedName("is_online")
    private boolean online = false;

    @SerializedName("peo_count")
    private double peoCount;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }


    public double getAmountDiscountPrice() {
        return amountDiscountPrice;
    }

    public double getCashSaleAmount() {
        return cashSaleAmount;
    }

    /**
     * Returns the list field itself, raw-typed, so callers cast its elements to PaymentMethod. Any
     * edit a caller makes changes this summary.
     */
    public ArrayList getCreditCardDetail() {
        return creditCardDetail;
    }

    public double getCreditCardSaleAmount() {
        return creditCardSaleAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public long getEndDate() {
        return endDate;
    }

    public double getNumberOfCreditCardTransaction() {
        return numberOfCreditCardTransaction;
    }

    public ArrayList getOtherCardDetail() {
        return otherCardDetail;
    }

    public double getOtherSaleAmount() {
        return otherSaleAmount;
    }

    public double getPeoCount() {
        return peoCount;
    }

    public double getQuantity() {
        return quantity;
    }
    public double getSaleDel() {
        return saleDel;
    }
    public long getStartDate() {
        return startDate;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getVatAmount() {
        return vatAmount;
    }

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public double getVoucherCount() {
        return voucherCount;
    }

    public void setAmountDiscountPrice(double amountDiscountPrice) {
        this.amountDiscountPrice = amountDiscountPrice;
    }

    public void setCashSaleAmount(double cashSaleAmount) {
        this.cashSaleAmount = cashSaleAmount;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list are
     * seen here. Passing null replaces the empty default with null.
     */
    public void setCreditCardDetail(ArrayList creditCardDetail) {
        this.creditCardDetail = creditCardDetail;
    }

    public void setCreditCardSaleAmount(double creditCardSaleAmount) {
        this.creditCardSaleAmount = creditCardSaleAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setNumberOfCreditCardTransaction(double numberOfCreditCardTransaction) {
        this.numberOfCreditCardTransaction = numberOfCreditCardTransaction;
    }

    public void setOtherSaleAmount(double otherSaleAmount) {
        this.otherSaleAmount = otherSaleAmount;
    }

    /**
     * Follows the same rule as setCreditCardDetail: the reference is kept, not copied, and null is
     * stored as given.
     */
    public void setOtherCardDetail(ArrayList otherCardDetail) {
        this.otherCardDetail = otherCardDetail;
    }

    public void setPeoCount(double peoCount) {
        this.peoCount = peoCount;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setSaleDel(double saleDel) {
        this.saleDel = saleDel;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setVatAmount(double vatAmount) {
        this.vatAmount = vatAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    public void setVoucherCount(double voucherCount) {
        this.voucherCount = voucherCount;
    }
}
