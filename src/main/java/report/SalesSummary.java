package report;

import java.io.Serializable;
import java.util.ArrayList;

import mc.b_2;

/**
 * Serializable report summary. The three detail lists start empty, not null, so their getters
 * return an empty list until set. The setters store whatever list is passed, including null.
 */
public class SalesSummary implements Serializable {

    @b_2("tran_date")
    private long tranDate;

    @b_2("tran_id")
    private String tranId;

    @b_2("quantity")
    private double quantity;

    @b_2("start_date")
    private long startDate;

    @b_2("end_date")
    private long endDate;

    @b_2("total_amount")
    private double totalAmount;

    @b_2("vat_amount")
    private double vatAmount;

    @b_2("voucher_amount")
    private double voucherAmount;

    /**
     * Counts such as voucherCount, numberOfCreditCardTransaction and peoCount are held as double,
     * the same as the money amounts.
     */
    @b_2("voucher_count")
    private double voucherCount;

    @b_2("payments_methods")
    private ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();

    @b_2("sale_del")
    private double saleDel;

    @b_2("discount_amount")
    private double discountAmount;

    @b_2("amount_discount_price")
    private double amountDiscountPrice;

    @b_2("credit_card_detail")
    private ArrayList<PaymentMethod> creditCardDetail = new ArrayList<>();

    @b_2("cash_sale_amount")
    private double cashSaleAmount;

    @b_2("credit_card_sale_amount")
    private double creditCardSaleAmount;

    @b_2("other_sale_amount")
    private double otherSaleAmount;

    @b_2("number_of_credit_card_transaction")
    private double numberOfCreditCardTransaction;

    @b_2("other_card_detail")
    private ArrayList<PaymentMethod> otherCardDetail = new ArrayList<>();

    /**
     * Stays false unless the data sets it or setOnline is called.
     */
    @b_2("is_online")
    private boolean online = false;

    @b_2("peo_count")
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
     * Returns the raw ArrayList type, so callers must cast elements to PaymentMethod themselves.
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
     * Takes a raw ArrayList, so the compiler will not check that its elements are PaymentMethod; a
     * list of another type fails only when its elements are cast.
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
