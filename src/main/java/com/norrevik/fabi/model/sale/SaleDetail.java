/*
 * One line of a sale, holding the item's identity, quantity, units, prices, discounts, taxes and
 * add-on charges. The JSON-mapped fields travel with the record, and the transient fields live
 * only in memory. The compute methods read fields set earlier through setters, so call order
 * matters. Set amount, discountExtraAmount, serviceChargeAmount, partnerMarketingAmount and
 * vatTaxRate before any VAT method. Run a VAT method before computeAmount, because computeAmount
 * adds vatTaxAmount. applyItemInfo and applyUnitInfo copy catalogue data into the line from
 * ItemDetail and GlobalDataBussiness.
 */
package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.InitialsBuilder;
import com.norrevik.fabi.util.KeyboardUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaleDetail implements Serializable {
    @SerializedName("employee_id")
    protected String employeeId;
    @SerializedName("employee_name")
    protected String employeeName;
    @SerializedName("item_id_mapping")
    protected String itemIdMapping = "";
    @SerializedName("item_id")
    protected String itemId;
    @SerializedName("item_name")
    protected String itemName;
    @SerializedName("quantity")
    protected double quantity;
    /**
     * Starts empty; applyUnitInfo overwrites it from the global lookup keyed by itemId.
     */
    @SerializedName("unit_id")
    protected String unitId = "";
    @SerializedName("unit_name")
    protected String unitName;
    @SerializedName("unit_secondary_id")
    protected String unitSecondaryId;
    @SerializedName("unit_secondary_name")
    protected String unitSecondaryName;
    @SerializedName("quantity_secondary")
    protected double quantitySecondary;
    @SerializedName("amount")
    protected double amount;
    @SerializedName("amount_all_topping")
    protected double amountAllTopping;
    @SerializedName("quantity_done")
    protected double quantityDone;
    @SerializedName("quantity_print_temp")
    protected double quantityPrintTemp;
    @SerializedName("price")
    protected double price;
    @SerializedName("price_org")
    protected double priceOrg;
    @SerializedName("amount_discount_on_price")
    protected double amountDiscountOnPrice;
    /**
     * A fraction of the line total: computeItemDiscount caps values above 1 at 1 and falls back to
     * discountValuesAmount when this is 0 or below.
     */
    @SerializedName("discount")
    protected double discount;
    @SerializedName("discount_amount")
    protected double discountAmount;
    /**
     * A fixed discount per unit, used only when the percentage discount is 0 or below, and capped
     * at price.
     */
    @SerializedName("discount_values_amount")
    protected double discountValuesAmount;
    @SerializedName("discount_name")
    protected String discountName;
    @SerializedName("promotion_id")
    protected String promotionId;
    @SerializedName("promotion_name")
    protected String promotionName;
    @SerializedName("discount_vat")
    protected double discountVat;
    @SerializedName("discount_vat_amount")
    protected double discountVatAmount;
    @SerializedName("discount_extra_amount")
    protected double discountExtraAmount;
    /**
     * A fraction such as 0.08. Any negative rate makes the VAT methods store 0 instead of
     * computing.
     */
    @SerializedName("vat_tax_rate")
    protected double vatTaxRate = 0;
    @SerializedName("vat_tax_amount")
    protected double vatTaxAmount = 0;
    @SerializedName("vat_tax_reverse_amount")
    protected double vatTaxReverseAmount = 0;
    @SerializedName("voucher_amount")
    protected double voucherAmount;
    @SerializedName("commission_amount")
    protected double commissionAmount;
    @SerializedName("partner_marketing_amount")
    protected double partnerMarketingAmount;
    @SerializedName("service_charge_amount")
    protected double serviceChargeAmount;
    @SerializedName("ship_fee_amount")
    protected double shipFeeAmount;
    /**
     * New lines start with the ITEM_TYPE_OTHER marker; applyItemInfo relabels lines with that type
     * as uncategorised.
     */
    @SerializedName("item_type_id")
    protected String itemTypeId = "ITEM_TYPE_OTHER";
    @SerializedName("item_type_name")
    protected String itemTypeName = "";
    /**
     * setItemClassId restores this marker for an empty id, but applyItemInfo copies the class id
     * directly without that default.
     */
    @SerializedName("item_class_id")
    protected String itemClassId = "ITEM_TYPE_OTHER";
    @SerializedName("item_class_name")
    protected String itemClassName;
    @SerializedName("note")
    protected String note = "";
    @SerializedName("is_eat_with")
    protected int isEatWith = 0;
    @SerializedName("id_sale_detail")
    protected String idSaleDetail;
    @SerializedName("package_id")
    protected String packageId = "";
    @SerializedName("tran_id")
    protected String tranId;
    /**
     * Copied from ItemDetail by applyItemInfo.
     */
    @SerializedName("time_cooking")
    private long timeCooking;
    @SerializedName("hour")
    protected int hour;
    @SerializedName("minute")
    protected int minute;
    @SerializedName("split_quantity")
    protected double splitQuantity = 0;
    @SerializedName("not_update_quantop")
    protected int notUpdateQuantop;
    @SerializedName("id_root_detail")
    private String idRootDetail;
    @SerializedName("parent_id")
    protected String parentId;
    @SerializedName("is_vat")
    private int isVat = 0;
    @SerializedName("deduct_tax_amount")
    private double deductTaxAmount;
    @SerializedName("start_date")
    private long startDate;
    // Kept by the line copies (SaleCopyUtils) only; not part of the synced record.
    private transient long updatedAt;
    /**
     * Like updatedAt, these transient fields are skipped by Gson and by Java serialization, so a
     * deserialized line has them at default values.
     */
    private transient long createdAt;
    private transient String categoryId;
    private transient double promotionAmount;
    private transient double serviceCharge;
    private transient String printerId;
    private transient double discountPercent;
    private transient String discountReason;
    private transient String taxCode;
    private transient double customPrice;
    private transient double memberDiscount;
    private transient String splitFromId;
    private transient String cancelReason;
    private transient String voucherCode;
    private transient long endTime;
    private transient double weight;
    private transient String sourceId;
    private transient int orderIndex;
    private transient String stationId;
    private transient int fixed;
    private transient double costPrice;
    private transient int kitchenStatus;
    private transient String comboId;
    private transient int locked;
    private transient int deleted;
    private transient String extraData;

    public SaleDetail() {
    }

    /**
     * A null or empty itemId gives an empty string, so callers can concatenate or compare without
     * a null check.
     */
    public final String getItemIdOrEmpty() {
        if (TextUtils.isEmpty(this.itemId))
            return "";
        else
            return this.itemId;
    }

    public final void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public final int getMinute() {
        return minute;
    }

    /**
     * This setter and getEmployeeName are not final, unlike most accessors, so subclasses can
     * override the pair.
     */
    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public final int getNotUpdateQuantop() {
        return notUpdateQuantop;
    }

    public final void setHour(int hour) {
        this.hour = hour;
    }

    public final String getNote() {
        return note;
    }

    public final void setIdRootDetail(String idRootDetail) {
        this.idRootDetail = idRootDetail;
    }

    /**
     * The current price with no discount or charge applied; 2 × 30000 gives 60000. getGrossTotal
     * uses priceOrg instead.
     */
    public final double getLineTotal() {
        return this.quantity * this.price;
    }

    public final void setIdSaleDetail(String idSaleDetail) {
        this.idSaleDetail = idSaleDetail;
    }

    public final String getPackageId() {
        return packageId;
    }

    /**
     * Both ids are looked up by itemId and overwrite the current values, even with whatever the
     * lookups return for an unknown item.
     */
    public final void applyUnitInfo(GlobalDataBussiness globalDataBussiness) {
        this.unitId = globalDataBussiness.getItemOtherName(this.itemId);
        this.unitSecondaryId = globalDataBussiness.getItemOtherNameByCode(this.itemId);
    }

    public final double getPartnerMarketingAmount() {
        return partnerMarketingAmount;
    }

    public final void setIsEatWith(int isEatWith) {
        this.isEatWith = isEatWith;
    }

    public final double getPrice() {
        return price;
    }

    /**
     * An empty or null id falls back to ITEM_TYPE_OTHER, so the class id is never left empty
     * through this setter.
     */
    public final void setItemClassId(String itemClassId) {
        if (TextUtils.isEmpty(itemClassId))
            this.itemClassId = "ITEM_TYPE_OTHER";
        else
            this.itemClassId = itemClassId;
    }

    public final double getPriceOrg() {
        return priceOrg;
    }

    public final void setItemClassName(String itemClassName) {
        this.itemClassName = itemClassName;
    }

    /**
     * The percentage wins when it is positive. With quantity 2, price 50000 and discount 0.1, the
     * result is 10000. With discount 0 and discountValuesAmount 60000, the per-unit value is
     * capped at 50000, giving 100000. The result goes through setDiscountAmount, so it is rounded
     * before it is stored and returned.
     */
    public final double computeItemDiscount() {
        if (discount > 0) {
            double discountPer = discount;
            if (discount > 1) discountPer = 1;
            setDiscountAmount(this.quantity * this.price * discountPer);
        } else {
            double discountValues = this.discountValuesAmount > this.price ? this.price : this.discountValuesAmount;
            setDiscountAmount(discountValues * this.quantity);
        }
        return discountAmount;
    }

    public final void setItemIdMapping(String itemIdMapping) {
        this.itemIdMapping = itemIdMapping;
    }

    /**
     * The base is amount - discountExtraAmount + serviceChargeAmount + partnerMarketingAmount, and
     * the VAT is added on top of it. With amount 100000, extra discount 10000, service 5000 and
     * rate 0.08, the base is 95000 and the VAT is 7600, rounded to 2 decimals. The result is
     * stored in vatTaxAmount, which computeAmount adds.
     */
    public final double computeVatTaxAmount() {
        if (vatTaxRate < 0) {
            vatTaxAmount = 0;
            return vatTaxAmount;
        } else {
            vatTaxAmount = CurrencyFormat.roundToDecimals(2, (amount - discountExtraAmount + serviceChargeAmount + partnerMarketingAmount) * vatTaxRate);
            return vatTaxAmount;
        }
    }

    /**
     * The name, type name, note and discount name all pass through KeyboardUtils.normalize on the
     * way in; the other string setters store their values as given.
     */
    public final void setItemName(String itemName) {
        this.itemName = KeyboardUtils.normalize(itemName);
    }

    /**
     * Uses the same base and rate as computeVatTaxAmount but writes vatTaxReverseAmount, leaves
     * vatTaxAmount untouched and returns nothing.
     */
    public final void computeVatTaxReverseAmount() {
        if (vatTaxRate < 0) {
            vatTaxReverseAmount = 0;
        } else {
            vatTaxReverseAmount = CurrencyFormat.roundToDecimals(2, (amount - discountExtraAmount + serviceChargeAmount + partnerMarketingAmount) * vatTaxRate);
        }
    }

    /**
     * Treats the base as VAT-inclusive and extracts the tax part as base - base / (1 + rate). A
     * base of 108000 at 0.08 gives 108000 - 100000 = 8000. vatTaxAmount is left untouched.
     */
    public final void computeVatTaxReverse() {
        if (vatTaxRate < 0) {
            vatTaxReverseAmount = 0;
        } else {
            vatTaxReverseAmount = CurrencyFormat.roundToDecimals(2, ((amount - discountExtraAmount + serviceChargeAmount + partnerMarketingAmount) - (amount - discountExtraAmount + serviceChargeAmount + partnerMarketingAmount) / (vatTaxRate + 1)));
        }
    }

    /**
     * VAT mode five adds no VAT: the line's revenue base (same base as computeVatTaxAmount) is kept
     * in vatTaxReverseAmount, where the revenue tax rate discountVat is applied. A negative rate
     * gives 0.
     */
    public final void applyVatModeFive() {
        vatTaxAmount = 0;
        if (vatTaxRate < 0) {
            vatTaxReverseAmount = 0;
        } else {
            vatTaxReverseAmount = CurrencyFormat.roundToDecimals(2, amount - discountExtraAmount + serviceChargeAmount + partnerMarketingAmount);
        }
    }

    public final void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public final void setItemTypeName(String itemTypeName) {
        this.itemTypeName = KeyboardUtils.normalize(itemTypeName);
    }

    public final String getPromotionId() {
        return promotionId;
    }

    public final void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public final String getPromotionName() {
        return promotionName;
    }

    public final void setMinute(int minute) {
        this.minute = minute;
    }

    public final double getQuantity() {
        return quantity;
    }

    public final void setNotUpdateQuantopValue(int notUpdateQuantop) {
        this.notUpdateQuantop = notUpdateQuantop;
    }

    public final double getQuantityPrintTemp() {
        return quantityPrintTemp;
    }

    public final void setNote(String note) {
        this.note = KeyboardUtils.normalize(note);
    }

    public final double getQuantitySecondary() {
        return quantitySecondary;
    }

    public final void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public final double getServiceChargeAmount() {
        return serviceChargeAmount;
    }

    public final void setPartnerMarketingAmount(double partnerMarketingAmount) {
        this.partnerMarketingAmount = partnerMarketingAmount;
    }

    public final double getShipFeeAmount() {
        return shipFeeAmount;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final String getItemNameFormatted() {
        return InitialsBuilder.toLowerInitials(this.itemName);
    }

    public final void setPriceOrg(double priceOrg) {
        this.priceOrg = priceOrg;
    }

    public final long getStartDate() {
        return startDate;
    }

    public final void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public final void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public final long getTimeCooking() {
        return timeCooking;
    }

    public final void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public final String getTranId() {
        return tranId;
    }

    /**
     * The quantity is rounded to 4 decimal places on the way in, so every computation uses the
     * rounded value.
     */
    public final void setQuantity(double quantity) {
        this.quantity = CurrencyFormat.roundToDecimalPlaces(4, quantity);
    }

    /**
     * Returns the last 5 characters, so "ABCDEFG" gives "CDEFG". A null tranId or one shorter than
     * 5 characters throws inside the try and yields an empty string.
     */
    public final String getTranIdSuffix() {
        try {
            final int length = this.tranId.length();
            return tranId.substring(length - 5, length);
        } catch (Exception e) {
            return "";
        }
    }

    public final void setQuantityPrintTemp(double quantityPrintTemp) {
        this.quantityPrintTemp = quantityPrintTemp;
    }

    public final String getUnitId() {
        return unitId;
    }

    public final void setQuantitySecondary(double quantitySecondary) {
        this.quantitySecondary = quantitySecondary;
    }

    public final double getAmountDiscountOnPrice() {
        return amountDiscountOnPrice;
    }

    public final String getUnitSecondaryIdOrEmpty() {
        if (TextUtils.isEmpty(this.unitSecondaryId))
            return "";
        else
            return this.unitSecondaryId;
    }

    public final void setServiceChargeAmount(double serviceChargeAmount) {
        this.serviceChargeAmount = serviceChargeAmount;
    }

    /**
     * The markdown from the original price, floored at 0. With priceOrg 60000, price 50000 and
     * quantity 3, the result is 30000. A price above priceOrg gives 0. The value is also stored.
     */
    public final double computeAmountDiscountOnPrice() {
        amountDiscountOnPrice = (this.priceOrg - this.price) * this.quantity;
        if (amountDiscountOnPrice < 0) amountDiscountOnPrice = 0;
        return amountDiscountOnPrice;
    }

    public final String getUnitName() {
        return unitName;
    }

    public final void setShipFeeAmount(double shipFeeAmount) {
        this.shipFeeAmount = shipFeeAmount;
    }

    /**
     * The line's net total. It subtracts the extra discount, commission and voucher from amount,
     * then adds VAT, partner marketing, service charge and shipping fee. With amount 100000, extra
     * discount 10000 and VAT 7600, the result is 97600. It reads the stored vatTaxAmount, so a VAT
     * method must run first. discountAmount is not subtracted here.
     */
    public final double computeAmount() {
        return this.amount - this.discountExtraAmount -
                this.commissionAmount - this.voucherAmount + this.vatTaxAmount
                + this.partnerMarketingAmount + this.serviceChargeAmount + this.shipFeeAmount;
    }

    /**
     * Looks up a display name for unitId in the current store; a null or empty result falls back
     * to the raw unitId.
     */
    public final String getUnitNameLocalized() {
        final String localizedName = App.getInstance().getPosStore().getOtherValue(unitId);

        return TextUtils.isEmpty(localizedName) ? unitId : localizedName;
    }

    public final void setTimeCooking(long timeCooking) {
        this.timeCooking = timeCooking;
    }

    /**
     * The undiscounted total at the original price; 3 × 60000 gives 180000.
     */
    public final double getGrossTotal() {
        return this.quantity * this.priceOrg;
    }

    public final String getUnitSecondaryName() {
        return unitSecondaryName;
    }

    public final void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public final double getCommissionAmount() {
        return commissionAmount;
    }

    /**
     * Plain concatenation, so a line without a note (note defaults to "") has a key equal to its
     * itemId, while a null field would add the text "null".
     */
    public final String getItemKey() {
        return itemId + note;
    }

    /**
     * Copies the catalogue classification and cooking time from det, overwriting the current
     * values. Lines typed ITEM_TYPE_OTHER get the localized uncategorised label as their type
     * name. For a package item, det's promotion id is taken only when this line has none yet, so a
     * promotion already set is kept.
     */
    public final void applyItemInfo(ItemDetail det) {
        this.itemTypeId = det.getItemTypeId();
        this.itemTypeName = det.getItemTypeName();
        this.itemClassName = det.getItemClassName();
        this.itemClassId = det.getItemClassId();
        this.itemIdMapping = det.getItemIdMapping();
        this.timeCooking = det.getTimeCooking();
        if ("ITEM_TYPE_OTHER".equals(this.itemTypeId)) {
            this.setItemTypeName(App.getInstance().getStringRes(R.string.un_category));
        }
        if (isPackageItem() && !TextUtils.isEmpty(det.getPromotionId()) &&
                TextUtils.isEmpty(this.promotionId)) {
            this.promotionId = det.getPromotionId();
        }
    }

    public final double getDeductTaxAmount() {
        return deductTaxAmount;
    }

    public final double getVatTaxReverseAmount() {
        return vatTaxReverseAmount;
    }

    public final void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public final double getDiscount() {
        return discount;
    }

    public final double getVatTaxAmount() {
        return vatTaxAmount;
    }

    public final void setUnitSecondaryId(String unitSecondaryId) {
        this.unitSecondaryId = unitSecondaryId;
    }

    public final double getDiscountAmount() {
        return discountAmount;
    }

    public final double getVatTaxRate() {
        return vatTaxRate;
    }

    public final void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public final double getDiscountExtraAmount() {
        return discountExtraAmount;
    }

    public final double getVoucherAmount() {
        return voucherAmount;
    }

    public final void setUnitSecondaryName(String unitSecondaryName) {
        this.unitSecondaryName = unitSecondaryName;
    }

    public final String getDiscountName() {
        return discountName;
    }

    /**
     * True for a non-empty packageId that does not start with "C*"; for example, "C*12" gives
     * false.
     */
    public final boolean isPackageItem() {
        return !(TextUtils.isEmpty(packageId)) && !(packageId.startsWith("C*"));
    }

    public final void setVatTaxReverseAmount(double vatTaxReverseAmount) {
        this.vatTaxReverseAmount = vatTaxReverseAmount;
    }

    public final double getDiscountVat() {
        return discountVat;
    }

    /**
     * itemId must be non-null here, because startsWith is called on it directly.
     */
    public final boolean isCustomSale() {
        return this.itemId.startsWith("CUSTOMESALE");
    }

    public final void setVatTaxAmount(double vatTaxAmount) {
        this.vatTaxAmount = vatTaxAmount;
    }

    public final double getDiscountVatAmount() {
        return discountVatAmount;
    }

    /**
     * Raises priceOrg to price when the price is higher, so priceOrg is never below price after
     * this call.
     */
    public final void clampPriceOrg() {
        this.priceOrg = (this.price > this.priceOrg) ? this.price : this.priceOrg;
    }

    public final void setVatTaxRate(double vatTaxRate) {
        this.vatTaxRate = vatTaxRate;
    }

    public final double getDiscountValuesAmount() {
        return discountValuesAmount;
    }

    /**
     * Clears only the item discount fields, and promotionId becomes an empty string; the extra
     * discount, voucher and the charges are kept.
     */
    public final void resetDiscounts() {
        this.discountName = "";
        this.discount = 0;
        this.discountAmount = 0;
        this.discountValuesAmount = 0;
        this.promotionId = "";
    }

    public final void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    public final double getQuantityDone() {
        return quantityDone;
    }

    /**
     * Runs only when amount is exactly 0. It clears the add-ons, the reverse VAT and the deducted
     * tax, but leaves vatTaxAmount and discountAmount as they were.
     */
    public final void zeroIfNoSale() {
        if (this.amount == 0) {
            this.voucherAmount = 0;
            this.discountExtraAmount = 0;
            this.serviceChargeAmount = 0;
            this.partnerMarketingAmount = 0;
            this.commissionAmount = 0;
            this.shipFeeAmount = 0;
            this.vatTaxReverseAmount = 0;
            this.deductTaxAmount = 0;
        }
    }

    /**
     * Copies only the item id, quantity, name and detail id into the print model; prices and
     * discounts are not carried over.
     */
    public final com.norrevik.fabi.model.print.SaleDetail toPrintItem() {
        final com.norrevik.fabi.model.print.SaleDetail saleDetail = new com.norrevik.fabi.model.print.SaleDetail();
        saleDetail.setItemId(itemId);
        saleDetail.setQuantity(quantity);
        saleDetail.setItemName(itemName);
        saleDetail.setIdSaleDetail(idSaleDetail);

        return saleDetail;
    }

    public final String getEmployeeId() {
        return employeeId;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final double getAmount() {
        return amount;
    }

    // A fixed per-unit discount amount, as opposed to a percentage (see computeItemDiscount).
    public final boolean hasFixedDiscount() {
        return discountValuesAmount > 0;
    }

    /**
     * Overridable hook; empty by default.
     */
    public void onLoad() {
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public final void setAmountDiscountOnPrice(double amountDiscountOnPrice) {
        this.amountDiscountOnPrice = amountDiscountOnPrice;
    }

    public final int getHour() {
        return hour;
    }

    public final void setCommissionAmount(double commissionAmount) {
        // Rounded to the currency's decimals on the way in, like discountAmount; the other amount
        // setters store values unrounded.
        this.commissionAmount = CurrencyFormat.roundToCurrencyDecimals(commissionAmount);
    }

    public final String getIdRootDetail() {
        return idRootDetail;
    }

    public final void setDeductTaxAmount(double deductTaxAmount) {
        this.deductTaxAmount = deductTaxAmount;
    }

    /**
     * A null or empty detail id gives an empty string.
     */
    public final String getIdSaleDetailOrEmpty() {
        if (TextUtils.isEmpty(this.idSaleDetail))
            return "";
        else
            return this.idSaleDetail;
    }

    public final void setDiscount(double discount) {
        this.discount = discount;
    }

    public final int getIsEatWith() {
        return isEatWith;
    }

    public final void setDiscountAmount(double discountAmount) {
        this.discountAmount = CurrencyFormat.roundToCurrencyDecimals(discountAmount);
    }

    public final String getItemClassId() {
        return itemClassId;
    }

    public final void setDiscountExtraAmount(double discountExtraAmount) {
        this.discountExtraAmount = discountExtraAmount;
    }

    /**
     * A null or empty class name gives an empty string.
     */
    public final String getItemClassNameOrEmpty() {
        if (TextUtils.isEmpty(itemClassName))
            return "";
        else
            return itemClassName;
    }

    public final void setDiscountName(String discountName) {
        this.discountName = KeyboardUtils.normalize(discountName);
    }

    public final String getItemIdMapping() {
        return itemIdMapping;
    }

    public final void setDiscountVat(double discountVat) {
        this.discountVat = discountVat;
    }

    public final String getItemName() {
        return itemName;
    }

    public final void setDiscountVatAmount(double discountVatAmount) {
        this.discountVatAmount = discountVatAmount;
    }

    public final String getItemTypeId() {
        return itemTypeId;
    }

    public final void setDiscountValuesAmount(double discountValuesAmount) {
        this.discountValuesAmount = discountValuesAmount;
    }

    public final String getItemTypeName() {
        return itemTypeName;
    }

    public final void setQuantityDone(double quantityDone) {
        this.quantityDone = quantityDone;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final String getCategoryId() {
        return categoryId;
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public final double getPromotionAmount() {
        return promotionAmount;
    }

    public final void setPromotionAmount(double promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public final double getServiceCharge() {
        return serviceCharge;
    }

    public final void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public final String getPrinterId() {
        return printerId;
    }

    public final void setPrinterId(String printerId) {
        this.printerId = printerId;
    }

    public final double getDiscountPercent() {
        return discountPercent;
    }

    public final void setDiscountPercent(double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public final String getDiscountReason() {
        return discountReason;
    }

    public final void setDiscountReason(String discountReason) {
        this.discountReason = discountReason;
    }

    public final String getTaxCode() {
        return taxCode;
    }

    public final void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public final double getCustomPrice() {
        return customPrice;
    }

    public final void setCustomPrice(double customPrice) {
        this.customPrice = customPrice;
    }

    public final double getMemberDiscount() {
        return memberDiscount;
    }

    public final void setMemberDiscount(double memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    public final String getSplitFromId() {
        return splitFromId;
    }

    public final void setSplitFromId(String splitFromId) {
        this.splitFromId = splitFromId;
    }

    public final String getCancelReason() {
        return cancelReason;
    }

    public final void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public final String getVoucherCode() {
        return voucherCode;
    }

    public final void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    /** The item's code is its item id: the copies carry a topping's item through it. */
    public final String getItemCode() {
        return itemId;
    }

    /**
     * Writes the same field as setItemId.
     */
    public final void setItemCode(String itemCode) {
        this.itemId = itemCode;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final double getWeight() {
        return weight;
    }

    public final void setWeight(double weight) {
        this.weight = weight;
    }

    public final String getSourceId() {
        return sourceId;
    }

    public final void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public final int getOrderIndex() {
        return orderIndex;
    }

    public final void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public final String getStationId() {
        return stationId;
    }

    public final void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public final int getFixed() {
        return fixed;
    }

    public final void setFixed(int fixed) {
        this.fixed = fixed;
    }

    public final double getCostPrice() {
        return costPrice;
    }

    public final void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public final int getKitchenStatus() {
        return kitchenStatus;
    }

    public final void setKitchenStatus(int kitchenStatus) {
        this.kitchenStatus = kitchenStatus;
    }

    public final String getComboId() {
        return comboId;
    }

    public final void setComboId(String comboId) {
        this.comboId = comboId;
    }

    public final int getLocked() {
        return locked;
    }

    public final void setLocked(int locked) {
        this.locked = locked;
    }

    public final int getDeleted() {
        return deleted;
    }

    public final void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public final String getExtraData() {
        return extraData;
    }

    public final void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public final String getItemId() {
        return itemId;
    }

    public final String getParentId() {
        return parentId;
    }

    public final void setParentId(String value) {
        this.parentId = value;
    }

    /**
     * This getter and the following short-named pairs (vat, originalPrice, startTime,
     * discountExtra) read and write the same fields as the longer-named accessors, so a value set
     * through either name is visible through both.
     */
    public final double getVatAmount() {
        return vatTaxAmount;
    }

    public final void setVatAmount(double value) {
        this.vatTaxAmount = value;
    }

    public final double getVat() {
        return vatTaxRate;
    }

    public final void setVat(double value) {
        this.vatTaxRate = value;
    }

    public final double getOriginalPrice() {
        return priceOrg;
    }

    public final void setOriginalPrice(double value) {
        this.priceOrg = value;
    }

    public final long getStartTime() {
        return startDate;
    }

    public final void setStartTime(long value) {
        this.startDate = value;
    }

    public final double getDiscountExtra() {
        return discountExtraAmount;
    }

    public final void setDiscountExtra(double value) {
        this.discountExtraAmount = value;
    }
}
