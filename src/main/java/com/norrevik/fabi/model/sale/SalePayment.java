/*
 * Represents one payment towards a sale: its method, amount, percentage-style fee and the store
 * context, all mapped by Gson. Both constructors take the currency and the brand and store ids
 * from App singletons. Whenever amount or paymentFee changes, setAmount and setPaymentFee
 * recompute paymentFeeAmount. Static helpers parse a JSON payment list, append a deposit payment
 * to a sale, and check a sale's payments against its total, trimming the deposit when the sale is
 * overpaid.
 */
package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentReceipt;
import com.norrevik.fabi.util.CurrencyFormat;
import app.config.SessionInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class SalePayment implements Serializable {
    @SerializedName("pay_type") private String payType;
    @SerializedName("tran_id_of_partner")private String tranIdOfPartner;
    @SerializedName("store_id") private String storeId;
    @SerializedName("brand_id") private String brandId;
    @SerializedName("payment_method_id") private String paymentMethodId;
    @SerializedName("payment_method_name") private String paymentMethodName;
    @SerializedName("amount") private double amount;
    @SerializedName("trace_no") private String traceNo = "";
    @SerializedName("deposit_payment_id") private String depositPaymentId;
    @SerializedName("order_count") private int orderCount;
    @SerializedName("state_action_bill") private int stateActionBill = Sale.STATE_NONE;
    @SerializedName("payment_fee_amount") private double paymentFeeAmount;
    @SerializedName("payment_fee") private double paymentFee;
    @SerializedName("payment_fee_type") private int paymentFeeType = 0;
    @SerializedName("extra_data") private PaymentReceipt extraData;
    @SerializedName("currency") private String currency;

    /**
     * Taken from the third constructor argument. addDepositPayment passes the method's payment
     * type here.
     */
    private int index;

    /**
     * Gson uses this constructor, and any currency, brand_id or store_id present in the JSON then
     * overwrites the session values set here.
     */
    public SalePayment(){
        this.currency = App.getInstance().getPosData().getCurrency();

        SessionInfo config = App.getInstance().getPosConfig();
        this.brandId = config.getBrandId();
        this.storeId = config.getStoreId();
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setTranIdOfPartner(String tranIdOfPartner) {
        this.tranIdOfPartner = tranIdOfPartner;
    }

    public double getAmount() {
        return amount;
    }

    public String getDepositPaymentId() {
        return depositPaymentId;
    }

    public PaymentReceipt getExtraData() {
        return extraData;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public double getPaymentFee() {
        return paymentFee;
    }

    public double getPaymentFeeAmount() {
        return paymentFeeAmount;
    }

    public int getPaymentFeeType() {
        return paymentFeeType;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public int getIndex() {
        return index;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public String getTranIdOfPartner() {
        return tranIdOfPartner;
    }

    /**
     * Returns an empty list instead of throwing. For example, null input makes Gson return null,
     * addAll(null) then throws, and that exception is swallowed along with any parse error.
     */
    public static ArrayList<SalePayment> parsePaymentList(String paymentListJsonStr) {
        ArrayList<SalePayment> list = new ArrayList<>();
        try {
            Type typeList = new TypeToken<ArrayList<SalePayment>>() {
            }.getType();
            list.addAll( (Collection<SalePayment>) App.getInstance().getGson().fromJson(paymentListJsonStr, typeList));
        }catch (Exception e){}
        return list ;
    }

    /**
     * mlist is modified and must be a different object from sale.getSalePayments(). Clearing the
     * sale's list first would otherwise empty mlist too. The sale's payments are replaced by mlist
     * even when there is no deposit.
     */
    public static void addDepositPayment(Sale sale, ArrayList<SalePayment> mlist){
        if (sale.getDepositAmount() > 0) {
            PaymentMethod wallet = new PaymentMethod();
            wallet.setPaymentMethodId("DEPOSIT");
            wallet.setPaymentMethodName(App.getInstance().getStringRes(R.string.deposit_methold));
            SalePayment sp = new SalePayment(wallet, sale.getDepositAmount(), wallet.getPaymentType());
            if(TextUtils.isEmpty(sp.traceNo))  sp.traceNo = sale.tranId;
            sp.traceNo = "";
            sp.depositPaymentId = sale.getExtraData().getDepositPaymentId();

            // traceNo was cleared just above, so the deposit payment always ends up traced with
            // sale.tranId.
            if(TextUtils.isEmpty(sp.traceNo)) sp.traceNo = sale.tranId;
            mlist.add(sp);
        }

        sale.getSalePayments().clear();
        sale.getSalePayments().addAll(mlist);
    }

    /**
     * Clamps negative amounts to zero through setAmount, so their fee amounts are recomputed as
     * well. This happens even when the method then returns false. If several payments use DEPOSIT,
     * the last one is adjusted. An overpayment with no deposit returns true and changes nothing.
     */
    public static boolean balancePayments(Sale sale){
        double total = 0;
        SalePayment depositPayment = null;
        ArrayList<SalePayment>  salePayments = sale.getSalePayments();
        for (SalePayment sp :
                salePayments) {

            if("DEPOSIT".equals(sp.paymentMethodId))
                depositPayment = sp;

            if(sp.amount<0) {
                sp.setAmount(0);
            }

            total += sp.amount;
        }

        // Underpaid example: a sale total of 100 with payments of 60 and 30 gives 90, so the
        // method returns false.
        if(total < sale.totalAmount) return  false;

        // For overpayment with a deposit, the deposit amount is reduced by the excess, not below zero.
        // Example: sale total 100, cash 30 and deposit 90 give total 120, so the deposit becomes
        // 70, totalPaid 120 and remainingAmount 20.
        if(total> sale.totalAmount && depositPayment != null){
            depositPayment.setAmount(Math.max(0, depositPayment.amount - (total - sale.totalAmount)));
            sale.getExtraData().setMoneyReceived(total);
            sale.getExtraData().setExcessCash(total - sale.totalAmount);
        }
        return true;
    }
    /**
     * amount is assigned, and clamped at zero, before applyPaymentMethod runs, because
     * setPaymentFee computes the fee from the current amount. Example: amount 200 with a fee of
     * 0.02 gives paymentFeeAmount 4, after rounding to currency decimals.
     */
    public SalePayment(PaymentMethod paymentMethod, double amount, int index) {
        this.paymentMethodId = paymentMethod.getPaymentMethodId();
        this.paymentMethodName = paymentMethod.getPaymentMethodName();
        this.amount = amount;


        if(this.amount <0 ) this.amount = 0;

        this.index = index;
        this.currency = App.getInstance().getPosData().getCurrency();

        applyPaymentMethod(paymentMethod);

        SessionInfo config = App.getInstance().getPosConfig();
        this.brandId = config.getBrandId();
        this.storeId = config.getStoreId();
    }

    public void applyPaymentMethod(PaymentMethod paymentMethod){
        setPaymentFee(paymentMethod.getPaymentFeeExtra());
        paymentFeeType = paymentMethod.getPaymentFeeType();
    }

    /**
     * The fee amount is recomputed only when paymentFee is above zero. With a zero fee, any
     * earlier paymentFeeAmount stays in place. Example: amount 1000 with a fee of 0.015 gives 15.
     */
    public void setAmount(double amount) {
        this.amount = amount;
        if(paymentFee>0)
            this.paymentFeeAmount = CurrencyFormat.roundToCurrencyDecimals(amount*paymentFee);
    }

    public void setDepositPaymentId(String depositPaymentId) {
        this.depositPaymentId = depositPaymentId;
    }

    public void setExtraData(PaymentReceipt extraData) {
        this.extraData = extraData;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayType() {
        return payType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Unlike setAmount, this always recomputes paymentFeeAmount, so setting the fee to 0 resets
     * the fee amount to 0.
     */
    public void setPaymentFee(double paymentFee) {
        this.paymentFee = paymentFee;
        this.paymentFeeAmount = CurrencyFormat.roundToCurrencyDecimals(amount*paymentFee);
    }

    public void setPaymentFeeType(int paymentFeeType) {
        this.paymentFeeType = paymentFeeType;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public void setStateActionBill(int stateActionBill) {
        this.stateActionBill = stateActionBill;
    }
}
