/*
 * One payment line of a sale, serialized with Gson, carrying method, amount, currency, store ids
 * and a fee worked out from the amount. Both constructors take the currency from the App's
 * currency info and the brand and store ids from the session; the method-based one also clamps a
 * negative amount to 0 and copies fee rate and fee type from a PaymentMethod. setAmount and
 * setPaymentFee keep paymentFeeAmount in step with amount times rate. The static helpers act on a
 * Sale: applyDeposit adds a deposit line and replaces the sale's payments, and isPayValidPrice
 * checks that payments cover the total, trimming the deposit on overpayment.
 */
package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentExtraData;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.Logger;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.config.SessionInfo;

public class DmPayment
  implements Serializable
{
  @SerializedName("brand_id")private String brandId;
  @SerializedName("amount")private double amount;
  @SerializedName("currency")private String currency;
  @SerializedName("store_id")private String storeId;
  @SerializedName("payment_method_id")private String paymentMethodId;
  @SerializedName("pay_type")private String payType;
  @SerializedName("payment_method_name")private String paymentMethodName;
  /**
   * Without SerializedName, Gson still reads and writes this under its field name.
   */
  private int position;
  @SerializedName("order_count")private int orderCount;
  @SerializedName("extra_data")private PaymentExtraData extraData;
  @SerializedName("deposit_payment_id")private String depositPaymentId;
  /**
   * Empty rather than null by default.
   */
  @SerializedName("trace_no")private String traceNo = "";
  @SerializedName("payment_fee")private double paymentFee;
  @SerializedName("payment_fee_amount")private double paymentFeeAmount;
  @SerializedName("tran_id_of_partner")private String tranIdOfPartner;
  @SerializedName("state_action_bill")private int stateActionBill = Sale.DEFAULT_STATE_ACTION_BILL;
  @SerializedName("payment_fee_type")private int paymentFeeType = 0;

  /**
   * Gson runs this constructor when parsing, so currency, brand and store ids come from the local
   * session unless the JSON supplies them.
   */
  public DmPayment() { this.currency = App.getInstance().getCurrencyInfo().getCode();
    loadStoreInfo();
  }

  /**
   * Uses the App's shared Gson. Any failure is swallowed, including null text, where Gson returns
   * null and addAll throws, so bad input gives an empty list.
   */
  public static ArrayList listFromJson(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    try
    {
      Type localType = new TypeToken<List<DmPayment>>() {  }
      .getType();
      localArrayList.addAll((Collection)App.getInstance().getGson().fromJson(paramString, localType));
    }
    catch (Exception localException)
    {
    }
    return localArrayList;
  }

  private void loadStoreInfo() {
    SessionInfo localFeatureConfig = App.getInstance().getPosConfig();
    this.brandId = localFeatureConfig.getBrandId();
    this.storeId = localFeatureConfig.getStoreId();
  }

  /**
   * The passed list is changed in place: a deposit line is appended only when the deposit is
   * positive, then the list's contents replace the sale's payments in every case. When a deposit
   * is added, the sale's extraData must be non-null. Example: deposit 50 and payments [cash 30]
   * leave the sale with [cash 30, deposit 50].
   */
  public static void applyDeposit(Sale sale, ArrayList payments)
  {
    if (sale.getDepositAmount() > 0.0D)
    {
      PaymentMethod localPaymentMethod = new PaymentMethod();
      localPaymentMethod.setPaymentMethodId("DEPOSIT");
      localPaymentMethod.setPaymentMethodName(App.getInstance().getStringRes(R.string.deposit_methold));
      // The amount is above 0 here, so the constructor's clamp does not apply; the position comes
      // from the new PaymentMethod.
      DmPayment localDmPayment = new DmPayment(localPaymentMethod, sale.getDepositAmount(), localPaymentMethod.getPosition());
      if (TextUtils.isEmpty(""))
        localDmPayment.setTraceNo(sale.getTranId());
      localDmPayment.setTraceNo("");
      localDmPayment.setDepositPaymentId(sale.getExtraData().getDepositPaymentId());
      if (TextUtils.isEmpty(""))
        localDmPayment.setTraceNo(sale.getTranId());
      payments.add(localDmPayment);
    }
    sale.getSalePayments().clear();
    sale.getSalePayments().addAll(payments);
  }

  /**
   * Sums every payment after raising negative amounts to 0 in place, so calling it alters the
   * sale's payment lines. Example: total 100 with cash 60 returns false; total 100 with cash 100
   * returns true with nothing recorded.
   */
  public static boolean isPayValidPrice(Sale sale)
  {
    double d1 = 0.0D;
    DmPayment localDmPayment1 = null;
    ArrayList localArrayList = sale.getSalePayments();
    Iterator localIterator = localArrayList.iterator();
    DmPayment localDmPayment2;
    while (localIterator.hasNext()) {
      localDmPayment2 = (DmPayment)localIterator.next();
      // With more than one DEPOSIT line, the last one found is the one trimmed on overpayment.
      if ("DEPOSIT".equals(localDmPayment2.getPaymentMethodId())) {
        localDmPayment1 = localDmPayment2;
      }
      if (localDmPayment2.getAmount() < 0.0D) {
        localDmPayment2.setAmount(0.0D);
      }
      d1 += localDmPayment2.getAmount();
    }

    double d2 = sale.getTotalAmount();
    Logger.log("isPayValidPrice", "mCartPrice " + d1 + "/ " + d2);
    if (d1 < d2) {
      return false;
    }
    // On overpayment the deposit is reduced by the surplus (not below 0) and the surplus is recorded on the sale
    if ((d1 > d2) && (localDmPayment1 != null)) {
      // Example: total 100, cash 30 and deposit 90 sum to 120, so the deposit becomes 70,
      // customer amount 120 and change 20. An overpayment without a deposit passes with nothing
      // recorded.
      localDmPayment1.setAmount(Math.max(0.0D, localDmPayment1.getAmount() - (d1 - d2)));
      sale.getExtraData().setCustomerAmount(d1);
      sale.getExtraData().setChangeAmount(d1 - d2);
    }
    return true;
  }

  /**
   * The fee amount is recomputed at once, because setPaymentFee always calls recalcFee.
   */
  public void applyPaymentMethod(PaymentMethod paramPaymentMethod) {
    setPaymentFee(paramPaymentMethod.getPaymentFeeExtra());
    this.paymentFeeType = paramPaymentMethod.getPaymentFeeType();
  }

  /**
   * paymentFee is a rate. An amount of 200000 with a fee of 0.02 gives CurrencyFormat.roundToCurrencyDecimals(4000).
   */
  private void recalcFee() {
    this.paymentFeeAmount = CurrencyFormat.roundToCurrencyDecimals(this.amount * this.paymentFee);
  }

  public double getAmount() {
    return this.amount;
  }

  public String getDepositPaymentId() {
    return this.depositPaymentId;
  }

  public PaymentExtraData getExtraData() {
    return this.extraData;
  }

  public int getOrderCount() {
    return this.orderCount;
  }

  public double getPaymentFee() {
    return this.paymentFee;
  }

  public double getPaymentFeeAmount() {
    return this.paymentFeeAmount;
  }

  public int getPaymentFeeType() {
    return this.paymentFeeType;
  }

  public String getPaymentMethodId() {
    return this.paymentMethodId;
  }

  public String getPaymentMethodName() {
    return this.paymentMethodName;
  }

  public int getPosition() {
    return this.position;
  }

  public String getTraceNo() {
    return this.traceNo;
  }

  public String getTranIdOfPartner() {
    return this.tranIdOfPartner;
  }

  /**
   * With a rate of 0 or below the fee amount is not recomputed, so it keeps its earlier value.
   */
  public void setAmount(double paramDouble)
  {
    this.amount = paramDouble;
    if (this.paymentFee > 0.0D)
      recalcFee();
  }

  public void setDepositPaymentId(String depositPaymentId)
  {
    this.depositPaymentId = depositPaymentId;
  }
  public void setExtraData(PaymentExtraData paramPaymentExtraData) {
    this.extraData = paramPaymentExtraData;
  }

  public void setOrderCount(int paramInt) {
    this.orderCount = paramInt;
  }

  public void setPayType(String paramString) {
    this.payType = paramString;
  }

  /**
   * Recomputes unconditionally, so setting a rate of 0 resets the fee amount to 0.
   */
  public void setPaymentFee(double paramDouble) {
    this.paymentFee = paramDouble;
    recalcFee();
  }

  public void setPaymentFeeType(int paramInt) {
    this.paymentFeeType = paramInt;
  }

  public void setPaymentMethodId(String paramString) {
    this.paymentMethodId = paramString;
  }

  public void setPaymentMethodName(String paramString) {
    this.paymentMethodName = paramString;
  }

  public void setStateActionBill(int paramInt) {
    this.stateActionBill = paramInt;
  }

  public void setTraceNo(String paramString) {
    this.traceNo = paramString;
  }

  public void setTranIdOfPartner(String paramString) {
    this.tranIdOfPartner = paramString;
  }

  /**
   * The amount is clamped before applyPaymentMethod runs, so the fee is worked out on the final
   * amount. Example: -5 becomes 0, giving a fee amount of 0 at any rate. The position comes from
   * the argument, not from the method.
   */
  public DmPayment(PaymentMethod paramPaymentMethod, double paramDouble, int paramInt)
  {
    this.paymentMethodId = paramPaymentMethod.getPaymentMethodId();
    this.paymentMethodName = paramPaymentMethod.getPaymentMethodName();
    this.amount = paramDouble;
    if (paramDouble < 0.0D)
      this.amount = 0.0D;
    this.position = paramInt;
    this.currency = App.getInstance().getCurrencyInfo().getCode();
    applyPaymentMethod(paramPaymentMethod);
    loadStoreInfo();
  }
}
