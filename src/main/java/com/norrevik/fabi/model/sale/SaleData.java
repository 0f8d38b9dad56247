/*
 * Holds the extra data of one sale, for JSON through Gson: customer and membership details,
 * deposits and payment methods, delivery and shipping, head counts, print counters, and partner
 * and voucher flags. Most flags are ints read as booleans by comparing with 1, and
 * notShowPartnerBill also has a case for 2. Several methods move state between two sales. copyFrom
 * overwrites most fields. copyDepositFrom fills in the deposit, and also the customer when this
 * sale has no phone. mergeFrom sums deposits and people counts when two sales are combined.
 * resetSaleData, resetPrintFields and clearDeliveryInfo each clear one group of fields, and the
 * fill... methods load customer data from member profiles.
 */
package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.foodbook.MemberInfo;
import com.norrevik.fabi.model.other.Member;
import com.norrevik.fabi.model.other.PointConfig;
import com.norrevik.fabi.model.store.Customer;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused"})
public class SaleData implements Serializable {
    @SerializedName("message_modify_table")
    private String modifyTableMessage = "";//"message modify table": "",
    @SerializedName("price_change_voucher")
    private boolean priceChangeVoucher = false; // có thay đổi bill khi vẫn còn voucher
    @SerializedName("message_merge_table")
    private String mergeTableMessage = "";//"message merge table": "",
    // The membership keys and Point are capitalised, unlike the other keys; Gson matches keys
    // exactly, so the case must stay as it is.
    @SerializedName("Membership_Type_Id")
    private String membershipTypeId = "";//"Membership_Type_Id": "",
    @SerializedName("Membership_Type_Name")
    private String membershipTypeName = "";//"Membership_Type_Name": "",
    @SerializedName("Point")
    private double point = 0;
    @SerializedName("customer_email")
    private String customerEmail = "";//"customer_email": "",
    @SerializedName("customer_birthday")
    private String customerBirthday = "";//"customer_birthday": "",
    @SerializedName("customer_name")
    private String customerName = "";//"customer_name": "",
    @SerializedName("customer_phone")
    private String customerPhone = "";//"customer_phone": "",
    @SerializedName("customer_address")
    private String customerAddress = "";//"customer_address": "",
    @SerializedName("money_received")
    private double moneyReceived = 0;// tien khach dua
    @SerializedName("excess_cash")
    private double excessCash = 0;//"excess_cash": "0",
    // Copied by copyPrintCounts and copyFrom, and set to zero by resetPrintFields.
    @SerializedName("number_print_check_list")
    private int checkListCount = 0;//"number_print_check_list": "0",
    // 0 means not yet set to setPrintPriceTempIfUnset, and resetPrintFields puts it back to 0.
    @SerializedName("print_price_temp")
    private int printPriceTemp = 0;//đã in tạm tính
    // Defaults to 1, and resetPrintFields restores 1 rather than 0.
    @SerializedName("is_print_bill")
    private int printBill = 1;//đã in hóa đơn thanh toán
    @SerializedName("partner_config")
    private int partnerConfig = 0;//danh dau là đơn hàng partner
    // Only markDelEdit changes it here, always to 1, and isDelEdit treats exactly 1 as true.
    @SerializedName("del_edit")
    private int delEdit = 0;
    @SerializedName("vat_option")
    private int vatOption = 0;

    @SerializedName("old_customer_id")
    private String oldCustomerId;//ID KHÁCH HÀNG CŨ
    // setCustomerPhoneAndId stores the phone here as well, so this can hold a phone number rather
    // than a member id.
    @SerializedName("customer_id")
    private String customerId;
    // After mergeFrom this may hold several ids joined by commas, and getDepositCashId returns an
    // empty string when it is null.
    @SerializedName("deposit_cash_id")
    private String depositCashId;//ID ds phieu tiền mặt
    @SerializedName("deposit_payment_id")
    private String depositPaymentId;//ID ds Phương thức thanh toán
    @SerializedName("deposit_payment_name")
    private String depositPaymentName;//Phương thức thanh toán
    // mergeFrom adds to it, and any value above 0 makes hasDepositOrPayment true.
    @SerializedName("deposit_amount")
    private double depositAmount;//tổng tiền đặt cọc
    @SerializedName("process_time")
    private long processTime;//thoi gian xu ly trong pos
    @SerializedName("note_deposit")
    private String depositNote;//ghi chu dat coc
    @SerializedName("status_deposit")
    private String depositStatus;//trang thai tt
    @SerializedName("item_buffet")
    private String itemBuffet;
    @SerializedName("ship_lat")
    private double shipLat; // vi do
    @SerializedName("ship_lng")
    private double shipLng;// kinh do
    @SerializedName("user_ship_phone")
    private String shipPhone;
    @SerializedName("user_ship_name")
    private String shipName;
    @SerializedName("ship_address")
    private String shipAddress;
    // clearDeliveryInfo leaves this field, shipPayer and cusNote unchanged.
    @SerializedName("ship_fee")
    protected double shipFee; // phi giao hang
    @SerializedName("delivery_partner")
    protected String deliveryPartner;// ten doi tac giao hang
    @SerializedName("service_type")
    protected String serviceType;// loai dich vu giao hang
    @SerializedName("ship_payer")
    protected String shipPayer;// nguoi tra phi (hay nguoi nhan tra)
    @SerializedName("delivery_voucher")
    protected String deliveryVoucher;// ma voucher giao hang
    @SerializedName("delivery_requests")
    protected String deliveryRequests;// ghi chu giao hang
    @SerializedName("cus_note")
    protected String cusNote;// ghi chu giao hang cho quán
    @SerializedName("voucher_run_partner")
    private String voucherRunPartner;//voucher
    @SerializedName("split_two_vat")
    private int splitTwoVat;//tách 2 vat trong hóa đơn
    @SerializedName("loyalty_config")
    private PointConfig loyaltyConfig; // cấu hình lcoj sử dụng _ tích điểm

    @SerializedName("call_voucher_partner")
    private int callVoucherPartner;// đã gọi voucher trên pos
    // isPartnerBillHidden reads 1 as hidden and isPartnerBillExcluded reads 2 as excluded; any
    // other value matches neither.
    @SerializedName("not_show_partner_bill")
    private int notShowPartnerBill;//khong hiển thị trên tờ hóa đơn


    // Comma-terminated list built by appendTimeServiceId, such as "7,9,", and null again after
    // clearTimeServiceIds.
    @SerializedName("id_time_service")
    private String timeServiceIds;// list id kêt quả tính tiền giờ
    @SerializedName("peo_child_count")
    private long childCount;// so nguoi be
    @SerializedName("peo_adult_count")
    private long adultCount;// so nguoi lon
    @SerializedName("peo_male_count")
    private long maleCount;// so nguoi nam
    @SerializedName("peo_female_count")
    private long femaleCount;// so nguoi nu
    @SerializedName("booking_code")
    private String bookingCode;// id booking
    @SerializedName("booking_wait_receive")
    private int bookingWaitReceive;
    // 0 means no cap in applyMktMax. Neither this field nor commMax is carried over by copyFrom.
    @SerializedName("mkt_max")
    private double mktMax; // muc tran marketing voucher
    // 0 means no cap in applyCommMax.
    @SerializedName("comm_max")
    private double commMax;// muc tran commission
    // recountPeople sets it to adults plus children, mergeFrom adds to it and setPeopleCount
    // writes it directly, so it can differ from the separate counts.
    @SerializedName("peo_count")
    private long peopleCount;
    @SerializedName("tip_amount")
    private double tipAmount;

    @SerializedName("voucher_log")
    private String voucherLog;

    @SerializedName("tag")
    private String tag;
    @SerializedName("promo_in_sale")
    private String promoInSale;
    @SerializedName("printer_from_pda")
    private String printerFromPda;
    @SerializedName("voucher_input")
    private String voucherInput;
    @SerializedName("payment_pda")
    private int paymentPda;
    @SerializedName("tran_no_partner")
    private String tranNoPartner;
    // resetSaleData sets this to 3, not 0.
    @SerializedName("split_from_sale")
    private int splitFromSale;
    @SerializedName("invoice_action_replace")
    private int invoiceActionReplace;
    @SerializedName("edit_payment_method")
    private int editPaymentMethod;
    @SerializedName("note")
    private String note;
    @SerializedName("discount_name")
    private String discountName;
    @SerializedName("commission_note")
    private String commissionNote;
    @SerializedName("company")
    private String company;
    @SerializedName("source")
    private String source;
    @SerializedName("source_code")
    private String sourceCode;
    @SerializedName("pickup_store_id")
    private String pickupStoreId;
    @SerializedName("device_version")
    private String deviceVersion;
    @SerializedName("delivery_time")
    private String deliveryTime;
    @SerializedName("shipper_name")
    private String shipperName;
    @SerializedName("shipper_phone")
    private String shipperPhone;
    @SerializedName("order_time")
    private long orderTime;
    @SerializedName("currency_type")
    private int currencyType;
    @SerializedName("current_store_only")
    private int currentStoreOnly;
    @SerializedName("is_cod")
    private int codFlag;
    @SerializedName("delivery_flag")
    private int deliveryFlag;
    @SerializedName("web_order")
    private int webOrder;
    @SerializedName("is_paid")
    private int paid;
    @SerializedName("is_confirmed")
    private int confirmed;
    @SerializedName("is_scheduled")
    private int scheduled;
    @SerializedName("is_synced")
    private int synced;
    @SerializedName("voucher_applied")
    private boolean voucherApplied;

    public final String getNote() { return note; }
    public final void setNote(String note) { this.note = note; }
    public final String getDiscountName() { return discountName; }
    public final void setDiscountName(String discountName) { this.discountName = discountName; }
    public final void setCommissionNote(String commissionNote) { this.commissionNote = commissionNote; }
    public final String getCompany() { return company; }
    public final void setCompany(String company) { this.company = company; }
    public final String getSource() { return source; }
    public final String getSourceCode() { return sourceCode; }
    public final String getPickupStoreId() { return pickupStoreId; }
    public final void setDeviceVersion(String deviceVersion) { this.deviceVersion = deviceVersion; }
    public final String getDeliveryTime() { return deliveryTime; }
    public final String getShipperName() { return shipperName; }
    public final String getShipperPhone() { return shipperPhone; }
    public final long getOrderTime() { return orderTime; }
    public final int getCurrencyType() { return currencyType; }
    public final int getCurrentStoreOnly() { return currentStoreOnly; }
    public final int getCodFlag() { return codFlag; }
    public final int getDeliveryFlag() { return deliveryFlag; }
    public final int getWebOrder() { return webOrder; }
    public final void setPaid(int paid) { this.paid = paid; }
    // This predicate and the three after it treat exactly 1 as true; any other int, such as 2 or
    // -1, reads as false.
    public final boolean isPaymentComplete() { return paid == 1; }
    public final boolean isConfirmed() { return confirmed == 1; }
    public final boolean isScheduled() { return scheduled == 1; }
    public final boolean isSynced() { return synced == 1; }
    public final void setSynced(int synced) { this.synced = synced; }
    public final void setVoucherApplied(boolean voucherApplied) { this.voucherApplied = voucherApplied; }


    // Clears head counts, the deposit amount and ids, and the customer id, name and phone, using
    // empty strings rather than null. It leaves processTime, depositNote, depositStatus, birthday,
    // membership, point, delivery and print fields as they are.
    public final void resetSaleData() {
        peopleCount = 0;
        adultCount = 0;
        childCount = 0;
        maleCount = 0;
        femaleCount = 0;
        depositAmount = 0;
        depositCashId = "";
        depositPaymentId = "";
        depositPaymentName = "";
        customerId = "";
        customerName = "";
        customerPhone = "";
        mergeTableMessage = "";
        splitFromSale = 3;
    }

    // Male and female counts are not included: 3 adults and 2 children give 5, whatever maleCount
    // and femaleCount hold.
    public final void recountPeople() {
        peopleCount = adultCount + childCount;
    }

    public final void setMembershipTypeName(String membershipTypeName) {
        this.membershipTypeName = membershipTypeName;
    }

    public final void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public final void setShipLat(double shipLat) {
        this.shipLat = shipLat;
    }

    // Returns an empty string in place of null, so callers can use the result without a null
    // check; getTag, getCustomerName and getDepositCashId do the same.
    public final String getModifyTableMessage() {
        if (TextUtils.isEmpty(modifyTableMessage)) return "";
        return modifyTableMessage;
    }

    public final void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public final void setShipLng(double shipLng) {
        this.shipLng = shipLng;
    }

    public final double getMoneyReceived() {
        return moneyReceived;
    }

    public final void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public final void setShipPayer(String shipPayer) {
        this.shipPayer = shipPayer;
    }

    public final String getDepositNote() {
        return depositNote;
    }

    // The phone also becomes the customer id. A later fill... call or setCustomerId replaces that
    // id.
    public final void setCustomerPhoneAndId(String customerPhone) {
        this.customerPhone = customerPhone;
        this.customerId = customerPhone;
    }

    public final void setDepositStatus(String depositStatus) {
        this.depositStatus = depositStatus;
    }

    public final int getCheckListCount() {
        return checkListCount;
    }

    public final void markDelEdit() {
        this.delEdit = 1;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getOldCustomerId() {
        return oldCustomerId;
    }

    public final void setDeliveryPartner(String deliveryPartner) {
        this.deliveryPartner = deliveryPartner;
    }

    public final void setTranNoPartner(String tranNoPartner) {
        this.tranNoPartner = tranNoPartner;
    }

    public final int getPartnerConfig() {
        return partnerConfig;
    }

    public final void setDeliveryRequests(String deliveryRequests) {
        this.deliveryRequests = deliveryRequests;
    }

    // Copies only the provisional-print and check-list counters; printBill and printerFromPda stay
    // as they are.
    public final void copyPrintCounts(SaleData src) {
        printPriceTemp = src.printPriceTemp;
        checkListCount = src.checkListCount;
    }

    public final void setExtraPayment(String extraPayment) {
        this.extraPayment = extraPayment;
    }

    // Raw JSON text, kept as a string and turned into a SaleWallet only by parseExtraPayment.
    @SerializedName("extra_payment")
    private String extraPayment;

    // Parses the stored text again on each call. It returns null when the text is null or empty,
    // or when Gson throws, in which case the stack trace is printed and the exception goes no
    // further, so callers must check for null.
    public final SaleWallet parseExtraPayment() {
        if (!TextUtils.isEmpty(this.extraPayment)) {
            try {
                return App.getInstance().getGson().fromJson(this.extraPayment, SaleWallet.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void setDeliveryVoucher(String deliveryVoucher) {
        this.deliveryVoucher = deliveryVoucher;
    }


    public final void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public final int getPaymentPda() {
        return paymentPda;
    }

    public final void setDepositAmount(double depositAmount) {
        this.depositAmount = depositAmount;
    }

    public final void setShipPhone(String shipPhone) {
        this.shipPhone = shipPhone;
    }

    public final long getAdultCount() {
        return adultCount;
    }

    public final void setDepositCashId(String depositCashId) {
        this.depositCashId = depositCashId;
    }

    public final void setVatOption(int vatOption) {
        this.vatOption = vatOption;
    }

    public final long getChildCount() {
        return childCount;
    }

    // Folds another sale into this one when the two are combined. If this sale has no deposit yet,
    // copyDepositFrom copies src's deposit and may also copy src's customer. Otherwise src's
    // deposit is added on only when src has one, and the customer is left as it is. adultCount and
    // childCount are not summed, so calling recountPeople afterwards replaces the summed
    // peopleCount.
    public final void mergeFrom(SaleData src) {
        if (!this.hasDepositOrPayment()) {
            this.copyDepositFrom(src);
        } else {
            // update deposit + payment method
            if (src.hasDepositOrPayment()) {
                // For example, a deposit of 100 here and 50 in src gives 150.
                this.depositAmount += src.depositAmount;
                if (!TextUtils.isEmpty(src.getDepositCashId())) {
                    // An empty cash id here takes src's id alone, and otherwise the two are
                    // joined: "A" and "B" become "A,B".
                    this.depositCashId = TextUtils.isEmpty(this.depositCashId) ? src.getDepositCashId() : this.depositCashId + "," + src.getDepositCashId();
                }
                if (!TextUtils.isEmpty(src.depositPaymentId)) {
                    // Appended to this side's value after a comma; the payment names below follow
                    // the same rule.
                    this.depositPaymentId += "," + src.depositPaymentId;
                }
                if (!TextUtils.isEmpty(src.depositPaymentName)) {
                    this.depositPaymentName += "," + src.depositPaymentName;
                }
                // Time and status are not combined; src's values replace this sale's, even when
                // src's are null.
                this.processTime = src.processTime;

                if (!TextUtils.isEmpty(src.depositNote)) {
                    this.depositNote = TextUtils.isEmpty(this.depositNote) ? src.depositNote : this.depositNote + "," + src.depositNote;
                }
                this.depositStatus = src.depositStatus;
            }
        }
        // Runs in both branches, even when neither sale has a deposit.
        peopleCount += src.peopleCount;
    }

    public final void setVoucherInput(String voucherInput) {
        this.voucherInput = voucherInput;
    }

    public final long getPeopleCount() {
        return peopleCount;
    }

    public final void setDepositPaymentId(String depositPaymentId) {
        this.depositPaymentId = depositPaymentId;
    }

    public final void setVoucherLog(String voucherLog) {
        this.voucherLog = voucherLog;
    }

    public final long getFemaleCount() {
        return femaleCount;
    }

    public final void setDepositPaymentName(String depositPaymentName) {
        this.depositPaymentName = depositPaymentName;
    }

    public final void setVoucherRunPartner(String voucherRunPartner) {
        this.voucherRunPartner = voucherRunPartner;
    }

    public final long getMaleCount() {
        return maleCount;
    }

    public final void setEditPaymentMethod(int editPaymentMethod) {
        this.editPaymentMethod = editPaymentMethod;
    }

    // The two blocks are independent. Deposit fields are copied only when src has a deposit,
    // amount or id, and the customer is copied whenever this sale has no phone, whether or not a
    // deposit was copied.
    public final void copyDepositFrom(SaleData src) {
        if (src.hasDepositOrPayment()) {
            this.depositAmount = src.depositAmount;
            this.depositCashId = src.getDepositCashId();
            this.depositPaymentId = src.depositPaymentId;
            this.depositPaymentName = src.depositPaymentName;
            this.processTime = src.processTime;
            this.depositNote = src.depositNote;
            this.depositStatus = src.depositStatus;
        }
        // A phone already set here protects the whole customer identity, name and id included,
        // from being overwritten.
        if (TextUtils.isEmpty(customerPhone)) {
            // getCustomerName turns null into an empty string, so the name copied is never null.
            this.customerName = src.getCustomerName();// sử dung ham nay thay vi dung this.customerName = src.customerName;
            this.customerPhone = src.customerPhone;
            this.customerId = src.customerId;
        }
    }

    public final double getPoint() {
        return point;
    }

    public final void setExcessCash(double excessCash) {
        this.excessCash = excessCash;
    }

    public final String getPrinterFromPda() {
        return printerFromPda;
    }

    public final String getPromoInSale() {
        return promoInSale;
    }

    // Overwrites every customer field without checking values, and profile must not be null,
    // unlike in fillFromFoodbookCustomer. customerId ends up as profile.getId(), because that
    // assignment comes last. Email is not touched.
    public final void fillFromCustomerProfile(Member profile) {
        this.customerBirthday = profile.getBirthday();
        this.customerName = profile.getDisplayName();
        this.customerPhone = profile.getPhone();
        this.customerId = this.customerPhone;
        this.customerId = profile.getId();
        this.customerAddress = profile.getAddress();
        this.membershipTypeId = profile.getMembershipTypeId();
        this.membershipTypeName = profile.getMembershipTypeName();
        this.point = profile.getPoint();
        this.loyaltyConfig = profile.getLoyaltyConfig();
    }

    public final long getProcessTime() {
        return processTime;
    }

    public final void setInvoiceActionReplace(int invoiceActionReplace) {
        this.invoiceActionReplace = invoiceActionReplace;
    }

    public final int getSplitFromSale() {
        return splitFromSale;
    }

    public final void markCallVoucherPartner() {
        this.callVoucherPartner = 1;
    }

    public final String getServiceType() {
        return serviceType;
    }

    public final void setPrintBill(int printBill) {
        this.printBill = printBill;
    }

    public final String getShipAddress() {
        return shipAddress;
    }

    // Only the first nonzero value is kept: from 0, passing 2 stores 2, and a later 5 is ignored.
    // Passing 0 while unset leaves it unset.
    public final void setPrintPriceTempIfUnset(int printPriceTemp) {
        if (this.printPriceTemp == 0) {
            this.printPriceTemp = printPriceTemp;
        }
    }

    public final double getShipFee() {
        return shipFee;
    }

    public final void markSplitTwoVat() {
        this.splitTwoVat = 1;
    }

    public final double getShipLat() {
        return shipLat;
    }

    public final void setItemBuffet(String itemBuffet) {
        this.itemBuffet = itemBuffet;
    }

    public final double getShipLng() {
        return shipLng;
    }

    public final void setLoyaltyConfig(PointConfig loyaltyConfig) {
        this.loyaltyConfig = loyaltyConfig;
    }

    public final String getShipPayer() {
        return shipPayer;
    }

    // A null profile leaves every field unchanged. Unlike setCustomerPhoneAndId, the id comes from
    // the profile and not from the phone.
    public final void fillFromFoodbookCustomer(MemberInfo profile) {
        if (profile == null) return;
        this.customerId = profile.getId();
        this.customerName = profile.getMemberName();
        this.customerPhone = profile.getPhoneNumber();
        this.point = profile.getPoint();
        this.customerBirthday = profile.getBirthday();
        this.membershipTypeName = profile.getMembershipTypeName();
        this.membershipTypeId = profile.getMembershipTypeId();
        this.customerAddress = profile.getFullAddress();
        this.loyaltyConfig = profile.getLoyaltyConfig();
    }

    public final String getDepositStatus() {
        return depositStatus;
    }

    public final void setMembershipTypeId(String membershipTypeId) {
        this.membershipTypeId = membershipTypeId;
    }

    // Sets the delivery strings to empty and the coordinates to 0. The ship fee, payer and
    // customer note are kept.
    public final void clearDeliveryInfo() {
        shipAddress = "";
        shipLat = 0;
        shipLng = 0;
        shipName = "";
        shipPhone = "";
        deliveryPartner = "";
        serviceType = "";
        deliveryVoucher = "";
        deliveryRequests = "";
    }

    public final String getTag() {
        if (TextUtils.isEmpty(tag)) return "";
        return tag;
    }

    public final String getMembershipTypeName() {
        return membershipTypeName;
    }

    // Overwrites this sale with src field by field, nulls included, with no merging. Object fields
    // such as loyaltyConfig end up shared by reference between the two sales. paymentPda, mktMax,
    // commMax and every field from note through voucherApplied are not copied and keep this sale's
    // values.
    public final void copyFrom(SaleData src) {
        this.vatOption = src.vatOption;

        this.shipFee = src.shipFee;
        this.splitTwoVat = src.splitTwoVat;
        this.delEdit = src.delEdit;
        this.deliveryVoucher = src.deliveryVoucher;
        this.deliveryRequests = src.deliveryRequests;
        this.serviceType = src.serviceType;
        this.deliveryPartner = src.deliveryPartner;
        this.cusNote = src.cusNote;
        this.shipName = src.shipName;
        this.shipPhone = src.shipPhone;
        this.shipLng = src.shipLng;
        this.shipPayer = src.shipPayer;
        this.shipAddress = src.shipAddress;
        this.shipLat = src.shipLat;
        this.notShowPartnerBill = src.notShowPartnerBill;
        this.callVoucherPartner = src.callVoucherPartner;
        this.shipAddress = src.shipAddress;

        this.voucherRunPartner = src.voucherRunPartner;
        this.partnerConfig = src.partnerConfig;
        this.tranNoPartner = src.tranNoPartner;
        this.printBill = src.printBill;
        this.tag = src.tag;
        this.peopleCount = src.peopleCount;
        this.childCount = src.childCount;
        this.adultCount = src.adultCount;
        this.maleCount = src.maleCount;
        this.femaleCount = src.femaleCount;
        this.promoInSale = src.promoInSale;
        this.printPriceTemp = src.printPriceTemp;
        this.checkListCount = src.checkListCount;
        this.excessCash = src.excessCash;
        this.moneyReceived = src.moneyReceived;
        this.customerAddress = src.customerAddress;
        this.customerPhone = src.customerPhone;
        this.customerName = src.customerName;
        this.tipAmount = src.tipAmount;
        this.customerBirthday = src.customerBirthday;
        this.customerEmail = src.customerEmail;
        this.customerId = src.customerId;
        this.oldCustomerId = src.oldCustomerId;
        this.point = src.point;
        this.membershipTypeName = src.membershipTypeName;
        this.membershipTypeId = src.membershipTypeId;
        this.mergeTableMessage = src.mergeTableMessage;
        this.modifyTableMessage = src.modifyTableMessage;
        this.extraPayment = src.extraPayment;
        this.loyaltyConfig = src.loyaltyConfig;
        this.depositPaymentId = src.depositPaymentId;
        this.depositPaymentName = src.depositPaymentName;
        this.depositAmount = src.depositAmount;
        this.processTime = src.processTime;
        this.depositCashId = src.depositCashId;
        this.depositNote = src.depositNote;
        this.depositStatus = src.depositStatus;
        this.itemBuffet = src.itemBuffet;
        this.printerFromPda = src.printerFromPda;
        this.bookingCode = src.bookingCode;
        this.bookingWaitReceive = src.bookingWaitReceive;
        this.timeServiceIds = src.timeServiceIds;
        this.voucherLog = src.voucherLog;
        this.voucherInput = src.voucherInput;
        this.splitFromSale = src.splitFromSale;
        this.invoiceActionReplace = src.invoiceActionReplace;
        this.editPaymentMethod = src.editPaymentMethod;
        priceChangeVoucher = src.priceChangeVoucher;
    }

    public final String getTranNoPartner() {
        return tranNoPartner;
    }

    public final String getBookingCode() {
        return bookingCode;
    }

    public final void setMergeTableMessage(String mergeTableMessage) {
        this.mergeTableMessage = mergeTableMessage;
    }

    public final int getBookingWaitReceive() {
        return bookingWaitReceive;
    }

    public final void setModifyTableMessage(String modifyTableMessage) {
        this.modifyTableMessage = modifyTableMessage;
    }

    public final String getShipName() {
        return shipName;
    }

    public final void setMktMax(double mktMax) {
        this.mktMax = mktMax;
    }

    public final String getShipPhone() {
        return shipPhone;
    }

    // caps the amount at commMax when a limit is set
    public final double applyCommMax(double amount) {
        // With commMax 50, an amount of 80 gives 50, and amounts of 50 or 30 are returned as they
        // are. With commMax 0, every amount passes through unchanged.
        if (commMax == 0 || !(amount >= commMax)) return amount;
        return commMax;
    }

    public final void setMoneyReceived(double moneyReceived) {
        this.moneyReceived = moneyReceived;
    }

    public final String getCusNote() {
        return cusNote;
    }

    // caps the amount at mktMax when a limit is set
    public final double applyMktMax(double amount) {
        // With mktMax 20, an amount of 35 gives 20, and 12 gives 12. Because the test is a negated
        // >=, a NaN amount passes through.
        if (mktMax == 0 || !(amount >= mktMax)) return amount;
        return mktMax;
    }

    public final void setDepositNote(String depositNote) {
        this.depositNote = depositNote;
    }

    public final String getCustomerBirthday() {
        return customerBirthday;
    }

    public final String getCustomerAddress() {
        return customerAddress;
    }

    public final void setNotShowPartnerBill(int notShowPartnerBill) {
        this.notShowPartnerBill = notShowPartnerBill;
    }

    public final int getVatOption() {
        return vatOption;
    }

    public final String getCustomerId() {
        return customerId;
    }

    public final String getVoucherInput() {
        return voucherInput;
    }

    public final void setCheckListCount(int checkListCount) {
        this.checkListCount = checkListCount;
    }

    public final String getCustomerName() {
        if (TextUtils.isEmpty(customerName)) return "";
        return customerName;
    }

    public final String getVoucherLog() {
        return voucherLog;
    }

    public final void setOldCustomerId(String oldCustomerId) {
        this.oldCustomerId = oldCustomerId;
    }

    public final String getCustomerPhone() {
        return customerPhone;
    }

    public final String getVoucherRunPartner() {
        return voucherRunPartner;
    }

    public final void setPartnerConfig(int partnerConfig) {
        this.partnerConfig = partnerConfig;
    }

    public final String getDeliveryPartner() {
        return deliveryPartner;
    }

    // Every id gets a trailing comma, and a null list counts as empty: from null, "7" gives "7,",
    // then "9" gives "7,9,". Duplicates are not checked.
    public final void appendTimeServiceId(String serverId) {
        timeServiceIds = (timeServiceIds == null ? "" : timeServiceIds) + serverId + ",";
    }

    public final void markPaymentPda() {
        this.paymentPda = 1;
    }

    public final String getDeliveryRequests() {
        return deliveryRequests;
    }

    public final boolean isDelEdit() {
        return delEdit == 1;
    }

    public final void setAdultCount(long adultCount) {
        this.adultCount = adultCount;
    }

    public final String getDeliveryVoucher() {
        return deliveryVoucher;
    }

    // True when the amount is above 0 or either id is non-empty. The payment name alone does not
    // count, and a negative amount with no ids reads as no deposit.
    public final boolean hasDepositOrPayment() {
        return depositAmount > 0 || !TextUtils.isEmpty(getDepositCashId()) || !TextUtils.isEmpty(depositPaymentId);
    }

    public final void setChildCount(long childCount) {
        this.childCount = childCount;
    }

    public final double getDepositAmount() {
        return depositAmount;
    }

    // A null or empty list gives false; otherwise this is a plain substring search over the
    // comma-joined text built by appendTimeServiceId.
    public final boolean containsTimeServiceId(String timeService) {
        if (TextUtils.isEmpty(timeServiceIds)) return false;
        return timeServiceIds.contains(timeService);
    }

    public final void setPeopleCount(long peopleCount) {
        this.peopleCount = peopleCount;
    }

    public final String getDepositCashId() {
        if (TextUtils.isEmpty(depositCashId)) return "";
        return depositCashId;
    }

    // Reads 1 only; isPartnerBillExcluded below reads 2.
    public final boolean isPartnerBillHidden() {
        return notShowPartnerBill == 1;
    }

    public final boolean isPartnerBillExcluded() {
        return notShowPartnerBill == 2;
    }

    public final String getDepositPaymentId() {
        return depositPaymentId;
    }

    public final void setFemaleCount(long femaleCount) {
        this.femaleCount = femaleCount;
    }

    public final String getDepositPaymentName() {
        return depositPaymentName;
    }

    public final boolean isPriceChangeVoucher() {
        return priceChangeVoucher;
    }

    public final void setMaleCount(long maleCount) {
        this.maleCount = maleCount;
    }

    // Returns null when both the id and the phone are empty. Otherwise it builds a new Customer
    // from the name, id, phone, birthday, address, membership and point; email and loyaltyConfig
    // are not carried over.
    public final Customer toStoreCustomer() {
        if (TextUtils.isEmpty(customerId) && TextUtils.isEmpty(customerPhone)) {
            return null;
        }
        Customer customer = new Customer();
        customer.setName(this.customerName);
        customer.setId(this.customerId);
        customer.setPhone(this.customerPhone);
        customer.setBirthday(this.customerBirthday);
        customer.setAddress(customerAddress);
        customer.setMembershipTypeName(membershipTypeName);
        customer.setMembershipTypeId(this.membershipTypeId);
        customer.setPoint(this.point);
        return customer;
    }

    public final boolean isSplitTwoVatSet() {
        return splitTwoVat == 1;
    }

    public final void setPoint(double point) {
        this.point = point;
    }

    public final double getExcessCash() {
        return excessCash;
    }

    public final void setPriceChangeVoucher(boolean priceChangeVoucher) {
        this.priceChangeVoucher = priceChangeVoucher;
    }

    public final int getInvoiceActionReplace() {
        return invoiceActionReplace;
    }


    // Resets to null rather than "", which appendTimeServiceId treats as an empty list, so the
    // next id starts a fresh list.
    public final void clearTimeServiceIds() {
        this.timeServiceIds = null;
    }

    public final void setPrinterFromPda(String printerFromPda) {
        this.printerFromPda = printerFromPda;
    }

    public final int getCallVoucherPartner() {
        return callVoucherPartner;
    }


    // Puts the print state back to its defaults, printBill 1 and both counters 0, and also clears
    // tranNoPartner.
    public final void resetPrintFields() {
        printBill = 1;
        printPriceTemp = 0;
        checkListCount = 0;
        printerFromPda = "";
        tranNoPartner = "";
    }

    public final void setPromoInSale(String promoInSale) {
        this.promoInSale = promoInSale;
    }

    public final int getPrintBill() {
        return printBill;
    }

    public final void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    public final void setProcessTime(long processTime) {
        this.processTime = processTime;
    }

    public final int getPrintPriceTemp() {
        return printPriceTemp;
    }

    public final void setBookingWaitReceive(int bookingWaitReceive) {
        this.bookingWaitReceive = bookingWaitReceive;
    }

    public final void setSplitFromSale(int splitFromSale) {
        this.splitFromSale = splitFromSale;
    }

    public final String getItemBuffet() {
        return itemBuffet;
    }

    public final void setCommMax(double commMax) {
        this.commMax = commMax;
    }

    public final void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public final PointConfig getLoyaltyConfig() {
        return loyaltyConfig;
    }

    public final void setCusNote(String cusNote) {
        this.cusNote = cusNote;
    }

    public final void setShipAddress(String shipAddress) {
        this.shipAddress = shipAddress;
    }

    public final String getMembershipTypeId() {
        return membershipTypeId;
    }

    public final void setCustomerBirthday(String customerBirthday) {
        this.customerBirthday = customerBirthday;
    }

    public final void setShipFee(double shipFee) {
        this.shipFee = shipFee;
    }
}
