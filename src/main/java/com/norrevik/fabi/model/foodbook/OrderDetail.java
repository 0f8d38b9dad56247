/*
 * Models one order as Gson fills it from the annotated JSON keys, with accessors and derived
 * values. The total methods rebuild an amount whenever the stored figure is zero, using the item
 * list, the voucher's used discount, the extra discount, shipping, VAT and service charge. The
 * service type, partner and voucher getters fall back to the deliveryPartnerInfo shipment when the
 * order's own string is empty. The is-predicates compare orderType, status, payment method or
 * integer flags against fixed values. The copy constructor makes a shallow copy of a subset of the
 * fields.
 */
package com.norrevik.fabi.model.foodbook;

import android.text.TextUtils;

import com.norrevik.fabi.model.delivery.AhamoveShipment;
import com.norrevik.fabi.model.other.MemberStats;
import com.norrevik.fabi.model.other.Voucher;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.annotations.SerializedName;

public class OrderDetail implements Serializable
{
  @SerializedName( "id" )
  private String orderId;
  /**
   * Starts as an empty list so the total methods can iterate without a null check. They use it
   * directly, so it must never be set to null.
   */
  @SerializedName( "order_data_item" )
  private ArrayList<OrderItem> orderDataItems = new ArrayList<>();
  @SerializedName( "delivery_partner_info" )
  private AhamoveShipment deliveryPartnerInfo;
  /**
   * Starts as "", but the JSON can still set it to null; getFoodbookCode turns null back into "".
   */
  @SerializedName( "foodbook_code" )
  private String foodbookCode = "";
  @SerializedName( "pr_coupon_log_idkey" )
  private String prCouponLogIdKey;
  @SerializedName( "pos_id" )
  private String posId;
  @SerializedName( "user_id" )
  private String userId;
  @SerializedName( "duration" )
  private int duration;
  @SerializedName( "user_phone" )
  private String userPhone;
  @SerializedName( "isFromFoodbook" )
  private int isFromFoodbook;
  @SerializedName( "status_payment_pos_mobile" )
  private int statusPaymentPosMobile = 0;
  @SerializedName( "isCallCenterConfirmed" )
  private int isCallCenterConfirmed;
  @SerializedName( "isCallCenterConfirmWithPos" )
  private int isCallCenterConfirmWithPos;
  @SerializedName( "isCallCheckAhamove" )
  private int isCallCheckAhamove;
  @SerializedName( "to_address" )
  private String toAddress;
  @SerializedName( "address_id" )
  private String addressId;
  @SerializedName( "username" )
  private String username;
  @SerializedName( "created_by" )
  private String createdBy;
  @SerializedName( "status" )
  private String status;
  @SerializedName( "ahamove_code" )
  private String ahamoveCode;
  @SerializedName( "supplier_id" )
  private String supplierId;
  @SerializedName( "supplier_name" )
  private String supplierName = "";
  @SerializedName( "shared_link" )
  private String sharedLink;
  @SerializedName( "distance" )
  private double distance;
  @SerializedName( "total_fee" )
  private double totalFee;
  @SerializedName( "note" )
  private String note = "";
  @SerializedName( "customer_note" )
  private String customerNote;
  @SerializedName( "updated_at" )
  private String updatedAt;
  @SerializedName( "created_at" )
  private String createdAt;
  @SerializedName( "ship_price_real" )
  private double shipPriceReal;
  /**
   * May be null after parsing; getMemberExtraInfo creates it on first read.
   */
  @SerializedName( "MemberExtraInfo" )
  private MemberStats memberExtraInfo;
  @SerializedName( "MemberInfo" )
  private MemberInfo memberInfo;
  @SerializedName( "voucher_log" )
  private Voucher voucherLog;
  @SerializedName( "source_fb_id" )
  private String sourceFbId;
  @SerializedName( "amount_total_item" )
  private double amountTotalItem;
  @SerializedName( "amount_driver_pay_mechant" )
  private double amountDriverPayMerchant;
  @SerializedName( "amount_partner_commission" )
  private double amountPartnerCommission;
  @SerializedName( "amount_partner_pay_merchant" )
  private double amountPartnerPayMerchant;
  @SerializedName( "commission_rate" )
  private double commissionRate;
  @SerializedName( "latitude" )
  private double latitude;
  @SerializedName( "longitude" )
  private double longitude;
  @SerializedName( "adapt_to_online" )
  private int adaptToOnline;
  /**
   * The total methods subtract this from the item subtotal. discountExtra, by contrast, only has a
   * getter and a setter.
   */
  @SerializedName( "discount_extra_amount" )
  private double discountExtraAmount;
  @SerializedName( "service_charge" )
  private double serviceCharge;
  @SerializedName( "service_charge_amount" )
  private double serviceChargeAmount;
  @SerializedName( "vat_tax_rate" )
  private double vatTaxRate;
  @SerializedName( "merchant_promo_amount" )
  private double merchantPromoAmount;
  @SerializedName( "partner_promo_amount" )
  private double partnerPromoAmount;
  @SerializedName( "discount_extra" )
  private double discountExtra;
  /**
   * Starts as a new PaymentInfo because the payment predicates and getPaymentMethodCode call into
   * it without a null check.
   */
  @SerializedName( "PaymentInfo" )
  private PaymentInfo paymentInfo = new PaymentInfo();
  @SerializedName( "amount" )
  private double amount;
  @SerializedName( "pos_parent" )
  private String posParent;
  @SerializedName( "is_tranfer_order" )
  private int isTranferOrder = 0;
  /**
   * The default 0 makes isCustomerPhoneHidden return true; any other value shows the phone.
   */
  @SerializedName( "show_customer_phone" )
  private int showCustomerPhone = 0;
  /**
   * The totals add this as a stored amount; vatTaxRate is not used to recompute it.
   */
  @SerializedName( "vat_tax_amount" )
  private double vatTaxAmount = 0.0;
  @SerializedName( "store_commission_value" )
  private double storeCommissionValue;
  @SerializedName( "store_discount_value" )
  private double storeDiscountValue;
  @SerializedName( "vat_buyer_info" )
  private BillingInfo vatBuyerInfo;
  @SerializedName( "editable" )
  private int editable = 0;
  /**
   * Defaults to "DELI", so an order parsed without this key counts as a delivery order in
   * isDeliveryOrder.
   */
  @SerializedName( "order_type" )
  private String orderType = "DELI";
  @SerializedName( "grabfood_code" )
  private String grabfoodCode;
  @SerializedName( "partner_short_code" )
  private String partnerShortCode;
  @SerializedName( "total_amount" )
  private double totalAmount;
  @SerializedName( "ticket_date_ts" )
  private long ticketDateTs;
  @SerializedName( "service_type" )
  protected String serviceType;
  @SerializedName( "delivery_partner" )
  protected String deliveryPartner;
  @SerializedName( "delivery_voucher" )
  protected String deliveryVoucher;
  @SerializedName( "est_deli_partner" )
  private String estDeliPartner;
  @SerializedName( "est_deli_service" )
  private String estDeliService;
  @SerializedName( "table_name" )
  private String tableName;
  @SerializedName( "print_temporary" )
  private int printTemporary;
  @SerializedName( "tag_number" )
  private String tagNumber;
  @SerializedName( "timeHeader" )
  private String timeHeader;
  @SerializedName( "booking_info" )
  private BookingInfo bookingInfo;
  @SerializedName( "time_assigning" )
  private String timeAssigning;
  @SerializedName( "used_at_ts" )
  private long usedAtTs;
  @SerializedName( "type" )
  private String type;
  @SerializedName( "estimated_time_completed" )
  private String estimatedTimeCompleted;
  /**
   * isAutoConfirm treats only 1 as true, so the default 0 reads as false.
   */
  @SerializedName( "auto_confirm" )
  private int autoConfirm = 0;
  /**
   * Starts at 1, so the flag stays on unless setPrintBill(false) or the JSON sets 0.
   */
  @SerializedName( "is_print_bill" )
  private int isPrintBill = 1;
  /**
   * The is-predicates compare against literal strings equal to these values, not against the
   * constants. If a value changes, it must be changed in both places.
   */
  public static final String ORDER_TYPE_PICK = "PICK";
  public static final String ORDER_TYPE_DELI = "DELI";
  public static final String ORDER_TYPE_STORE = "STORE";
  public static final String ORDER_TYPE_TA = "TA";
  public static final String ORDER_TYPE_DELIAT = "DELIAT";
  public static final String DELIVERY_RECIPIENT = "RECIPIENT";
  public static final String DELIVERY_SENDER = "SENDER";

  /**
   * Must be declared because the copy constructor removes the implicit one. Gson uses it, so field
   * initializers such as the empty item list and the "DELI" order type take effect on parsed
   * orders.
   */
  public OrderDetail() {
  }

  public final MemberInfo getMemberInfo() {
    return this.memberInfo;
  }

  public final void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public final double getMerchantPromoAmount() {
    return this.merchantPromoAmount;
  }

  public final void setLongitude(double value) {
    this.longitude = value;
  }

  public final String getNote() {
    return this.note;
  }

  public final void setNote(String value) {
    this.note = value;
  }

  public final String getOrderType() {
    return this.orderType;
  }

  public final void setPosId(String value) {
    this.posId = value;
  }

  public final double getPartnerPromoAmount() {
    return this.partnerPromoAmount;
  }

  public final void setPosParent(String value) {
    this.posParent = value;
  }

  public final String getPartnerShortCode() {
    return this.partnerShortCode;
  }

  public final void setServiceCharge(double value) {
    this.serviceCharge = value;
  }

  /**
   * Returns whatever the shipment's getPayer reports, or null when deliveryPartnerInfo is absent.
   */
  public final String getDeliveryPartnerName() {
    AhamoveShipment shipment = this.deliveryPartnerInfo;
    String payer;
    if (shipment != null) {
      payer = shipment.getPayer();
    } else {
      payer = null;
    }

    return payer;
  }

  public final void setServiceChargeAmount(double value) {
    this.serviceChargeAmount = value;
  }

  public final int getPrintTemporary() {
    return this.printTemporary;
  }

  public final void setServiceType(String value) {
    this.serviceType = value;
  }

  public final double getServiceCharge() {
    return this.serviceCharge;
  }

  public final void setShipPriceReal(double value) {
    this.shipPriceReal = value;
  }

  public final double getServiceChargeAmount() {
    return this.serviceChargeAmount;
  }

  public final void setSourceFbId(String value) {
    this.sourceFbId = value;
  }

  /** Falls back to the delivery partner's service type when none is set on the order. */
  public final String getServiceType() {
    if (TextUtils.isEmpty((CharSequence)this.serviceType)) {
      AhamoveShipment shipment = this.deliveryPartnerInfo;
      if (shipment != null) {
        return shipment.getServiceType();
      }
    }
    // When serviceType is null or empty and there is no shipment, the stored null or empty value
    // is returned as is.
    return this.serviceType;
  }

  public final void setStatus(String value) {
    this.status = value;
  }

  public final double getShipPriceReal() {
    return this.shipPriceReal;
  }

  public final void setTableName(String value) {
    this.tableName = value;
  }

  public final String getSourceFbId() {
    return this.sourceFbId;
  }

  public final void setToAddress(String value) {
    this.toAddress = value;
  }

  public final String getStatus() {
    return this.status;
  }

  public final void setTotalAmount(double value) {
    this.totalAmount = value;
  }

  public final String getTableName() {
    return this.tableName;
  }

  public final void setUserId(String value) {
    this.userId = value;
  }

  public final String getTagNumber() {
    return this.tagNumber;
  }

  public final void setUserPhone(String value) {
    this.userPhone = value;
  }

  public final long getTicketDateTs() {
    return this.ticketDateTs;
  }

  public final void setUsername(String value) {
    this.username = value;
  }

  public final String getTimeAssigning() {
    return this.timeAssigning;
  }

  public final void setVatTaxAmount(double value) {
    this.vatTaxAmount = value;
  }

  /**
   * Passes the raw createdAt string to DateUtils.secondsUntil and returns its result unchanged;
   * nothing is converted here.
   */
  public final long getCreatedAtMillis() {
    return DateUtils.secondsUntil(this.createdAt);
  }

  public final void setVatTaxRate(double value) {
    this.vatTaxRate = value;
  }

  /**
   * Uses the same delegation as getCreatedAtMillis, applied to estimatedTimeCompleted.
   */
  public final long getEstimatedTimeCompletedMillis() {
    return DateUtils.secondsUntil(this.estimatedTimeCompleted);
  }

  public final void setVoucherLog(Voucher value) {
    this.voucherLog = value;
  }

  public final String getToAddress() {
    return this.toAddress;
  }

  /**
   * Stores the given list itself, so later changes the caller makes show up in the totals. Passing
   * null makes the totals throw.
   */
  public final void setOrderDataItems(ArrayList items) {
    this.orderDataItems = items;
  }

  public final long getUsedAtTs() {
    return this.usedAtTs;
  }

  public final void setPaymentInfo(PaymentInfo paymentInfo) {
    this.paymentInfo = paymentInfo;
  }

  public final String getUserPhone() {
    return this.userPhone;
  }

  public final String getUsername() {
    return this.username;
  }

  public final BillingInfo getVatBuyerInfo() {
    return this.vatBuyerInfo;
  }

  public final double getVatTaxRate() {
    return this.vatTaxRate;
  }

  /** Returns the stored total amount, or computes it from the items when it is zero. */
  public final double getPayableTotal() {
    // Only the else branch depends on the items, voucher and charges; a nonzero stored total
    // ignores later changes to them.
    double total = this.totalAmount;
    // A stored total of exactly 0.0 counts as unset, so an order whose real total is zero is
    // always recomputed.
    if (total != 0.0) {
      return total;
    } else {
      // From here on the figure matches getCalculatedTotal, so any change to the formula must be
      // made in both.
      double shipPriceReal = this.shipPriceReal;
      if (!(shipPriceReal > (double)0)) {
        shipPriceReal = 0.0;
      }
      Iterator<OrderItem> iterator = orderDataItems.iterator();
      double itemsTotal = 0.0;

      while(iterator.hasNext()) {
        OrderItem it = iterator.next();


        itemsTotal += it.getDiscountedAmount();

      }

      double subtotalExtract = itemsTotal;

      if (voucherLog != null) {
        subtotalExtract = itemsTotal - voucherLog.getUsedDiscountAmount();
      }

      double afterExtra = subtotalExtract - discountExtraAmount;
      if (afterExtra < 0.0) {
        afterExtra = 0.0;
      }

      double result = afterExtra + shipPriceReal + vatTaxAmount + serviceChargeAmount;
      return result;
    }
  }

  public final double getVatTaxAmount() {
    return this.vatTaxAmount;
  }


  /**
   * Sums each item's discounted amount, subtracts the voucher's used discount and
   * discountExtraAmount, and clamps the result at zero. It then adds shipping, VAT and service
   * charge, which the clamp never reduces. Example: items of 100 and 50 with a voucher of 20 and
   * an extra discount of 200 give 150-20-200 = -70, clamped to 0. With shipPriceReal -5 floored to
   * 0, VAT 10 and service charge 5, the total is 15.
   */
  public final double getCalculatedTotal() {
    double shipPriceReal = this.shipPriceReal;
    // Written as !(x > 0) so that negative values and NaN both become 0.
    if (!(shipPriceReal > (double)0)) {
      shipPriceReal = 0.0;
    }

    Iterator<OrderItem> iterator = orderDataItems.iterator();
    double itemsTotal = 0.0;

    while(iterator.hasNext()) {
      OrderItem it = iterator.next();


      itemsTotal += it.getDiscountedAmount();

    }

    double subtotalExtract = itemsTotal;

    // The voucher comes off before the extra discount, and the clamp below applies only after
    // both.
    if (voucherLog != null) {
      subtotalExtract = itemsTotal - voucherLog.getUsedDiscountAmount();
    }
    double afterExtra = subtotalExtract - discountExtraAmount;
    if (afterExtra < 0.0) {
      afterExtra = 0.0;
    }

    double total = afterExtra + shipPriceReal + vatTaxAmount + serviceChargeAmount;
    return total;
  }

  public final AhamoveShipment getDeliveryPartnerInfo() {
    return this.deliveryPartnerInfo;
  }

  /**
   * Returns amountTotalItem unless it is 0.0. In that case it sums the discounted item amounts
   * with no voucher, no extra discount and no clamping. resetAmountTotalItem forces this
   * recomputation.
   */
  public final double getAmountTotalItemComputed() {
    double amount = this.amountTotalItem;
    if (amount != 0.0) {
      return amount;
    } else {
      Iterator<OrderItem> iterator = orderDataItems.iterator();
      double sum = 0.0;

      while(iterator.hasNext()) {
        OrderItem element = iterator.next();
        sum += element.getDiscountedAmount();
      }

      return sum;
    }
  }

  public final Voucher getVoucherLog() {
    return this.voucherLog;
  }

  public final double getAmountPartnerCommission() {
    return this.amountPartnerCommission;
  }

  public final ArrayList<OrderItem> getOrderDataItems() {
    return this.orderDataItems;
  }

  public final double getAmountTotalItem() {
    return this.amountTotalItem;
  }

  public final PaymentInfo getPaymentInfo() {
    return this.paymentInfo;
  }

  public final String getCreatedAt() {
    return this.createdAt;
  }

  /**
   * Only the exact value 1 counts as auto-confirmed.
   */
  public final boolean isAutoConfirm() {
    boolean autoConfirmed;
    if (this.autoConfirm == 1) {
      autoConfirmed = true;
    } else {
      autoConfirmed = false;
    }

    return autoConfirmed;
  }

  public final String getCreatedBy() {
    return this.createdBy;
  }

  /**
   * The match is case-sensitive, and a null orderType matches none of the type predicates.
   */
  public final boolean isDeliveryOrder() {
    return "DELI".equals(this.orderType);
  }

  public final String getCustomerNote() {
    return this.customerNote;
  }

  /**
   * Matches "DELIAT" only; such an order is not counted by isDeliveryOrder.
   */
  public final boolean isDeliveryAtOrder() {
    return "DELIAT".equals(this.orderType);
  }

  /**
   * Falls back to the shipment's partner name only when deliveryPartner is null or empty; with no
   * shipment, the stored value is returned.
   */
  public final String getDeliveryPartner() {
    if (TextUtils.isEmpty((CharSequence)this.deliveryPartner)) {
      AhamoveShipment shipment = this.deliveryPartnerInfo;
      if (shipment != null) {
        return shipment.getPartnerName();
      }
    }
    return this.deliveryPartner;
  }

  /**
   * Only 0 hides the phone, and 0 is also the value when the key is missing.
   */
  public final boolean isCustomerPhoneHidden() {
    boolean hidden;
    if (this.showCustomerPhone == 0) {
      hidden = true;
    } else {
      hidden = false;
    }

    return hidden;
  }

  /**
   * Uses the same fallback rule as getDeliveryPartner, with the shipment's delivery voucher.
   */
  public final String getDeliveryVoucher() {
    if (TextUtils.isEmpty((CharSequence)this.deliveryVoucher)) {
      AhamoveShipment shipment = this.deliveryPartnerInfo;
      if (shipment != null) {
        return shipment.getDeliveryVoucher();
      }
    }
    return this.deliveryVoucher;
  }

  /**
   * True when sourceFbId equals one of five fixed id strings; a null id gives false.
   */
  public final boolean isHighPrioritySource() {
      return "10000167".equals(this.sourceFbId) || "10000232".equals(this.sourceFbId) ||
              "10000169".equals(this.sourceFbId) ||
              "10000262".equals(this.sourceFbId) ||
              "100100114".equals(this.sourceFbId);
  }

  /**
   * Returns zero when no voucher is attached, so callers need no null check.
   */
  public final double getVoucherAmount() {
    double voucherAmount;
    if (this.voucherLog != null) {
      voucherAmount = this.voucherLog.getUsedDiscountAmount();
    } else {
      voucherAmount = (double)0;
    }

    return voucherAmount;
  }

  /**
   * True only when the effective method equals PaymentInfo.MOMO_QR_TYPE.
   */
  public final boolean isPaymentPrimary() {
      return PaymentInfo.MOMO_QR_TYPE.equals(paymentInfo.getEffectivePaymentMethod());
  }

  public final double getDiscountExtra() {
    return this.discountExtra;
  }

  /**
   * False for PAYMENT_ON_DELIVERY_TYPE and COD_TYPE, and true for every other value, including a
   * null method, because equals on a constant returns false for null.
   */
  public final boolean isPaymentUnsettled() {
    return PaymentInfo.PAYMENT_ON_DELIVERY_TYPE.equals(paymentInfo.getEffectivePaymentMethod()) ? false :
            !PaymentInfo.COD_TYPE.equals(paymentInfo.getEffectivePaymentMethod());
  }

  public final double getDiscountExtraAmount() {
    return this.discountExtraAmount;
  }

  public final boolean isPickupOrder() {
    return "PICK".equals(this.orderType);
  }

  public final double getDistance() {
    return this.distance;
  }

  public final boolean isStoreOrder() {
    return "STORE".equals(this.orderType);
  }

  public final int getEditable() {
    return this.editable;
  }

  public final boolean isTakeAwayOrder() {
    return "TA".equals(this.orderType);
  }

  public final String getEstDeliPartner() {
    return this.estDeliPartner;
  }

  /**
   * True only when tableName is null or empty and tagNumber is not; a table name always makes this
   * false.
   */
  public final boolean isTableTagOnly() {
    if (!TextUtils.isEmpty((CharSequence)this.tableName)) {
      return false;
    } else {
      return !TextUtils.isEmpty((CharSequence)this.tagNumber);
    }
  }

  public final String getEstDeliService() {
    return this.estDeliService;
  }

  /**
   * Returns the value read from the "ahamove_code" key.
   */
  public final String getShipCode() {
    return this.ahamoveCode;
  }

  /**
   * Any of the four terminal status strings counts as finished; WAIT_CONFIRM and null do not.
   */
  public final boolean isFinished() {
    return "COMPLETED".equals(this.status) || "CANCELLED".equals(this.status)
        || "FAILED".equals(this.status) || "USER_CANCELLED".equals(this.status);
  }

  /**
   * Exact match on "WAIT_CONFIRM"; such an order is not finished.
   */
  public final boolean isWaitingConfirm() {
    return "WAIT_CONFIRM".equals(this.status);
  }

  public final String getEstimatedTimeCompleted() {
    return this.estimatedTimeCompleted;
  }

  public final void setAmount(double amount) {
    this.amount = amount;
  }

  /**
   * Only null becomes "", and an empty string is returned as is. getOrderId differs, because it
   * also turns an empty string into "".
   */
  public final String getFoodbookCode() {
    String result;
    if (this.foodbookCode == null) {
      result = "";
    } else {
      result = foodbookCode;
    }

    return result;
  }

  /**
   * Zeroes the stored item total so the next getAmountTotalItemComputed call sums the items again.
   */
  public final void resetAmountTotalItem() {
    this.amountTotalItem = 0.0;
  }

  /**
   * Returns the same effective method that the payment predicates test.
   */
  public final String getPaymentMethodCode() {
    return paymentInfo.getEffectivePaymentMethod();
  }

  /**
   * Marks the order as created by the POS by storing a fixed creator string.
   */
  public final void setCreatedByPos() {
    this.createdBy = "FABi_POS";
  }

  public final String getGrabfoodCode() {
    return this.grabfoodCode;
  }

  public final void setDeliveryPartner(String value) {
    this.deliveryPartner = value;
  }

  /**
   * Turns both null and empty into "", so callers never see null.
   */
  public final String getOrderId() {
    String result;
    if (TextUtils.isEmpty((CharSequence)orderId)) {
      result = "";
    } else {
      result = this.orderId;
    }

    return result;
  }

  public final void setDeliveryVoucher(String value) {
    this.deliveryVoucher = value;
  }

  /**
   * Returns the raw flag; setPrintBill stores 1 for true and 0 for false.
   */
  public final int getPrintBillFlag() {
    return this.isPrintBill;
  }

  public final void setDiscountExtra(double value) {
    this.discountExtra = value;
  }

  public final double getLatitude() {
    return this.latitude;
  }

  public final void setDiscountExtraAmount(double value) {
    this.discountExtraAmount = value;
  }

  public final double getLongitude() {
    return this.longitude;
  }

  public final void setFoodbookCode(String value) {
    this.foodbookCode = value;
  }

  /**
   * Creates and keeps an empty MemberStats on first read. This getter therefore changes the
   * object's state, and it never returns null.
   */
  public final MemberStats getMemberExtraInfo() {
    if (this.memberExtraInfo == null) {
      this.memberExtraInfo = new MemberStats();
    }

    return this.memberExtraInfo;
  }

  public final void setPrintBill(boolean printBill) {
    if (printBill) {
      this.isPrintBill = 1;
    } else {
      this.isPrintBill = 0;
    }

  }

  /**
   * Makes a shallow copy. The item list, shipment, member info, booking info, voucher and payment
   * info are shared with the source, so changing one order's items changes the other's.
   */
  public OrderDetail(OrderDetail orderDetail) {
    // getOrderId and getFoodbookCode turn null into "", so the copy never holds null in these two
    // fields.
    this.orderId = orderDetail.getOrderId();
    this.orderDataItems = orderDetail.orderDataItems;
    this.deliveryPartnerInfo = orderDetail.deliveryPartnerInfo;
    this.foodbookCode = orderDetail.getFoodbookCode();
    this.prCouponLogIdKey = orderDetail.prCouponLogIdKey;
    this.posId = orderDetail.posId;
    this.userId = orderDetail.userId;
    this.duration = orderDetail.duration;
    this.userPhone = orderDetail.userPhone;
    this.isFromFoodbook = orderDetail.isFromFoodbook;
    this.statusPaymentPosMobile = orderDetail.statusPaymentPosMobile;
    this.isCallCenterConfirmed = orderDetail.isCallCenterConfirmed;
    this.isCallCenterConfirmWithPos = orderDetail.isCallCenterConfirmWithPos;
    this.isCallCheckAhamove = orderDetail.isCallCheckAhamove;
    this.toAddress = orderDetail.toAddress;
    this.addressId = orderDetail.addressId;
    this.username = orderDetail.username;
    this.createdBy = orderDetail.createdBy;
    this.status = orderDetail.status;
    this.ahamoveCode = orderDetail.ahamoveCode;
    this.supplierId = orderDetail.supplierId;
    this.supplierName = orderDetail.supplierName;
    this.sharedLink = orderDetail.sharedLink;
    this.distance = orderDetail.distance;
    this.totalFee = orderDetail.totalFee;
    this.note = orderDetail.note;
    this.customerNote = orderDetail.customerNote;
    this.updatedAt = orderDetail.updatedAt;
    this.createdAt = orderDetail.createdAt;
    this.shipPriceReal = orderDetail.shipPriceReal;
    // Calling getMemberExtraInfo also creates the source's MemberStats when it was null, and both
    // orders then share that instance.
    this.memberExtraInfo = orderDetail.getMemberExtraInfo();
    this.memberInfo = orderDetail.memberInfo;
    this.bookingInfo = orderDetail.bookingInfo;
    this.voucherLog = orderDetail.voucherLog;
    this.sourceFbId = orderDetail.sourceFbId;
    this.amountTotalItem = orderDetail.amountTotalItem;
    this.amountDriverPayMerchant = orderDetail.amountDriverPayMerchant;
    this.amountPartnerCommission = orderDetail.amountPartnerCommission;
    this.amountPartnerPayMerchant = orderDetail.amountPartnerPayMerchant;
    this.latitude = orderDetail.latitude;
    this.longitude = orderDetail.longitude;
    this.adaptToOnline = orderDetail.adaptToOnline;
    this.discountExtraAmount = orderDetail.discountExtraAmount;
    this.serviceCharge = orderDetail.serviceCharge;
    this.vatTaxRate = orderDetail.vatTaxRate;
    this.discountExtra = orderDetail.discountExtra;
    this.paymentInfo = orderDetail.paymentInfo;
    this.amount = orderDetail.amount;
    this.totalAmount = orderDetail.totalAmount;
    this.isTranferOrder = orderDetail.isTranferOrder;
    this.showCustomerPhone = orderDetail.showCustomerPhone;
    // Fields not assigned here keep their declared defaults on the copy. These include orderType
    // ("DELI"), tableName, tagNumber and serviceType (null), vatTaxAmount and serviceChargeAmount
    // (0.0), and isPrintBill (1).
    this.editable = orderDetail.editable;
  }
}
