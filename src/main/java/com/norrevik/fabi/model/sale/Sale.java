/*
 * Holds one point-of-sale bill as a serializable record whose fields map to JSON keys through Gson
 * annotations. It carries header data, a tree of lines (each SaleDetail2 with SaleTopping toppings
 * that hold their own sub-toppings), payment lines and a SaleData extra block. New bills come from
 * create(), which stamps a fresh id, the current time and store defaults; copy() copies header
 * fields only, while the copying constructor also copies payments and lines. recalculateAll
 * derives the bill amounts from line amounts and bill-level rates in a fixed order, while
 * recalculateFromDetails instead sums amounts already stored on every node of the tree. Id changes
 * from appendEditSuffix, appendDeletionTag, resetTranIdToNow and setTranId are pushed to every
 * node by updateLineTranIds, and reverseSale turns the bill into a negated copy of itself.
 */
package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.paymentmethold.PosDeviceInfo;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.Customer;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.SaleIdUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import com.google.gson.annotations.SerializedName;
import app.config.SessionInfo;
import strings.StringUtils;
import text.TextJoiner;

/**
 * JSON keys come from the SerializedName annotations, not the field names, so renaming a field
 * leaves the JSON unchanged while editing an annotation changes the stored and sent format; for
 * example the field getStartHour is written as start_hour.
 */
public class Sale implements Serializable {

    /**
     * Values for stateActionBill; STATE_NONE is the field's initial value.
     */
    public static final int STATE_NEW = 2;
    public static final int STATE_ACTION_ONE = 1;
    public static final int STATE_NONE = 0;

    public static final String PAYMENT_PREPAID = "PREPAID";
    public static final String PAYMENT_POSTPAID_REQUIRED = "POSTPAID_PAYMENT_REQUIRED";
    public static final String HUB_TYPE = "HUB";

    public static int defaultCounter;
    /**
     * Unlike the constants above, these codes are non-final statics. isPostpaidLike compares
     * stateActionBill with STATE_EDITED and STATE_DELETED, and reverseSale writes STATE_DELETED to
     * the bill and to each payment line.
     */
    public static int STATE_EDITED = 1;
    public static int STATE_DELETED = 2;
    public static int STATE_PRINTED = 3;
    public static int STATE_PAID = 4;
    public static int STATE_CLOSED = 5;

    /**
     * Values for saleType and orderType; both fields start as TYPE_TAKE_AWAY, and isFoodbook and
     * isOrderTypeStore test saleType against these.
     */
    public static final String TYPE_OTS = "OTS";
    public static final String TYPE_TAKE_AWAY = "TA";
    public static final String TYPE_FOODBOOK = "FOODBOOK";

    // General information
    @SerializedName("tran_id")
    String tranId = "";

    /**
     * reverseSale sets it to the id the bill had before the "_DEL" id; createPayments uses it as
     * the trace number of its default COD line, and getOriginTranIdSuffix reads its last five
     * characters.
     */
    @SerializedName("origin_tran_id")
    private String originTranId = "";

    @SerializedName("tran_no")
    private String tranNo = "";

    @SerializedName("order_no")
    private String orderNo = "";

    /**
     * Hour of day from Calendar.HOUR_OF_DAY (0 to 23) at creation; read through getStartHourValue
     * and written through setStartHour.
     */
    @SerializedName("start_hour")
    private int getStartHour;

    @SerializedName("start_minute")
    private int startMinute;

    @SerializedName("end_hour")
    private int endHour;

    @SerializedName("end_minute")
    private int endMinute;

    /**
     * Both timestamps default to construction time; create() overwrites them with one shared clock
     * reading so the two match exactly.
     */
    @SerializedName("start_date")
    private long startDate = System.currentTimeMillis();

    @SerializedName("tran_date")
    private long tranDate = System.currentTimeMillis();

    @SerializedName("version_app")
    private String versionApp;

    @SerializedName("sale_updated_at")
    private long updatedAt = System.currentTimeMillis();

    @SerializedName("sale_note")
    private String saleNote = "";

    /**
     * Default only; loadStoreDefaults replaces it with the store's currency.
     */
    @SerializedName("currency")
    private String currency = "VND";

    @SerializedName("sale_type")
    private String saleType = TYPE_TAKE_AWAY;

    @SerializedName("ship_fee_name")
    private String shipFeeName;

    /**
     * Besides real fees, -1 is handled specially: getFormattedShipFee shows a separate string for
     * it, and getNetAmount treats it, like any negative, as 0 when totals are built.
     */
    @SerializedName("ship_fee_amount")
    double shipFeeAmount = 0;

    // sale detail
    @SerializedName("sale_detail")
    ArrayList<SaleDetail2> saleDetails = new ArrayList<>();

    // payment methold
    @SerializedName("sale_payment_method")
    private ArrayList<SalePayment> salePayments = new ArrayList<>();

    @SerializedName("foodbook_order_id")
    private String foodbookOrderId = "";

    @SerializedName("defer_online_edit_code")
    private String deferOnlineEditCode = null;

    @SerializedName("employee_id")
    private String employeeId;

    @SerializedName("source_fb_id")
    private String sourceFbId = "0";

    @SerializedName("employee_name")
    private String employeeName;

    @SerializedName("order_type")
    private String orderType = TYPE_TAKE_AWAY;

    /**
     * Final payable amount, rebuilt from scratch by recalculateAll or recalculateFromDetails;
     * setTotalAmount bypasses both.
     */
    @SerializedName("total_amount")
    double totalAmount = 0;

    @SerializedName("voucher_code")
    private String voucherCode = "";

    @SerializedName("voucher_name")
    private String voucherName = "";

    /**
     * A rate, not an amount: when positive, recalculateAll sets voucherAmount to this rate times
     * the summed line amounts, e.g. 0.1 × 200000 = 20000.
     */
    @SerializedName("voucher_extra")
    double voucherExtra = 0;

    @SerializedName("voucher_amount")
    double voucherAmount = 0;

    /**
     * Rate applied by recalculateAll to the total after VAT, floored at 0, to produce
     * commissionAmount.
     */
    @SerializedName("commission")
    double commission;

    @SerializedName("commission_amount")
    double commissionAmount;

    /**
     * Rate applied by recalculateAll to discountExtraAmount, floored at 0, to produce
     * partnerMarketingAmount; e.g. 0.5 × 20000 = 10000 before extraData.applyMktMax is applied.
     */
    @SerializedName("partner_marketing")
    double partnerMarketing;

    @SerializedName("partner_marketing_amount")
    double partnerMarketingAmount;

    /**
     * Share of voucherAmount actually used: recalculateAll limits it to what is left after
     * commission and deduct tax, while recalculateFromDetails sets it to the full summed voucher.
     */
    @SerializedName("voucher_amount_paid")
    double voucherAmountPaid = 0;

    @SerializedName("vat_tax_reverse_amount")
    double vatTaxReverseAmount = 0;

    /**
     * Bill VAT rate as a fraction: recalculateAll multiplies by it and calculateVatReverse divides
     * by vatExtra + 1.0, so 10% is held as 0.1.
     */
    @SerializedName("vat_extra")
    double vatExtra;

    @SerializedName("vat_amount")
    double vatAmount;

    @SerializedName("discount_vat_amount")
    double discountVatAmount;

    /**
     * Rate applied by recalculateAll to the running total minus discountVatAmount to produce
     * deductTaxAmount, which is later subtracted from totalAmount.
     */
    @SerializedName("deduct_tax_rate")
    double deductTaxRate;

    @SerializedName("deduct_tax_amount")
    double deductTaxAmount;

    /**
     * A fractional rate stored under the key discount_extra: when above 0, recalculateAll turns it
     * into discountExtraAmount = rate × item total. reverseSale overwrites it with the negated
     * discount amount instead.
     */
    @SerializedName("discount_extra")
    double discountExtraTotal = 0;

    @SerializedName("discount_extra_name")
    private String discountExtraName;

    @SerializedName("discount_extra_amount")
    double discountExtraAmount = 0;

    /**
     * Fixed discount amount: recalculateAll copies the percentage result here, and when no
     * percentage is set it cuts discountExtraAmount down to the item total if this exceeds it.
     */
    @SerializedName("discount_extra_amount_campaign")
    double discountExtraAmountCampaign = 0;

    /**
     * clearServiceCharge zeroes it together with its amount and name; isFreeOfCharge needs both it
     * and serviceChargeAmount to be zero.
     */
    @SerializedName("service_charge")
    double serviceCharge = 0;

    @SerializedName("service_charge_amount")
    double serviceChargeAmount = 0;

    @SerializedName("service_charge_name")
    private String serviceChargeName;

    // tổng không chiết khấu
    @SerializedName("amount_origin")
    double amountOrigin = 0;

    /**
     * Line discounts plus sumToppingCount, stored by calculateAmountDiscountDetail;
     * recalculateFromDetails instead sums discountAmount over every node.
     */
    @SerializedName("amount_discount_detail")
    double amountDiscountDetail;

    /**
     * Stored as a side effect of getAmountDiscountTotal; copyFrom fills it by calling that method
     * on the source.
     */
    @SerializedName("amount_discount_price")
    double amountDiscountPrice;

    /**
     * One of the STATE_ codes; setStateActionBill also refreshes updatedAt, while reverseSale
     * assigns it directly and refreshes updatedAt itself.
     */
    @SerializedName("state_action_bill")
    private int stateActionBill = STATE_NONE;

    @SerializedName("table_name")
    private String tableName;

    @SerializedName("area_name")
    private String areaName;

    @SerializedName("item_type_name")
    private String itemTypeName;

    @SerializedName("brand_id")
    private String brandId;

    @SerializedName("fb_store_id")
    private String fbStoreId;

    @SerializedName("company_id")
    private String companyId;

    @SerializedName("source_voucher")
    private String sourceVoucher;

    @SerializedName("source_deli")
    private String sourceDelivery;

    @SerializedName("table_id")
    private String tableId;

    @SerializedName("shift_id")
    private String shiftId;

    @SerializedName("item_type_id")
    private String itemTypeId;

    @SerializedName("area_id")
    private String areaId;

    @SerializedName("city_uid")
    private String cityUid;

    @SerializedName("store_uid")
    private String storeUid;

    @SerializedName("brand_uid")
    private String brandUid;

    @SerializedName("company_uid")
    private String companyUid;

    @SerializedName("pos_uid")
    private String posUid;

    /**
     * Starts non-null, but setExtraData and setExtraDataFromJson can leave it null; getExtraData,
     * getStoreCustomer, getOrderTime, hasCodPayment and reverseSale check for that, while the
     * other accessors read the field directly.
     */
    @SerializedName("extra_data")
    SaleData extraData = new SaleData();

    @SerializedName("device_code")
    private String deviceCode;

    @SerializedName("is_export_vat")
    private boolean exportVat;

    @SerializedName("last_size")
    private int lastSize;

    @SerializedName("last_rev_local")
    private long lastRevLocal;

    /**
     * A value of 1 makes isPrinted true; 0 together with a table id makes isTableNotEdited true.
     */
    @SerializedName("is_edited")
    private int isEdited = 0;

    @SerializedName("stt_order")
    private int sttOrder = 0;

    /**
     * May be null; hasExtraSaleData checks that first. copyFrom assigns the source's object, and
     * resetExtraSaleData replaces it with a fresh empty one.
     */
    @SerializedName("extra_sale")
    private SaleVatInvoice extraSale;

    @SerializedName("merge_table_id")
    private String mergeTableId = "";

    /**
     * Two codes are read: 1 makes isPrintedTwice true and 2 makes isOrderTypeTakeAway true.
     */
    @SerializedName("re_print_new")
    private int rePrintNew = 0;

    @SerializedName("sale_by_source_payment_status")
    private String sourcePaymentStatus = PAYMENT_PREPAID;

    @SerializedName("last_order")
    private long lastOrderTime = System.currentTimeMillis();

    /**
     * Written by calculateItemNotDone or setItemNotDone; it is not refreshed when lines change.
     */
    @SerializedName("item_not_done")
    private double itemNotDone;

    @SerializedName("enable_vat_pos")
    private int enableVatPos = 0;

    /**
     * isSyncVat reports 1 as true; resetExtraSaleData sets it back to 0.
     */
    @SerializedName("is_sync_vat")
    private int syncVatFlag = 0;

    @SerializedName("rev_local")
    private long revLocal;

    /**
     * Private, so callers go through create(), copy() or the copying constructor; it only stamps
     * versionApp.
     */
    private Sale() {
        initVersion();
    }

    /**
     * Order matters: the id and timestamps are set first, then loadStoreDefaults overwrites
     * currency, order type and VAT fields from store data, and initVersion stamps versionApp
     * again.
     */
    public static Sale create() {
        Sale sale = new Sale();
        // The session config supplies the device code and the brand, store and company ids copied
        // onto the new bill.
        SessionInfo posConfig = App.getInstance().getPosConfig();
        sale.tranId = SaleIdUtil.newOrderId();
        // One clock reading is used for both dates so startDate equals tranDate.
        long currentTime = System.currentTimeMillis();
        sale.startDate = currentTime;
        sale.tranDate = currentTime;
        sale.deviceCode = posConfig.getDeviceCode();
        sale.brandId = posConfig.getBrandId();
        sale.fbStoreId = posConfig.getFbStoreId();
        sale.companyId = posConfig.getCompanyId();
        // Calendar.getInstance() uses the default time zone, so the hour and minute follow local
        // time while the two dates are epoch milliseconds.
        Calendar cal = Calendar.getInstance();
        sale.getStartHour = cal.get(Calendar.HOUR_OF_DAY);
        sale.startMinute = cal.get(Calendar.MINUTE);
        sale.loadStoreDefaults();
        sale.initVersion();

        return sale;
    }

    /**
     * copyFrom never touches saleDetails or salePayments, so the result has empty line and payment
     * lists; the copying constructor copies those as well.
     */
    public static Sale copy(Sale source) {
        Sale copy = new Sale();
        copy.copyFrom(source);
        return copy;
    }

    public final double getCommission() {
        return commission;
    }

    public final double getVatAmount() {
        return vatAmount;
    }

    public final String getShipperName() {
        return extraData.getShipperName();
    }

    // Builds the payment lines for the current total, split by the share of each given payment
    public final void createPayments(ArrayList payments) {
        // With no source payments, one COD line of type CASH covers the whole totalAmount and
        // reuses originTranId as its trace number.
        if (payments.isEmpty()) {
            SalePayment payment = new SalePayment();
            payment.setAmount(this.totalAmount);
            payment.setTraceNo(originTranId);
            payment.setPaymentMethodId("COD");
            payment.setPayType("CASH");
            salePayments.add(payment);
            return;
        }
        // A single source payment only lends its method, type and trace number; its own amount is
        // ignored and replaced by totalAmount.
        if (payments.size() == 1) {
            SalePayment source = (SalePayment) payments.get(0);
            SalePayment payment = new SalePayment();
            payment.setAmount(this.totalAmount);
            payment.setTraceNo(source.getTraceNo());
            payment.setPaymentMethodId(source.getPaymentMethodId());
            payment.setPayType(source.getPayType());
            salePayments.add(payment);
            return;
        }
        // Several sources split totalAmount in proportion to their amounts: sources of 100000 and
        // 50000 with a total of 120000 give 80000 and 40000. Each share is rounded on its own, so
        // the shares can differ from totalAmount by a rounding step, and if every source is 0 the
        // division yields NaN. New lines are appended to salePayments without clearing it.
        double paidTotal = 0.0;
        for (Object o : payments) {
            paidTotal += ((SalePayment) o).getAmount();
        }
        for (Object o : payments) {
            SalePayment source = (SalePayment) o;
            SalePayment payment = new SalePayment();
            double total = this.totalAmount;
            payment.setAmount(CurrencyFormat.roundToCurrencyDecimals(source.getAmount() / paidTotal * total));
            payment.setTraceNo(source.getTraceNo());
            payment.setPaymentMethodId(source.getPaymentMethodId());
            payment.setPayType(source.getPayType());
            salePayments.add(payment);
        }
    }

    public final void setOriginTranId(String originTranId) {
        this.originTranId = originTranId;
    }

    public final double getCommissionAmount() {
        return commissionAmount;
    }

    public final long getRevLocal() {
        return revLocal;
    }

    public final double getVoucherExtra() {
        return voucherExtra;
    }

    /**
     * Like clearPartnerCharges, but first takes the marketing amount back out of the fixed
     * discount when the discount covers it: with discountExtraAmount 30000, campaign 30000 and
     * marketing 10000, the percentage rate is cleared and the discount becomes 20000. When the
     * discount is smaller than the marketing amount it stays as it is.
     */
    public final void clearPartnerChargesAdjustDiscount() {
        commission = 0;
        commissionAmount = 0;
        deductTaxRate = 0;
        deductTaxAmount = 0;
        double discountAmount = this.discountExtraAmount;
        double marketingAmount = partnerMarketingAmount;
        if (discountAmount >= marketingAmount) {
            discountExtraTotal = 0;
            this.discountExtraAmount = discountExtraAmountCampaign - marketingAmount;
        }
        partnerMarketingAmount = 0;
        partnerMarketing = 0;
        // Totals are rebuilt before the payment lines are touched, so the new totalAmount is what
        // they are balanced against.
        recalculateAll();
        // A single payment line absorbs the whole new total, and the received cash is set to match
        // with no change due.
        if (salePayments.size() == 1) {
            salePayments.get(0).setAmount(totalAmount);
            extraData.setMoneyReceived(totalAmount);
            extraData.setExcessCash(0.0);
            return;
        }
        // With several lines only a COD line is adjusted: it gets the total minus every non-COD
        // line, e.g. a total of 150000 with a 100000 card line leaves 50000 on COD. If several
        // lines are COD, the last one found is adjusted and the others enter neither sum; with no
        // COD line nothing changes.
        SalePayment codPayment = null;
        double otherPaid = 0.0;
        for (SalePayment salePayment : salePayments) {
            if (!"COD".equals(salePayment.getPaymentMethodId())) {
                otherPaid += salePayment.getAmount();
                continue;
            }
            codPayment = salePayment;
        }
        if (codPayment != null) {
            codPayment.setAmount(totalAmount - otherPaid);
            extraData.setMoneyReceived(codPayment.getAmount());
            extraData.setExcessCash(0.0);
        }
    }

    public final void setPartnerMarketing(double partnerMarketing) {
        this.partnerMarketing = partnerMarketing;
    }

    public final String getCompanyId() {
        return companyId;
    }

    /**
     * Drops the last underscore-separated segment and then strips the EDT_ and ETA_ markers:
     * "EDT_X_1_DEL" splits into EDT, X, 1 and DEL, rejoins as "EDT_X_1" and returns "X_1". An id
     * without an underscore gives "".
     */
    public final String getBaseTranId() {
        String[] splitTranId = tranId.split("_");
        String baseTranId = "";
        try {
            for (int i = 0; i < splitTranId.length - 1; i++) {
                if (!TextUtils.isEmpty(baseTranId)) {
                    baseTranId = baseTranId + "_" + splitTranId[i];
                } else {
                    baseTranId = splitTranId[i];
                }
            }
            return baseTranId.replace("EDT_", "").replace("ETA_", "");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * A null or empty name is replaced by "" in the field itself, so later direct reads of
     * voucherName also see "".
     */
    public final String getVoucherName() {
        if (TextUtils.isEmpty(voucherName)) {
            voucherName = "";
        }
        return voucherName;
    }

    public final void clearMergeTableId() {
        mergeTableId = "";
    }

    /**
     * The value is rounded first and then passed through extraData.applyMktMax, so the stored
     * amount can differ from the argument.
     */
    public final void setPartnerMarketingAmount(double value) {
        partnerMarketingAmount = extraData.applyMktMax(CurrencyFormat.roundToCurrencyDecimals(value));
    }

    public final String getCompanyUid() {
        return companyUid;
    }

    /**
     * Builds a list of item ids from every line, topping and sub-topping in tree order, each
     * followed by a comma, and runs it through StringUtils.cutTail(1, 0, ...) before handing it to
     * setSkus. With no lines, setSkus is not called at all.
     */
    public final void fillSkus(PosDeviceInfo data) {
        if (saleDetails.isEmpty()) {
            return;
        }
        String skuIds = "";
        String skuNames = "";
        for (SaleDetail2 sale : saleDetails) {
            skuIds = TextJoiner.join(skuIds).append(sale.getItemIdOrEmpty()).append(",").toString();
            skuNames = TextJoiner.concat(skuNames, sale.itemName, ",");
            for (Object toppingObj : sale.getToppingsList()) {
                SaleTopping topping = (SaleTopping) toppingObj;
                skuIds = TextJoiner.join(skuIds).append(topping.getItemIdOrEmpty()).append(",").toString();
                skuNames = TextJoiner.concat(skuNames, topping.itemName, ",");
                for (Object attachObj : topping.getSubToppings()) {
                    SaleDetail saleTopping = (SaleTopping) attachObj;
                    skuIds = TextJoiner.join(skuIds).append(saleTopping.getItemIdOrEmpty()).append(",").toString();
                }
            }
        }
        String ids = StringUtils.cutTail(1, 0, skuIds);
        skuNames.substring(0, skuNames.length() - 1);
        data.setSkus(ids);
    }

    public final String getPromotionCode() {
        return extraData.getPromoInSale();
    }

    /**
     * Zeroes commission, partner marketing and deduct tax, rebuilds the totals, then rebalances
     * payments as clearPartnerChargesAdjustDiscount does: a lone line takes the whole total,
     * otherwise the COD line takes what the other lines leave.
     */
    public final void clearPartnerCharges() {
        commission = 0;
        commissionAmount = 0;
        partnerMarketingAmount = 0;
        partnerMarketing = 0;
        deductTaxRate = 0;
        deductTaxAmount = 0;
        recalculateAll();
        if (salePayments.size() == 1) {
            salePayments.get(0).setAmount(totalAmount);
            extraData.setMoneyReceived(totalAmount);
            extraData.setExcessCash(0.0);
            return;
        }
        SalePayment codPayment = null;
        double otherPaid = 0.0;
        for (SalePayment salePayment : salePayments) {
            if (!"COD".equals(salePayment.getPaymentMethodId())) {
                otherPaid += salePayment.getAmount();
                continue;
            }
            codPayment = salePayment;
        }
        if (codPayment != null) {
            codPayment.setAmount(totalAmount - otherPaid);
            extraData.setMoneyReceived(codPayment.getAmount());
            extraData.setExcessCash(0.0);
        }
    }

    /**
     * Both price and priceOrg are reset to the store item's take-away price for the current
     * sourceDelivery; lines whose item is not found keep their prices, toppings are not repriced,
     * and totals are not recalculated.
     */
    public final void updatePricesBySource() {
        for (SaleDetail2 sale : saleDetails) {
            ItemDetail item = App.getInstance().getPosStore().getItem(sale.getItemIdOrEmpty());
            if (item != null) {
                sale.price = item.getTakeAwayPriceBySource(sourceDelivery);
                sale.priceOrg = item.getTakeAwayPriceBySource(sourceDelivery);
            }
        }
    }

    /**
     * Only top-level lines count and negative quantities are skipped: quantities 2, 3 and -1 give
     * 5, while getQuantitySum gives 4.
     */
    public final double getTotalQuantity() {
        double total = 0;
        for (SaleDetail2 sale : saleDetails) {
            double quantity = sale.quantity;
            if (quantity < 0) continue;
            total += quantity;
        }
        return total;
    }

    public final String getSaleNote() {
        if (TextUtils.isEmpty(saleNote)) {
            return "";
        }
        return saleNote;
    }

    public final ArrayList<SaleDetail2> getSaleDetails() {
        return saleDetails;
    }

    /**
     * Clears commission, marketing and related extraData flags without recalculating, so
     * totalAmount still reflects the old amounts until recalculateAll runs.
     */
    public final void resetCommission() {
        commission = 0;
        partnerMarketing = 0;
        partnerMarketingAmount = 0;
        commissionAmount = 0;
        extraData.setCommissionNote("");
        extraData.setPaid(0);
        extraData.setNotShowPartnerBill(0);
    }

    public final void setVatExtra(double vatExtra) {
        this.vatExtra = vatExtra;
    }

    public final String getCurrency() {
        return currency;
    }

    public final ArrayList<SalePayment> getSalePayments() {
        return salePayments;
    }

    /**
     * Copies the bill id onto every line, topping and sub-topping. appendEditSuffix,
     * appendDeletionTag, resetTranIdToNow and setTranId call it, while setTranIdValue changes the
     * id without it.
     */
    public final void updateLineTranIds() {
        for (SaleDetail2 sale : saleDetails) {
            sale.tranId = tranId;
            for (Object toppingObj : sale.getToppingsList()) {
                SaleTopping topping = (SaleTopping) toppingObj;
                topping.tranId = tranId;
                for (Object attachObj : topping.getSubToppings()) {
                    ((SaleTopping) attachObj).tranId = tranId;
                }
            }
        }
    }

    public final void clearTranNo() {
        tranNo = "";
    }

    public final void setRePrintNew(int rePrintNew) {
        this.rePrintNew = rePrintNew;
    }

    public final double getDeductTaxAmount() {
        return deductTaxAmount;
    }

    public final String getSaleType() {
        return saleType;
    }

    /**
     * Overwrites currency and orderType and zeroes vatAmount; the bill VAT rate comes from the
     * store config when VAT is enabled and is 0 otherwise. The VAT option in extraData is copied
     * from the config in both cases.
     */
    public final void loadStoreDefaults() {
        StoreInfo info = App.getInstance().getPosData();
        StoreConfig storeConfig = info.getExtraData();
        this.currency = info.getCurrency();
        boolean vatEnabled = storeConfig.isVatEnabled();
        this.orderType = TYPE_TAKE_AWAY;
        this.vatAmount = 0.0;
        this.extraData.setVatOption(storeConfig.getSaleChangeVatEnable());
        if (vatEnabled) {
            this.vatExtra = storeConfig.getValueVatRate();
            return;
        }
        this.vatExtra = 0.0;
        this.vatAmount = 0.0;
    }

    /**
     * Zeroes the VAT rate on every node but leaves VAT amounts and bill totals as they are, then
     * appends ", Remove VAT" to the extraData note; an empty note becomes ", Remove VAT", and each
     * further call appends the marker again.
     */
    public final void removeVat() {
        for (SaleDetail2 saleDetail : saleDetails) {
            saleDetail.vatTaxRate = 0;

            for (Object toppingObj : saleDetail.getToppingsList()) {
                SaleTopping saleTopping = (SaleTopping) toppingObj;
                saleTopping.vatTaxRate = 0;

                for (Object attachObj : saleTopping.getSubToppings()) {
                    ((SaleTopping) attachObj).vatTaxRate = 0;
                }
            }
        }
        String currentNote = getExtraData().getNote();
        String note = TextUtils.isEmpty(currentNote) ? "" : currentNote;
        getExtraData().setNote(note + ", Remove VAT");
    }

    public final void setRevLocal(long revLocal) {
        this.revLocal = revLocal;
    }

    public final double getDeductTaxRate() {
        return deductTaxRate;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * versionApp comes from KeyboardUtils.getAppVersion for the running app.
     */
    public final void initVersion() {
        versionApp = KeyboardUtils.getAppVersion(App.getInstance());
    }

    /**
     * Replaces the invoice object, so a SaleVatInvoice shared through copyFrom is no longer
     * shared; the VAT sync flag and order sequence are reset along with it.
     */
    public final void resetExtraSaleData() {
        extraSale = new SaleVatInvoice();
        syncVatFlag = 0;
        sttOrder = 0;
        extraData.resetPrintFields();
    }

    public final void resetExtraDataInfo() {
        extraData.resetSaleData();
    }

    public final String getDeferOnlineEditCode() {
        return deferOnlineEditCode;
    }

    public final double getServiceCharge() {
        return serviceCharge;
    }

    /**
     * False for an empty source and for the one listed code, true for any other source; that code
     * is also what getSourceDeliveryCode returns for a table sale without a source.
     */
    public final boolean hasHubSource() {
        if (TextUtils.isEmpty(sourceDelivery)) {
            return false;
        }
        return !"10000172".equals(sourceDelivery);
    }

    /**
     * Picks the bill VAT rate in this order: modes one and two take the store rate; otherwise
     * item-level VAT takes the first positive rate among the lines, and only then among toppings
     * and sub-toppings. Nothing is recalculated, and when no positive rate is found vatExtra keeps
     * its value.
     */
    public final void applyVatFromStoreConfig() {
        StoreConfig storeConfig = PosHelper.storeConfig();
        extraData.setVatOption(storeConfig.getSaleChangeVatEnable());
        if ((storeConfig.isVatModeOne() || storeConfig.isVatModeTwo())) {
            vatExtra = storeConfig.getValueVatRate();
            return;
        }
        if (storeConfig.isItemVat()) {
            for (SaleDetail2 saleItem : saleDetails) {
                double itemVat = saleItem.vatTaxRate;
                if (itemVat > 0) {
                    vatExtra = itemVat;
                    return;
                }
            }
            for (SaleDetail2 saleItem : saleDetails) {
                for (Object toppingObj : saleItem.getToppingsList()) {
                    SaleTopping saleTopping = (SaleTopping) toppingObj;
                    double toppingVat = saleTopping.vatTaxRate;
                    if (toppingVat > 0) {
                        vatExtra = toppingVat;
                        return;
                    }
                    for (Object attachObj : saleTopping.getSubToppings()) {
                        double attachVat = ((SaleTopping) attachObj).vatTaxRate;
                        if (attachVat > 0) {
                            vatExtra = attachVat;
                            return;
                        }
                    }
                }
            }
        } else if (storeConfig.getSaleChangeVatEnable() == 0) {
            // Without item VAT and with VAT changes disabled, the rate and both VAT amounts are
            // zeroed on every node, while vatExtra itself is left unchanged.
            for (SaleDetail2 saleItem : saleDetails) {
                saleItem.vatTaxRate = 0;
                saleItem.vatTaxAmount = 0;
                saleItem.vatTaxReverseAmount = 0;
                for (Object toppingObj : saleItem.getToppingsList()) {
                    SaleTopping saleTopping = (SaleTopping) toppingObj;
                    saleTopping.vatTaxRate = 0;
                    saleTopping.vatTaxAmount = 0;
                    saleTopping.vatTaxReverseAmount = 0;
                    for (Object attachObj : saleTopping.getSubToppings()) {
                        SaleDetail saleAttach = (SaleTopping) attachObj;
                        saleAttach.vatTaxRate = 0;
                        saleAttach.vatTaxAmount = 0;
                        saleAttach.vatTaxReverseAmount = 0;
                    }
                }
            }
        }
    }

    /**
     * Records the current quantity of each top-level line as its printed quantity; toppings are
     * not touched.
     */
    public final void syncPrintedQuantities() {
        for (SaleDetail2 sale : saleDetails) {
            sale.quantityPrintTemp = sale.quantity;
        }
    }

    public final String getAddress() {
        return extraData.getShipAddress();
    }

    public final double getServiceChargeAmount() {
        return serviceChargeAmount;
    }

    /**
     * True only when stateActionBill equals STATE_DELETED or STATE_EDITED.
     */
    public final boolean isPostpaidLike() {
        int state = this.stateActionBill;
        return state == STATE_DELETED || state == STATE_EDITED;
    }

    public final void setAmountDiscountDetail(double amount) {
        amountDiscountDetail = amount;
    }

    // Turns this sale into its negated counterpart under a "_DEL" tran id
    public final void reverseSale() {
        // Discounts and promotions are reversed through SaleCalculator while the amounts still carry
        // their original sign. All negation happens after these calls.
        SaleCalculator.reverseDiscounts(this);
        SaleCalculator.reversePromotions(this);
        // originTranId keeps the pre-reversal id, and every node then takes the new id in the loop
        // below.
        this.originTranId = this.tranId;
        this.tranId = TextJoiner.concat(this.tranId, "_DEL");
        for (SaleDetail2 sale : saleDetails) {
            // sale
            sale.tranId = this.tranId;
            // onLoad runs on each node before its amount is negated, so the negation applies to
            // whatever value onLoad leaves in amount.
            sale.onLoad();
            sale.amount *= -1.0;
            sale.setQuantity(sale.quantity * -1.0);
            sale.priceOrg *= -1.0;
            sale.setDiscountAmount(sale.discountAmount * -1.0);
            sale.price *= -1.0;
            sale.vatTaxAmount *= -1.0;
            sale.vatTaxRate *= -1.0;
            // sumToppingAmounts is read here, before the topping loop below flips the toppings, so
            // it sums their original-sign amounts and the product carries the negated total.
            sale.amountAllTopping = sale.sumToppingAmounts() * -1.0;
            // discount
            sale.voucherAmount *= -1.0;
            sale.discountExtraAmount = sale.discountExtraAmount;
            sale.setServiceChargeAmount(sale.getServiceChargeAmount() * -1.0);
            sale.shipFeeAmount *= -1.0;
            // vat
            sale.vatTaxReverseAmount *= -1.0;

            // topping & attach
            for (Object toppingObj : sale.getToppingsList()) {
                SaleTopping topping = (SaleTopping) toppingObj;
                // sale
                topping.tranId = this.tranId;
                topping.vatTaxAmount *= -1.0;
                topping.vatTaxRate *= -1.0;
                topping.onLoad();
                topping.amount *= -1.0;
                topping.setQuantity(topping.quantity * -1.0);
                topping.priceOrg *= -1.0;
                topping.setDiscountAmount(topping.discountAmount * -1.0);
                topping.price *= -1.0;
                // Same ordering for sub-toppings: their amounts are summed before the inner loop
                // negates them.
                topping.amountAllTopping = topping.sumSubToppingAmounts() * -1.0;
                // discount topping
                topping.voucherAmount *= -1.0;
                topping.discountExtraAmount = topping.discountExtraAmount;
                topping.setServiceChargeAmount(topping.getServiceChargeAmount() * -1.0);
                topping.shipFeeAmount *= -1.0;
                // vat
                topping.vatTaxReverseAmount *= -1.0;

                for (Object attachObj : topping.getSubToppings()) {
                    SaleTopping saleDetail = (SaleTopping) attachObj;
                    // sale
                    saleDetail.tranId = this.tranId;
                    saleDetail.vatTaxAmount *= -1.0;
                    saleDetail.vatTaxRate *= -1.0;
                    saleDetail.onLoad();
                    saleDetail.amount *= -1.0;
                    saleDetail.setQuantity(saleDetail.quantity * -1.0);
                    saleDetail.priceOrg *= -1.0;
                    saleDetail.price *= -1.0;
                    saleDetail.setDiscountAmount(saleDetail.discountAmount * -1.0);
                    saleDetail.amountAllTopping = saleDetail.sumSubToppingAmounts() * -1.0;
                    // discount topping
                    saleDetail.voucherAmount *= -1.0;
                    saleDetail.discountExtraAmount = saleDetail.discountExtraAmount;
                    saleDetail.setServiceChargeAmount(saleDetail.getServiceChargeAmount() * -1.0);
                    saleDetail.shipFeeAmount *= -1.0;
                    // vat
                    saleDetail.vatTaxReverseAmount *= -1.0;
                }
            }
        }
        // amountService
        serviceCharge *= -1.0;
        serviceChargeAmount *= -1.0;
        // ship fee
        shipFeeAmount *= -1.0;
        voucherAmount *= -1.0;
        // Chained assignment: both fields get the negated amount, so a 20000 discount becomes
        // -20000 in discountExtraAmount and in discountExtraTotal, which then no longer holds a
        // rate.
        discountExtraAmount = discountExtraTotal = discountExtraAmount * -1.0;
        // amountOrigin
        amountOrigin *= -1.0;
        amountDiscountDetail *= -1.0;
        amountDiscountPrice *= -1.0;
        voucherAmountPaid *= -1.0;
        // Vat
        vatAmount *= -1.0;
        vatTaxReverseAmount *= -1.0;
        vatExtra *= -1.0;
        commission *= -1.0;
        commissionAmount *= -1.0;
        partnerMarketing *= -1.0;
        partnerMarketingAmount *= -1.0;
        deductTaxAmount *= -1.0;
        deductTaxRate *= -1.0;
        // The state is assigned directly rather than through setStateActionBill, so updatedAt is
        // refreshed on the next line.
        stateActionBill = STATE_DELETED;
        updatedAt = System.currentTimeMillis();
        SaleData data = extraData;
        // A set print flag is cleared on the reversed bill.
        if (data != null && data.getPrintBill() == 1) {
            extraData.setPrintBill(0);
        }
        // Every payment line is negated and marked STATE_DELETED along with the bill.
        for (SalePayment salePayment : salePayments) {
            salePayment.setAmount(salePayment.getAmount() * -1.0);
            salePayment.setStateActionBill(STATE_DELETED);
        }
        // totalAmount is negated last and not recalculated, so the reversed bill keeps its figures
        // with the sign flipped.
        totalAmount *= -1.0;
    }

    public final String getShipperPhone() {
        return extraData.getShipperPhone();
    }

    public final String getServiceChargeName() {
        if (TextUtils.isEmpty(serviceChargeName)) {
            return "";
        }
        return serviceChargeName;
    }

    public final boolean isExtraDataFlagOne() {
        return extraData.getDeliveryFlag() == 1;
    }

    public final void setAmountDiscountPrice(double retailPrice) {
        amountDiscountPrice = retailPrice;
    }

    public final void setSaleNote(String noteValue) {
        saleNote = KeyboardUtils.normalize(noteValue);
    }

    public final String getDeviceCode() {
        return deviceCode;
    }

    public final String getDeliveryTime() {
        return extraData.getDeliveryTime();
    }

    /**
     * False whenever vatAmount is positive; otherwise true only when some discount or voucher
     * amount is positive and the ship fee is positive too, e.g. a 5000 voucher with a 15000 ship
     * fee and no VAT.
     */
    public final boolean hasVoucherDiscount() {
        if (this.vatAmount > 0) return false;
        return (this.voucherAmount > 0
                || this.discountExtraAmount > 0
                || this.amountDiscountDetail > 0
                || this.amountDiscountPrice > 0) && this.shipFeeAmount > 0;
    }

    public final void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Stores the given list itself, unchecked, so later changes the caller makes to it show up in
     * this sale.
     */
    public final void setSalePayments(ArrayList payments) {
        this.salePayments = payments;
    }

    public final double getDiscountExtra() {
        return discountExtraTotal;
    }

    public final String getShiftId() {
        return shiftId;
    }

    /**
     * True when any payment line has the method id FABI_DEBT.
     */
    public final boolean hasDebtPayment() {
        for (SalePayment salePayment : this.salePayments) {
            if ("FABI_DEBT".equals(salePayment.getPaymentMethodId())) {
                return true;
            }
        }
        return false;
    }

    public final void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public final void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public final double getDiscountExtraAmount() {
        return discountExtraAmount;
    }

    /**
     * Ship fee floored at 0, so a -1 fee counts as zero in recalculateAll and in copyFrom.
     */
    public final double getNetAmount() {
        double fee = shipFeeAmount;
        if (fee < 0) {
            return 0;
        }
        return fee;
    }

    public final boolean hasDeferredEdit() {
        return !TextUtils.isEmpty(this.deferOnlineEditCode);
    }

    public final void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public final void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public final double getDiscountExtraAmountCampaign() {
        return discountExtraAmountCampaign;
    }

    public final String getShipFeeName() {
        return shipFeeName;
    }

    public final double getShipFeeAmount() {
        return shipFeeAmount;
    }

    /**
     * True only for orderType "DELIAT".
     */
    public final boolean isDeliveryAtApp() {
        if ("DELIAT".equals(this.orderType)) {
            return true;
        }
        return false;
    }

    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    /**
     * Rounded to currency decimals on every set.
     */
    public final void setServiceChargeAmount(double value) {
        serviceChargeAmount = CurrencyFormat.roundToCurrencyDecimals(value);
    }

    public final String getDiscountExtraName() {
        if (TextUtils.isEmpty(discountExtraName)) {
            return "";
        }
        return discountExtraName;
    }

    public final String getDeliveryNote() {
        return extraData.getDeliveryRequests();
    }

    /**
     * Evaluates as (no voucher code and voucherAmount > 0) or voucherExtra > 0, so a voucher rate
     * alone is enough.
     */
    public final boolean hasVoucherAmount() {
        return TextUtils.isEmpty(this.voucherCode) && this.voucherAmount > 0
                || this.voucherExtra > 0;
    }

    public final void resetPromotion() {
        extraData.setPromoInSale("");
    }

    public final void setServiceChargeName(String name) {
        serviceChargeName = KeyboardUtils.normalize(name);
    }

    public final double getDiscountVatAmount() {
        return discountVatAmount;
    }

    /**
     * Falls back to fixed codes when no source is set: one code without a table id, another with
     * one; a set source is returned unchanged.
     */
    public final String getSourceDeliveryCode() {
        if (TextUtils.isEmpty(sourceDelivery) && TextUtils.isEmpty(tableId)) {
            return "10000171";
        }
        if (TextUtils.isEmpty(sourceDelivery) && !TextUtils.isEmpty(tableId)) {
            return "10000172";
        }
        return sourceDelivery;
    }

    public final boolean isPrinted() {
        return this.isEdited == 1;
    }

    public final void setCityUid(String cityUid) {
        this.cityUid = cityUid;
    }

    public final void setShiftId(String id) {
        shiftId = id;
    }

    /**
     * Returns null when extraData has been set to null through setExtraData.
     */
    public final Customer getStoreCustomer() {
        SaleData data = extraData;
        if (data != null) {
            return data.toStoreCustomer();
        }
        return null;
    }

    public final String getSourceDeli() {
        return sourceDelivery;
    }

    /**
     * True when the line list is null or empty, false once any line exists.
     */
    public final boolean hasFirstItemDiscount() {
        ArrayList<SaleDetail2> list = this.saleDetails;
        if (list == null) {
            return true;
        }
        if (list.isEmpty()) {
            return true;
        }
        return false;
    }

    public final void setCommission(double commission) {
        this.commission = commission;
    }

    public final void setShipFeeAmount(double shipFeeAmount) {
        this.shipFeeAmount = shipFeeAmount;
    }

    public final String getEmployeeId() {
        return employeeId;
    }

    public final String getSourceFbIdValue() {
        return sourceFbId;
    }

    public final boolean isExportVat() {
        return exportVat;
    }

    /**
     * Rounds, then passes the value through extraData.applyCommMax before storing it.
     */
    public final void setCommissionAmount(double value) {
        this.commissionAmount = extraData.applyCommMax(CurrencyFormat.roundToCurrencyDecimals(value));
    }

    public final void setShipFeeName(String shipFeeName) {
        this.shipFeeName = KeyboardUtils.normalize(shipFeeName);
    }

    public final String getEmployeeNameOrEmpty() {
        if (TextUtils.isEmpty(employeeName)) {
            return "";
        }
        return employeeName;
    }

    public final String getSourcePaymentStatus() {
        return sourcePaymentStatus;
    }

    /**
     * True only when an invoice object exists and reports isBuyerComplete.
     */
    public final boolean hasExtraSaleData() {
        SaleVatInvoice detail = extraSale;
        if (detail == null) {
            return false;
        }
        if (detail.isBuyerComplete()) {
            return true;
        }
        return false;
    }

    public final void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public final void setNotShowPartnerBill(int value) {
        extraData.setNotShowPartnerBill(value);
    }

    public final int getEnableVatPosValue() {
        return enableVatPos;
    }

    public final String getSourceVoucher() {
        return sourceVoucher;
    }

    /**
     * Compares saleType only, not orderType.
     */
    public final boolean isFoodbook() {
        return TYPE_FOODBOOK.equals(saleType);
    }

    public final void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public final void setSourceDeli(String sourceDeli) {
        this.sourceDelivery = sourceDeli;
    }

    public final int getEndHourValue() {
        return endHour;
    }

    public final long getStartDate() {
        return startDate;
    }

    public final boolean hasExtraDataCompany() {
        return !TextUtils.isEmpty(extraData.getCompany());
    }

    public final int getLastSize() {
        return lastSize;
    }

    public final void setLastSize(int lastSize) {
        this.lastSize = lastSize;
    }

    public final void setSourceFbId(String sourceFbId) {
        this.sourceFbId = sourceFbId;
    }

    public final int getEndMinuteValue() {
        return endMinute;
    }

    public final int getStartHourValue() {
        return getStartHour;
    }

    public final boolean isScheduledOrder() {
        return extraData.isScheduled();
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setSourcePaymentStatus(String status) {
        sourcePaymentStatus = status;
    }

    /**
     * Recreates an empty SaleData when the field is null, so this getter always returns an object;
     * methods that read the field directly do not get that fallback.
     */
    public final SaleData getExtraData() {
        if (extraData == null) {
            extraData = new SaleData();
        }
        return extraData;
    }

    public final int getStartMinute() {
        return startMinute;
    }

    public final boolean hasItems() {
        return !saleDetails.isEmpty();
    }

    public final void setDeductTaxAmount(double value) {
        deductTaxAmount = CurrencyFormat.roundToCurrencyDecimals(value);
    }

    public final void setSourceVoucher(String sourceVoucher) {
        this.sourceVoucher = sourceVoucher;
    }

    public final SaleVatInvoice getExtraSale() {
        return extraSale;
    }

    public final int getStateActionBill() {
        return stateActionBill;
    }

    /**
     * True when any payment line uses the MOMO_QR_AIO or MOMO_EDC method id.
     */
    public final boolean hasMomoPayment() {
        for (SalePayment salePayment : salePayments) {
            if ("MOMO_QR_AIO".equals(salePayment.getPaymentMethodId()) || "MOMO_EDC".equals(salePayment.getPaymentMethodId())) {
                return true;
            }
        }
        return false;
    }

    public final void setDeductTaxRate(double deductTaxRate) {
        this.deductTaxRate = deductTaxRate;
    }

    public final void resetDelivery() {
        extraData.clearDeliveryInfo();
    }

    /**
     * Items minus bill and line discounts plus marketing, service and VAT, without voucher,
     * commission or ship fee: 200000 − 20000 + 0 − 5000 − 0 + 10000 + 18500 = 203500.
     */
    public final double getNetTotal() {
        return amountOrigin - discountExtraAmount + partnerMarketingAmount - amountDiscountDetail - amountDiscountPrice
                + serviceChargeAmount + vatAmount;
    }

    public final int getSttOrder() {
        return sttOrder;
    }

    public final boolean hasTable() {
        return !TextUtils.isEmpty(tableId);
    }

    public final void setDeferOnlineEditCode(String code) {
        deferOnlineEditCode = code;
    }

    public final void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    // Quantity sent to the kitchen that is not marked done yet
    public final void calculateItemNotDone() {
        double notDone = 0.0;
        for (SaleDetail2 sale : saleDetails) {
            // Lines with an empty status or marked done are skipped, and a line done beyond its
            // quantity adds nothing: quantity 3 with 1 done adds 2, quantity 2 with 3 done adds 0.
            if (!TextUtils.isEmpty(sale.status) && !sale.isDone()) {
                double quantity = sale.quantity;
                double done = sale.quantityDone;
                if (quantity > done) {
                    notDone = notDone + quantity - done;
                }
            }
        }
        itemNotDone = notDone;
    }

    /**
     * Net total minus voucher and commission, e.g. 203500 − 5000 − 30000 = 168500.
     */
    public final double getNetTotalAfterVoucher() {
        return getNetTotal() - voucherAmount - commissionAmount;
    }

    public final String getFbStoreId() {
        return fbStoreId;
    }

    /**
     * True for a table sale whose isEdited is still 0.
     */
    public final boolean isTableNotEdited() {
        return !TextUtils.isEmpty(tableId) && isEdited == 0;
    }

    public final void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public final void setStartHour(int hour) {
        getStartHour = hour;
    }

    public final void updateLastOrder() {
        lastOrderTime = System.currentTimeMillis();
    }

    public final String getFoodbookOrderId() {
        return foodbookOrderId;
    }

    public final String getStoreUid() {
        return storeUid;
    }

    // True when the lines do not all share the VAT rate of the first line
    public final boolean hasMixedVat() {
        // The first line's rate becomes the reference, so the first line always matches itself; an
        // empty bill returns false, and rates are compared as exact doubles.
        double firstVat = 0.0;
        int index = 0;
        for (SaleDetail2 sale : saleDetails) {
            if (index == 0) {
                firstVat = sale.vatTaxRate;
            }
            index++;
            if (sale.vatTaxRate != firstVat) {
                return true;
            }
            for (Object toppingObj : sale.getToppingsList()) {
                SaleTopping topping = (SaleTopping) toppingObj;
                if (topping.vatTaxRate != firstVat) {
                    return true;
                }
                for (Object attachObj : topping.getSubToppings()) {
                    if (((SaleTopping) attachObj).vatTaxRate != firstVat) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final void setDiscountExtra(double discountExtra) {
        this.discountExtraTotal = discountExtra;
    }

    public final void setStartMinute(int position) {
        startMinute = position;
    }

    public final void resetExtraData() {
        extraData.resetSaleData();
    }

    public final int getIsEdited() {
        return this.isEdited;
    }

    public final String getTableId() {
        return tableId;
    }

    public final boolean hasVoucherCode() {
        return !TextUtils.isEmpty(voucherCode);
    }

    public final void setDiscountExtraAmount(double newTotal) {
        this.discountExtraAmount = CurrencyFormat.roundToCurrencyDecimals(newTotal);
    }

    /**
     * Any state change through this setter also refreshes updatedAt.
     */
    public final void setStateActionBill(int stateActionBill) {
        this.stateActionBill = stateActionBill;
        this.updatedAt = System.currentTimeMillis();
    }

    /**
     * Clears the bill discount rate, amounts and names, then blanks the discount name on every
     * node except lines with a fixed discount, whose toppings keep their names as well. Totals are
     * not recalculated.
     */
    public final void clearItemNotes() {
        discountExtraTotal = 0;
        setDiscountExtraAmountCampaign(0);
        setDiscountExtraName("");
        setDiscountExtraAmount(0);
        extraData.setDiscountName("");
        for (SaleDetail2 sale : saleDetails) {
            if (sale.hasFixedDiscount()) continue;
            sale.discountName = "";
            for (Object toppingObj : sale.getToppingsList()) {
                SaleTopping topping = (SaleTopping) toppingObj;
                topping.discountName = "";
                for (Object attachObj : topping.getSubToppings()) {
                    ((SaleTopping) attachObj).discountName = "";
                }
            }
        }
    }

    public final int getExtraDataCurrency() {
        return extraData.getCurrencyType();
    }

    public final String getTableNameOrEmpty() {
        if (TextUtils.isEmpty(tableName)) {
            return "";
        }
        return tableName;
    }

    /**
     * Needs a non-zero latitude and longitude and a non-empty ship address, name and phone; a
     * coordinate of exactly 0 counts as missing.
     */
    public final boolean hasPaymentDetails() {
        return extraData.getShipLat() != 0
                && extraData.getShipLng() != 0
                && !TextUtils.isEmpty(extraData.getShipAddress())
                && !TextUtils.isEmpty(extraData.getShipName())
                && !TextUtils.isEmpty(extraData.getShipPhone());
    }

    public final void setDiscountExtraAmountCampaign(double amount) {
        discountExtraAmountCampaign = CurrencyFormat.roundToCurrencyDecimals(amount);
    }

    public final void setSttOrder(int sttOrder) {
        this.sttOrder = sttOrder;
    }

    /**
     * Clears the service charge and rebuilds the totals right away.
     */
    public final void clearServiceCharge() {
        serviceCharge = 0;
        serviceChargeAmount = 0;
        serviceChargeName = "";
        recalculateAll();
    }

    public final String getExtraDataTag() {
        return extraData.getTag();
    }

    /**
     * Text before the first dash, trimmed: "A1 - Floor" gives "A1". A name made only of dashes
     * splits into an empty array and is returned as it is.
     */
    public final String getTableShortName() {
        if (TextUtils.isEmpty(tableName)) {
            return "";
        }
        String[] splitCode = tableName.split("-");
        if (splitCode.length <= 0) {
            return tableName;
        }
        return splitCode[0].trim();
    }

    /**
     * Tests only whether foodbookOrderId is set.
     */
    public final boolean hasNote() {
        return !TextUtils.isEmpty(this.foodbookOrderId);
    }

    public final void setDiscountExtraName(String name) {
        discountExtraName = KeyboardUtils.normalize(name);
    }

    public final void setFbStoreId(String fbStoreId) {
        this.fbStoreId = fbStoreId;
    }

    /**
     * Clears the voucher amounts, rate, name, code and applied flag without recalculating totals.
     */
    public final void clearVouchers() {
        setVoucherAmount(0);
        voucherAmountPaid = 0;
        voucherExtra = 0;
        setVoucherName("");
        setVoucherCode("");
        extraData.setVoucherApplied(false);
    }

    public final double getItemNotDone() {
        return itemNotDone;
    }

    public final String getPickupStoreId() {
        return extraData.getPickupStoreId();
    }

    public final boolean hasMergeTable() {
        return !TextUtils.isEmpty(mergeTableId);
    }

    public final void setIsEdited(int isEdited) {
        this.isEdited = isEdited;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public final void setPosUid(String posUid) {
        this.posUid = posUid;
    }

    /**
     * A fee of 0 maps to the mien_phi string resource and -1 to ship_lien_he; any other value,
     * other negatives included, is formatted as currency.
     */
    public final String getFormattedShipFee() {
        double fee = shipFeeAmount;
        if (fee == 0) {
            return App.getInstance().getStringRes(R.string.mien_phi);
        }
        if (fee == -1) {
            return App.getInstance().getStringRes(R.string.ship_lien_he);
        }
        return CurrencyFormat.formatCurrencyValue(fee);
    }

    public final String getItemTypeId() {
        if (TextUtils.isEmpty(itemTypeId)) {
            return "";
        }
        return itemTypeId;
    }

    public final long getLastOrder() {
        return lastOrderTime;
    }

    public final boolean hasCodPayment() {
        SaleData data = extraData;
        // A missing extraData counts as a bill to print.
        return data == null || data.getPrintBill() == 1;
    }

    public final void setEmployeeId(String employId) {
        employeeId = employId;
    }

    public final void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * Copies header, amount and id fields but not saleDetails or salePayments; stateActionBill,
     * isEdited, exportVat, updatedAt, deferOnlineEditCode and posUid, among others, keep this
     * sale's values. Several fields go through getters, so a null table name, note, charge or
     * discount name, employee name or voucher code arrives as "".
     */
    public final void copyFrom(Sale source) {
        tranId = source.tranId;
        originTranId = source.originTranId;
        tableName = source.getTableNameOrEmpty();
        totalAmount = source.totalAmount;
        startDate = source.startDate;
        tranDate = source.tranDate;
        saleType = source.saleType;
        saleNote = source.getSaleNote();
        totalAmount = source.totalAmount;
        serviceChargeAmount = source.serviceChargeAmount;
        serviceCharge = source.serviceCharge;
        serviceChargeName = source.getServiceChargeName();
        // getNetAmount floors the fee at 0, so a source fee of -1 arrives here as 0.
        shipFeeAmount = source.getNetAmount();
        shipFeeName = source.shipFeeName;
        discountExtraAmount = source.discountExtraAmount;
        discountExtraTotal = source.discountExtraTotal;
        discountExtraName = source.getDiscountExtraName();
        discountExtraAmountCampaign = source.discountExtraAmountCampaign;
        discountVatAmount = source.discountVatAmount;
        deductTaxAmount = source.deductTaxAmount;
        deductTaxRate = source.deductTaxRate;
        commissionAmount = source.commissionAmount;
        commission = source.commission;
        partnerMarketingAmount = source.partnerMarketingAmount;
        partnerMarketing = source.partnerMarketing;
        voucherExtra = source.voucherExtra;
        voucherAmount = source.voucherAmount;
        voucherCode = source.getVoucherCode();
        voucherName = source.getVoucherName();
        foodbookOrderId = source.foodbookOrderId;
        sourceFbId = source.sourceFbId;
        sourceDelivery = source.sourceDelivery;
        sourceVoucher = source.sourceVoucher;
        storeUid = source.storeUid;
        companyUid = source.companyUid;
        brandUid = source.brandUid;
        brandId = source.brandId;
        fbStoreId = source.fbStoreId;
        companyId = source.companyId;
        shiftId = source.shiftId;
        tranNo = source.tranNo;
        orderNo = source.orderNo;
        vatAmount = source.vatAmount;
        vatTaxReverseAmount = source.vatTaxReverseAmount;
        vatExtra = source.vatExtra;
        // getAmountDiscountTotal recomputes the figure from the source's lines and also stores it
        // on the source.
        amountDiscountPrice = source.getAmountDiscountTotal();
        amountDiscountDetail = source.amountDiscountDetail;
        voucherAmountPaid = source.voucherAmountPaid;
        amountOrigin = source.amountOrigin;
        areaId = source.areaId;
        areaName = source.areaName;
        tableId = source.tableId;
        deviceCode = source.deviceCode;
        orderType = source.orderType;
        revLocal = source.revLocal;
        lastRevLocal = source.lastRevLocal;
        lastOrderTime = source.lastOrderTime;
        lastSize = source.lastSize;
        endHour = source.endHour;
        endMinute = source.endMinute;
        getStartHour = source.getStartHour;
        startMinute = source.startMinute;
        currency = source.currency;
        employeeName = source.getEmployeeNameOrEmpty();
        employeeId = source.employeeId;
        cityUid = source.cityUid;
        // The contents are copied into this sale's own SaleData through SaleData.copyFrom, so
        // this.extraData must be non-null when this runs.
        extraData.copyFrom(source.getExtraData());
        // Plain assignment, so both sales share one SaleVatInvoice.
        extraSale = source.extraSale;
        sourcePaymentStatus = source.sourcePaymentStatus;
        mergeTableId = source.getMergeTableId();
        itemNotDone = source.itemNotDone;
        rePrintNew = source.rePrintNew;
        sttOrder = source.sttOrder;
        syncVatFlag = source.syncVatFlag;
    }

    public final String getItemTypeName() {
        return itemTypeName;
    }

    public final double getTotalAmount() {
        return totalAmount;
    }

    /**
     * True when a promotion is recorded in extraData and no voucher code is set.
     */
    public final boolean hasUnpaidTable() {
        return !TextUtils.isEmpty(extraData.getPromoInSale()) &&
                TextUtils.isEmpty(voucherCode);
    }

    public final void setEmployeeName(String employeeName) {
        this.employeeName = KeyboardUtils.normalize(employeeName);
    }

    public final void setTableName(String tableName) {
        this.tableName = KeyboardUtils.normalize(tableName);
    }

    /**
     * Adds or bumps an edit counter: an id without "ETA_" is prefixed with ETA_ and suffixed with
     * _1 through TextJoiner.concat, while one containing it anywhere has its last segment
     * incremented, so "ETA_X_1" gives "ETA_X_2" and "ETA_X_9" gives "ETA_X_10". The new id is then
     * pushed to every node.
     */
    public final void appendEditSuffix() {
        if (tranId.contains("ETA_")) {
            String[] splitTranId = tranId.split("_");
            int newCounter = 1;
            String suffix = splitTranId[splitTranId.length - 1];
            try {
                newCounter = 1 + Integer.parseInt(suffix);
                tranId = tranId.substring(0, tranId.length() - suffix.length()) + newCounter;
            } catch (Exception ex) {
                // Reached when the last segment is not a number: "ETA_X_DEL" becomes
                // "ETA_X_DEL_1".
                tranId = tranId + "_" + newCounter;
            }
        } else {
            tranId = TextJoiner.concat("ETA_", tranId, "_1");
        }
        updateLineTranIds();
    }

    /**
     * Gson writes the extra block as JSON; a null extraData gives the string "null".
     */
    public final String getExtraDataJson() {
        return App.getInstance().getGson().toJson(extraData);
    }

    /**
     * Total minus the deposit kept in extraData; the result is negative when the deposit exceeds
     * the total.
     */
    public final double getRemainingAmount() {
        return totalAmount - extraData.getDepositAmount();
    }

    /**
     * True only when both the rate and the amount are exactly 0.
     */
    public final boolean isFreeOfCharge() {
        return serviceCharge == 0
                && serviceChargeAmount == 0;
    }

    public final void setEndHour(int element) {
        endHour = element;
    }

    public final void setDeviceVersion(String versionApp) {
        extraData.setDeviceVersion(versionApp);
    }

    /**
     * A fresh id from SaleIdUtil replaces the current one without any edit or deletion marker and
     * is pushed to every node.
     */
    public final void resetTranIdToNow() {
        tranId = SaleIdUtil.newOrderId();
        updateLineTranIds();
    }

    /**
     * A null extraSale gives the string "null".
     */
    public final String getExtraSaleJson() {
        return App.getInstance().getGson().toJson(extraSale);
    }

    /**
     * Same sum as calculateAmountDiscountDetail, but amountDiscountDetail is left unchanged.
     */
    public final double getDiscountDetailTotal() {
        double total = 0;
        for (SaleDetail2 sale : saleDetails) {
            double discount = sale.discountAmount;
            total += sale.sumToppingCount() + discount;
        }
        return total;
    }

    public final boolean hasExtraDataFlag() {
        return extraData.isConfirmed();
    }

    public final void setEndMinute(int element) {
        endMinute = element;
    }

    public final void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Same counter rule as appendEditSuffix with the EDT_ marker: "EDT_X_1" becomes "EDT_X_2", and
     * an id without the marker gets EDT_ in front and _1 behind.
     */
    public final void appendDeletionTag() {
        if (this.tranId.contains("EDT_")) {
            String[] splitTranId = this.tranId.split("_");
            int newCounter = 1;
            String suffix = splitTranId[splitTranId.length - 1];
            try {
                newCounter = 1 + Integer.parseInt(suffix);
                String current = this.tranId;
                this.tranId = current.substring(0, current.length() - suffix.length()) + newCounter;
            } catch (Exception ex) {
                this.tranId = this.tranId + "_" + newCounter;
            }
        } else {
            this.tranId = TextJoiner.concat("EDT_", this.tranId, "_1");
        }
        updateLineTranIds();
    }

    public final double getLatitude() {
        return extraData.getShipLat();
    }

    /**
     * Sums top-level quantities including negative ones, unlike getTotalQuantity.
     */
    public final double getQuantitySum() {
        double total = 0;
        for (SaleDetail2 sale : saleDetails) {
            total += sale.quantity;
        }
        return total;
    }

    public final boolean isPaymentComplete() {
        return extraData.isPaymentComplete();
    }

    public final void setExportVat(boolean exportVat) {
        this.exportVat = exportVat;
    }

    public final void setTranDate(long tranDate) {
        this.tranDate = tranDate;
    }

    /**
     * Unlike setTranIdValue, this also updates every node's id.
     */
    public final void setTranId(String tranId) {
        this.tranId = tranId;
        updateLineTranIds();
    }

    public final double getLongitude() {
        return extraData.getShipLng();
    }

    public final long getTranDate() {
        return tranDate;
    }

    /**
     * True when any payment line has method id COD; a null or empty list gives false.
     */
    public final boolean hasCodPaymentMethod() {
        if (salePayments != null && salePayments.size() != 0) {
            for (SalePayment salePayment : salePayments) {
                if ("COD".equals(salePayment.getPaymentMethodId())) return true;
            }
        }
        return false;
    }

    public final void setExtraData(SaleData extraData) {
        this.extraData = extraData;
    }

    public final void setTranNo(String tranNo) {
        this.tranNo = tranNo;
    }

    public final String getReceiverPhone() {
        return extraData.getShipPhone();
    }

    /**
     * Each line, topping and sub-topping is fed into a new map through
     * SalePosUtil.accumulateByRate, so every node of the tree contributes.
     */
    public final HashMap getItemGroupMap() {
        HashMap map = new HashMap<>();
        for (SaleDetail2 sale : saleDetails) {
            SalePosUtil.accumulateByRate(map, sale);
            for (Object toppingObj : sale.getToppingsList()) {
                SaleTopping topping = (SaleTopping) toppingObj;
                SalePosUtil.accumulateByRate(map, topping);
                for (Object attachObj : topping.getSubToppings()) {
                    SalePosUtil.accumulateByRate(map, (SaleTopping) attachObj);
                }
            }
        }
        return map;
    }

    /**
     * Last five characters of originTranId; a shorter or null id throws inside the try and yields
     * "".
     */
    public final String getOriginTranIdSuffix() {
        try {
            int length = originTranId.length();
            return originTranId.substring(length - 5, length);
        } catch (Exception e) {
            return "";
        }
    }

    public final boolean isPrintedTwice() {
        return this.rePrintNew == 1;
    }

    public final void setExtraSale(SaleVatInvoice extraSale) {
        this.extraSale = extraSale;
    }

    public final void setExtraDataNote(String desc) {
        extraData.setCommissionNote(desc);
    }

    public final double getDepositAmount() {
        return extraData.getDepositAmount();
    }

    /**
     * Same walk as getItemGroupMap, using SalePosUtil.accumulateByPrice.
     */
    public final HashMap getItemTypeMap() {
        HashMap map = new HashMap<>();
        for (SaleDetail2 sale : saleDetails) {
            SalePosUtil.accumulateByPrice(map, sale);
            for (Object toppingObj : sale.getToppingsList()) {
                SaleTopping topping = (SaleTopping) toppingObj;
                SalePosUtil.accumulateByPrice(map, topping);
                for (Object attachObj : topping.getSubToppings()) {
                    SalePosUtil.accumulateByPrice(map, (SaleTopping) attachObj);
                }
            }
        }
        return map;
    }

    /**
     * Last five characters of tranId, or "" when the id is shorter.
     */
    public final String getTranIdSuffix() {
        try {
            int length = tranId.length();
            return tranId.substring(length - 5, length);
        } catch (Exception e) {
            return "";
        }
    }

    public final boolean isCurrentStoreOnly() {
        return extraData.getCurrentStoreOnly() == 1;
    }

    /**
     * A parse failure is printed and leaves extraData as it was; a null string makes Gson return
     * null, leaving the field null.
     */
    public final void setExtraDataFromJson(String json) {
        try {
            extraData = App.getInstance().getGson().fromJson(json, SaleData.class);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Sets the id only; lines keep their old id until updateLineTranIds runs.
     */
    public final void setTranIdValue(String newId) {
        tranId = newId;
    }

    public final double getAmountDiscountDetail() {
        return amountDiscountDetail;
    }

    public final String getMergeTableId() {
        if (TextUtils.isEmpty(mergeTableId)) {
            return "";
        }
        return mergeTableId;
    }

    public final String getTranNo() {
        return tranNo;
    }

    public final boolean isSyncedWithExtra() {
        return extraData.isSynced();
    }

    /**
     * Same handling for the invoice: a parse failure leaves extraSale unchanged.
     */
    public final void setExtraSaleFromJson(String json) {
        try {
            extraSale = App.getInstance().getGson().fromJson(json, SaleVatInvoice.class);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public final void setVatAmount(double value) {
        vatAmount = CurrencyFormat.roundToCurrencyDecimals(value);
    }

    public final void setVatTaxReverseAmount(double value) {
        vatTaxReverseAmount = CurrencyFormat.roundToCurrencyDecimals(value);
    }

    /**
     * Sums each line's computeAmountDiscountOnPrice plus sumToppingBase and, as a side effect,
     * stores the sum in amountDiscountPrice.
     */
    public final double getAmountDiscountTotal() {
        double total = 0;
        for (SaleDetail2 sale : saleDetails) {
            total += sale.computeAmountDiscountOnPrice();
            total += sale.sumToppingBase();
        }
        amountDiscountPrice = total;
        return total;
    }

    public final String getOrderNo() {
        return orderNo;
    }

    public final String getExtraDataSource() {
        return extraData.getSource();
    }

    public final boolean isStoreMode() {
        if ("STORE".equals(this.orderType)) {
            return true;
        }
        return false;
    }

    public final void setFoodbookOrderId(String foodbookOrderId) {
        this.foodbookOrderId = foodbookOrderId;
    }

    public final void updateVatExtra(double vatExtra) {
        this.vatExtra = vatExtra;
        // A zero rate clears the amount before SaleCalculator recomputes it.
        if (vatExtra == 0) {
            vatAmount = 0;
        }
        // SaleCalculator.computeSaleTotal runs after the new rate is set; its returned value is
        // not stored here.
        SaleCalculator.computeSaleTotal(this);
    }

    /**
     * Calls onLoad on each line before reading its amount, then adds the topping amounts: lines of
     * 50000 and 30000 with 10000 in toppings give 90000.
     */
    public final double getAllItemsTotal() {
        double total = 0;
        for (SaleDetail2 sale : saleDetails) {
            sale.onLoad();
            total = total + sale.amount + sale.sumToppingAmounts();
        }
        return total;
    }

    public final String getOrderType() {
        return orderType;
    }

    public final String getTranId() {
        return tranId;
    }

    public final boolean isSyncVat() {
        return syncVatFlag == 1;
    }

    public final void markPaid() {
        extraData.setPaid(1);
    }

    public final void setVoucherAmount(double value) {
        this.voucherAmount = CurrencyFormat.roundToCurrencyDecimals(value);
    }

    /**
     * amountOrigin minus line and price discounts, before bill discount, service, marketing or
     * VAT.
     */
    public final double getSubtotalBeforeTax() {
        return amountOrigin - amountDiscountDetail - amountDiscountPrice;
    }

    public final double getAmountOrigin() {
        return amountOrigin;
    }

    public final String getExtraDataSourceCode() {
        return extraData.getSourceCode();
    }

    /**
     * Take-away sale type with no table id.
     */
    public final boolean isOrderTypeStore() {
        return TYPE_TAKE_AWAY.equals(this.saleType)
                && TextUtils.isEmpty(this.tableId);
    }

    public final void setItemNotDone(double itemNotDone) {
        this.itemNotDone = itemNotDone;
    }

    public final void setVoucherAmountPaid(double voucherAmountPaid) {
        this.voucherAmountPaid = voucherAmountPaid;
    }

    public final double getSumQuantity() {
        double total = 0;
        for (SaleDetail2 sale : saleDetails) {
            total += sale.getLineTotal();
            total += sale.sumToppingCost();
        }
        return total;
    }

    public final String getOriginTranId() {
        return originTranId;
    }

    public final String getReceiverName() {
        return extraData.getShipName();
    }

    /**
     * orderType STORE with no pickup store id.
     */
    public final boolean isTakeAwayOnly() {
        return isStoreMode()
                && TextUtils.isEmpty(extraData.getPickupStoreId());
    }

    public final void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public final void setVoucherCode(String voucherCode) {
        this.voucherCode = KeyboardUtils.normalize(voucherCode);
    }

    /**
     * onLoad runs only for lines whose amountAllTopping is 0; then each line's amountAllTopping,
     * discount and sumToppingCount are added.
     */
    public final double getGrossTotal() {
        double total = 0;
        for (SaleDetail2 sale : saleDetails) {
            if (sale.amountAllTopping == 0) {
                sale.onLoad();
            }
            double discount = sale.discountAmount;
            double lineDiscount = sale.sumToppingCount() + discount;
            total = total + sale.amountAllTopping + lineDiscount;
        }
        return total;
    }

    public final double getPartnerMarketing() {
        return partnerMarketing;
    }

    /**
     * Quantities of every node are summed and the total is truncated toward zero: 2 + 1.5 gives
     * "3".
     */
    public final String getTotalItemText() {
        double totalItems = 0;
        for (SaleDetail2 sale : saleDetails) {
            totalItems += sale.quantity;
            for (Object toppingObj : sale.getToppingsList()) {
                SaleTopping topping = (SaleTopping) toppingObj;
                totalItems += topping.quantity;
                for (Object attachObj : topping.getSubToppings()) {
                    totalItems += ((SaleTopping) attachObj).quantity;
                }
            }
        }
        return "" + (long) totalItems;
    }

    /**
     * True only when rePrintNew is 2.
     */
    public final boolean isOrderTypeTakeAway() {
        return this.rePrintNew == 2;
    }

    public final void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public final void setVoucherExtra(double voucherExtra) {
        this.voucherExtra = voucherExtra;
    }

    public final String getAreaId() {
        return areaId;
    }

    public final double getPartnerMarketingAmount() {
        return partnerMarketingAmount;
    }

    /**
     * Rate of the first line only, or 0.0 for an empty bill.
     */
    public final double getFirstItemVat() {
        Iterator<SaleDetail2> iterator = saleDetails.iterator();
        if (iterator.hasNext()) {
            return iterator.next().vatTaxRate;
        }
        return 0.0;
    }

    public final boolean hasWebOrder() {
        return extraData.getWebOrder() != 0;
    }

    public final void setLastOrder(long lastOrder) {
        this.lastOrderTime = lastOrder;
    }

    public final void setVoucherName(String voucherName) {
        this.voucherName = KeyboardUtils.normalize(voucherName);
    }

    public final String getAreaName() {
        return areaName;
    }

    /**
     * Returns 0 when extraData is null.
     */
    public final long getOrderTime() {
        SaleData data = extraData;
        if (data == null) {
            return 0L;
        }
        return data.getOrderTime();
    }

    public final double getVatExtra() {
        return vatExtra;
    }

    public final void setLastRevLocal(long lastRevLocal) {
        this.lastRevLocal = lastRevLocal;
    }

    public final void setExtraDataTag(String tagName) {
        extraData.setTag(tagName);
    }

    public final String getExtraDataCompany() {
        return extraData.getCompany();
    }

    /**
     * Line discount plus sumToppingCount per line, stored in amountDiscountDetail and returned.
     */
    public final double calculateAmountDiscountDetail() {
        double total = 0;
        for (SaleDetail2 sale : saleDetails) {
            total = total + sale.discountAmount + sale.sumToppingCount();
        }
        amountDiscountDetail = total;
        return total;
    }

    public final double getVatTaxReverse() {
        return vatTaxReverseAmount;
    }

    public final void setMergeTableId(String mergeTableId) {
        this.mergeTableId = mergeTableId;
    }

    /**
     * Stores the given list itself, unchecked.
     */
    public final void setSaleItems(ArrayList saleItems) {
        this.saleDetails = saleItems;
    }

    public final String getBrandId() {
        return this.brandId;
    }

    /**
     * Each non-negative quantity is truncated before it is added, so 1.5 and 1.5 give 2, not 3.
     */
    public final int getItemCountSum() {
        int count = 0;
        for (SaleDetail2 sale : saleDetails) {
            double quantity = sale.quantity;
            if (quantity < 0) continue;
            count += (int) quantity;
        }
        return count;
    }

    public final double getVoucherAmount() {
        return voucherAmount;
    }

    // VAT contained in a bill whose prices already include VAT
    public final void calculateVatReverse() {
        if (extraData.getVatOption() == StoreConfig.VAT_MODE_TWO) {
            // Only VAT_MODE_TWO changes the field. The VAT is taken out of the discounted amount
            // plus service and marketing: 110000 with vatExtra 0.1 gives 110000 − 100000 = 10000.
            double amount = amountOrigin - discountExtraAmount - amountDiscountPrice - amountDiscountDetail
                    + serviceChargeAmount + partnerMarketingAmount;
            vatTaxReverseAmount = CurrencyFormat.roundToCurrencyDecimals(amount - amount / (vatExtra + 1.0));
        }
    }

    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * copyFrom runs first and reads the source's lines; then this sale's lists are cleared and
     * refilled. Each payment becomes a new SalePayment with the source's fields set one by one,
     * and each line is copied through ConverUtil.copyDetailWithToppings. A null source leaves this
     * sale untouched.
     */
    public final void copyWithItems(Sale source) {
        if (source != null) {
            copyFrom(source);
            saleDetails.clear();
            salePayments.clear();
            for (SalePayment payment : source.salePayments) {
                int copyMode = ConverUtil.copyMode;
                SalePayment paymentCopy = new SalePayment();
                paymentCopy.setPaymentMethodName(payment.getPaymentMethodName());
                paymentCopy.setTranIdOfPartner(payment.getTranIdOfPartner());
                paymentCopy.setTraceNo(payment.getTraceNo());
                paymentCopy.setDepositPaymentId(payment.getDepositPaymentId());
                paymentCopy.setAmount(payment.getAmount());
                paymentCopy.setPaymentMethodId(payment.getPaymentMethodId());
                paymentCopy.setPayType(payment.getPayType());
                paymentCopy.setPaymentMethodName(payment.getPaymentMethodName());
                paymentCopy.setPaymentFee(payment.getPaymentFee());
                paymentCopy.setExtraData(payment.getExtraData());
                paymentCopy.setCurrency(payment.getCurrency());
                salePayments.add(paymentCopy);
            }
            for (SaleDetail2 sale : source.saleDetails) {
                saleDetails.add(ConverUtil.copyDetailWithToppings(sale));
            }
        }
    }

    public final String getBrandUid() {
        return brandUid;
    }

    // Combo lines are counted by their toppings instead of the line itself
    public final int getItemCountWithCombo() {
        // A package line adds its non-negative topping quantities instead of its own: a combo
        // whose toppings have quantities 1 and 2 adds 3, whatever the combo line's quantity.
        int count = 0;
        for (SaleDetail2 sale : saleDetails) {
            if (sale.isPackageItem()) {
                for (Object toppingObj : sale.getToppingsList()) {
                    double quantity = ((SaleTopping) toppingObj).quantity;
                    if (quantity < 0) continue;
                    count = (int) (count + quantity);
                }
                continue;
            }
            double quantity = sale.quantity;
            if (quantity < 0) continue;
            count += (int) quantity;
        }
        return count;
    }

    public final double getVoucherAmountPaid() {
        return voucherAmountPaid;
    }

    // Rounds the summed per-line reverse VAT and puts the rounding difference on the last taxed line
    public final void recalculateCampaign() {
        // Only VAT_MODE_FOUR does anything. The rounded sum becomes the bill figure and the gap
        // goes to the last node with positive reverse VAT: with whole-unit rounding, 1000.4 +
        // 2000.4 = 3000.8 rounds to 3001, the last taxed node gets +0.2, and the nodes again sum
        // to the bill figure. With no positive node, only the bill figure changes.
        if (extraData.getVatOption() == StoreConfig.VAT_MODE_FOUR) {
            SaleDetail lastDetail = null;
            double amountTmp = 0.0;
            for (SaleDetail2 sale : saleDetails) {
                double saleVat = sale.vatTaxReverseAmount;
                amountTmp += saleVat;
                if (saleVat > 0) {
                    lastDetail = sale;
                }
                for (Object toppingObj : sale.getToppingsList()) {
                    SaleTopping topping = (SaleTopping) toppingObj;
                    double toppingVat = topping.vatTaxReverseAmount;
                    amountTmp += toppingVat;
                    if (toppingVat > 0) {
                        lastDetail = topping;
                    }
                    for (Object attachObj : topping.getSubToppings()) {
                        SaleDetail saleAttach = (SaleTopping) attachObj;
                        double attachVat = saleAttach.vatTaxReverseAmount;
                        amountTmp += attachVat;
                        if (attachVat > 0) {
                            lastDetail = saleAttach;
                        }
                    }
                }
            }
            double vatAmountTmp = vatTaxReverseAmount = CurrencyFormat.roundToCurrencyDecimals(amountTmp);
            if (lastDetail != null) {
                double difference = vatAmountTmp - amountTmp;
                if (difference != 0) {
                    lastDetail.vatTaxReverseAmount += difference;
                }
            }
        }
    }

    public final void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Rebuilds amountOrigin, the bill discount, marketing, voucher, deduct tax, VAT, commission,
     * voucherAmountPaid and totalAmount from the lines and the bill rates in one pass. Each later
     * step reads the totalAmount left by the earlier ones, so the order of the blocks is part of
     * the result.
     */
    public final void recalculateAll() {
        this.totalAmount = 0;
        // A bill-level discount name from extraData is copied onto lines that have none.
        String discountCode = extraData.getDiscountName();
        double originTotal = 0.0;
        double itemsTotal = 0.0;

        for (SaleDetail2 sale : saleDetails) {
            // getGrossTotal and sumToppingDiscount are read before onLoad runs on the line, while
            // amount is read after it.
            originTotal = originTotal + sale.getGrossTotal() + sale.sumToppingDiscount();
            if (TextUtils.isEmpty(sale.discountName) && !TextUtils.isEmpty(discountCode)) {
                sale.discountName = discountCode;
            }
            sale.onLoad();
            itemsTotal = itemsTotal + sale.amount + sale.sumToppingAmounts();
        }
        setAmountOrigin(originTotal);

        // totalAmount was zeroed at the top, so both it and total now equal the item sum.
        double total = this.totalAmount += itemsTotal;
        double discountPercent = this.discountExtraTotal;
        // A rate above 0 replaces any fixed discount: 0.1 × 200000 = 20000 goes into both the
        // discount and the campaign amount. With a rate of 0, the stored discount amount is kept.
        if (discountPercent > 0) {
            setDiscountExtraAmount(discountPercent * itemsTotal);
            setDiscountExtraAmountCampaign(this.discountExtraAmount);
        }

        // In the example, 200000 − 20000 = 180000.
        double discountTotal = total - CurrencyFormat.roundToCurrencyDecimals(this.discountExtraAmount);
        // SaleCalculator.roundedPayable returns the fees added on top of the discounted item total.
        // totalAmount is overwritten here, so any earlier partial value is dropped.
        double afterFees = this.totalAmount = SaleCalculator.roundedPayable(this) + discountTotal;

        double campaignAmount = this.discountExtraAmountCampaign;
        // A fixed campaign discount larger than the items is cut down to the item total, e.g.
        // 50000 on 30000 becomes 30000; totalAmount, already computed with the full 50000, is set
        // to 0 only if it went negative.
        if (campaignAmount > 0 && this.discountExtraTotal == 0 && itemsTotal < campaignAmount) {
            this.discountExtraAmount = itemsTotal;
            if (afterFees < 0) {
                this.totalAmount = 0;
            }
        }

        // Marketing is a rate of the discount floored at 0; when the rate is 0, the amount set
        // earlier is still added below.
        double discountBase = this.discountExtraAmount;
        if (discountBase <= 0) {
            discountBase = 0;
        }
        double marketingRate = partnerMarketing;
        if (marketingRate > 0) {
            setPartnerMarketingAmount(marketingRate * discountBase);
        }

        this.totalAmount += partnerMarketingAmount;

        // With a voucher rate, the line amounts are summed again after a fresh onLoad and the
        // voucher becomes rate × sum.
        if (voucherExtra > 0) {
            double total2 = 0;
            for (SaleDetail2 sale : saleDetails) {
                sale.onLoad();
                total2 = total2 + sale.amount + sale.sumToppingAmounts();
            }
            setVoucherAmount(voucherExtra * total2);
        }

        // Deduct tax uses the running total floored at 0, minus discountVatAmount, e.g. 0.01 ×
        // 190000 − 0 = 1900. It is only stored here and is subtracted after VAT and commission.
        double noTaxAmount = this.totalAmount;
        if (noTaxAmount <= 0) {
            noTaxAmount = 0;
        }
        double taxRate = this.deductTaxRate;
        if (taxRate > 0) {
            setDeductTaxAmount(taxRate * noTaxAmount - discountVatAmount);
        }

        StoreConfig storeConfig = PosHelper.storeConfig();

        // There are two VAT paths. Bill-level VAT is computed here from the sale totals, while
        // per-item VAT comes from SaleCalculator.computeSaleTotal. When the store has no VAT at all (type 0),
        // the bill rate and amount are cleared.
        if (!storeConfig.isVatModeThree() && !storeConfig.isVatModeFour()) {
            // VAT mode one, with rate 0.1, items 200000, discount 20000, no service and marketing
            // 10000: (200000 − 20000 + 0 + 10000) × 0.1 = 19000. vatAmount is added even when the
            // rate is 0, so an earlier stored value still counts.
            if (storeConfig.isVatModeOne()) {
                double current = this.totalAmount;
                double discountAmount = this.discountExtraAmount;
                double serviceAmount = serviceChargeAmount;
                double marketingAmount = partnerMarketingAmount;
                double vatRate = this.vatExtra;
                if (vatRate > 0) {
                    setVatAmount((itemsTotal - discountAmount + serviceAmount + marketingAmount) * vatRate);
                }
                this.totalAmount = current + vatAmount;
            } else if (storeConfig.getSaleChangeVatEnable() == 0) {
                this.vatExtra = 0;
                vatAmount = 0;
            }
        } else {
            // Modes three and four add the result of SaleCalculator.computeSaleTotal, less
            // discountVatAmount.
            double current = this.totalAmount;
            this.totalAmount = SaleCalculator.computeSaleTotal(this) + current - discountVatAmount;
        }

        // The commission base is the total after VAT, floored at 0: 0.15 × 200000 = 30000 before
        // applyCommMax.
        double revenueTaxRateValue = this.totalAmount;
        if (revenueTaxRateValue <= 0) {
            revenueTaxRateValue = 0;
        }
        double commissionRate = commission;
        if (commissionRate > 0) {
            setCommissionAmount(commissionRate * revenueTaxRateValue);
        }

        // Commission and deduct tax come off before the voucher, so the voucher is measured
        // against what remains.
        double afterCommission = this.totalAmount - commissionAmount - deductTaxAmount;
        this.totalAmount = afterCommission;
        // voucherAmountPaid is the smaller of the voucher and the remaining total: a 50000 voucher
        // on 30000 gives 30000, and no voucher gives 0.
        double voucher = this.voucherAmount;
        if (voucher > 0) {
            if (afterCommission > voucher) {
                voucherAmountPaid = voucher;
            } else {
                voucherAmountPaid = afterCommission;
            }
        } else {
            voucherAmountPaid = 0;
        }

        // The full voucher is subtracted, and a negative result is floored at 0.
        if ((this.totalAmount = afterCommission - voucher) < 0) {
            this.totalAmount = 0;
        }

        double current = this.totalAmount;
        // The ship fee, with negatives counted as 0, is added last and the sum is rounded.
        this.totalAmount = CurrencyFormat.roundToCurrencyDecimals(getNetAmount() + current);
    }

    public final String getCityUid() {
        return cityUid;
    }

    public final double getAmountDiscountPrice() {
        return amountDiscountPrice;
    }

    /**
     * A null code is replaced by "" in the field itself.
     */
    public final String getVoucherCode() {
        if (voucherCode == null) {
            voucherCode = "";
        }
        return voucherCode;
    }

    // Rebuilds the bill totals from the amounts stored on each line
    public final void recalculateFromDetails() {
        double originTotal = 0.0;
        double vatTotal = 0.0;
        double discountExtraSum = 0.0;
        double voucherTotal = 0.0;
        double commissionTotal = 0.0;
        double marketingTotal = 0.0;
        double discountTotal = 0.0;
        double serviceTotal = 0.0;
        double shipTotal = 0.0;
        double vatReverseTotal = 0.0;
        double amountTotal = 0.0;
        // Every node also gets the bill id and an onLoad call before its fields are read.
        for (SaleDetail2 sale : saleDetails) {
            sale.tranId = tranId;
            sale.onLoad();
            amountTotal += sale.amount;
            originTotal += sale.getGrossTotal();
            discountTotal += sale.discountAmount;
            discountExtraSum += sale.discountExtraAmount;
            vatTotal += sale.vatTaxAmount;
            voucherTotal += sale.voucherAmount;
            commissionTotal += sale.commissionAmount;
            marketingTotal += sale.partnerMarketingAmount;
            serviceTotal += sale.serviceChargeAmount;
            shipTotal += sale.shipFeeAmount;
            vatReverseTotal += sale.vatTaxReverseAmount;
            for (Object toppingObj : sale.getToppingsList()) {
                SaleTopping topping = (SaleTopping) toppingObj;
                topping.tranId = tranId;
                topping.onLoad();
                amountTotal += topping.amount;
                originTotal += topping.getGrossTotal();
                discountTotal += topping.discountAmount;
                discountExtraSum += topping.discountExtraAmount;
                vatTotal += topping.vatTaxAmount;
                voucherTotal += topping.voucherAmount;
                commissionTotal += topping.commissionAmount;
                marketingTotal += topping.partnerMarketingAmount;
                serviceTotal += topping.serviceChargeAmount;
                shipTotal += topping.shipFeeAmount;
                vatReverseTotal += topping.vatTaxReverseAmount;
                for (Object attachObj : topping.getSubToppings()) {
                    SaleTopping attach = (SaleTopping) attachObj;
                    attach.tranId = tranId;
                    attach.onLoad();
                    amountTotal += attach.amount;
                    originTotal += attach.getGrossTotal();
                    discountTotal += attach.discountAmount;
                    discountExtraSum += attach.discountExtraAmount;
                    vatTotal += attach.vatTaxAmount;
                    voucherTotal += attach.voucherAmount;
                    commissionTotal += attach.commissionAmount;
                    marketingTotal += attach.partnerMarketingAmount;
                    serviceTotal += attach.serviceChargeAmount;
                    shipTotal += attach.shipFeeAmount;
                    vatReverseTotal += attach.vatTaxReverseAmount;
                }
            }
        }
        // Both discount fields get the same summed amount, and voucherAmountPaid gets the whole
        // voucher with no cap against the total.
        setAmountOrigin(originTotal);
        amountDiscountDetail = discountTotal;
        setDiscountExtraAmount(discountExtraSum);
        setDiscountExtraAmountCampaign(discountExtraSum);
        setVoucherAmount(voucherTotal);
        voucherAmountPaid = voucherTotal;
        // Commission and marketing go through applyCommMax and applyMktMax when stored, while
        // totalAmount below uses the summed commissionTotal and marketingTotal.
        setCommissionAmount(commissionTotal);
        setPartnerMarketingAmount(marketingTotal);
        setServiceChargeAmount(serviceTotal);
        // The ship fee is stored as summed, without the floor that getNetAmount applies.
        double shipFee = shipFeeAmount = shipTotal;
        setVatAmount(vatTotal);
        vatTaxReverseAmount = CurrencyFormat.roundToCurrencyDecimals(vatReverseTotal);
        // Example: amounts of 100000, an extra discount of 10000, a 5000 voucher, 8500 VAT and
        // nothing else give 93500.
        totalAmount = amountTotal - discountExtraSum - voucherAmount + serviceTotal + marketingTotal - commissionTotal
                + vatTotal + shipFee;
    }

    /**
     * Rounded to currency decimals before storing.
     */
    public final void setAmountOrigin(double amount) {
        amountOrigin = CurrencyFormat.roundToCurrencyDecimals(amount);
    }

    /**
     * Builds a full copy through copyWithItems. This constructor skips initVersion and copyFrom
     * does not copy versionApp, so versionApp stays null until initVersion runs; a null source
     * yields a sale holding only field defaults.
     */
    public Sale(Sale source) {
        copyWithItems(source);
    }
}
