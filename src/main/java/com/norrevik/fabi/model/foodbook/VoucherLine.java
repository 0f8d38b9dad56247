/*
 * Represents one item line sent in or returned by a voucher exchange, holding ids, a description,
 * quantity, an amount, sale price, a state code, a VAT rate and a discount. getKey gives each line
 * a key, using Pr_Key when present, and copy duplicates a line's pricing data.
 */
package com.norrevik.fabi.model.foodbook;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoucherLine implements Serializable {

    public static final int STATE_0 = 0; // default
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;

    /**
     * The fifth argument is stored in amount and tName in description. discount, vatTaxRate,
     * primaryKey and packageId stay unset, and detailState keeps STATE_0.
     */
    public VoucherLine(String tId, String tStyle, String tName, double qty, double discount, double priceSale) {
        this.itemTypeId = tId;
        this.itemId = tStyle;
        this.description = tName;
        this.quantity = qty;
        this.amount = discount;
        this.priceSale = priceSale;
    }

    @SerializedName("Item_Type_Id")
    private String itemTypeId;

    @SerializedName("Item_Id")
    private String itemId;

    @SerializedName("Description")
    private String description;

    @SerializedName("Quantity")
    private double quantity;

    @SerializedName("Amount")
    private double amount;

    @SerializedName("Price_Sale")
    private double priceSale;        // Price

    @SerializedName("Detail_State")
    private int detailState = STATE_0;

    @SerializedName("Vat_Tax_Rate")
    private double vatTaxRate;

    @SerializedName("Discount")
    private double discount;

    @SerializedName("Pr_Key")
    private String primaryKey;

    @SerializedName("Package_Id")
    private String packageId;

    public final String getDescription() {
        return description;
    }

    public final int getDetailState() {
        return detailState;
    }

    public final double getDiscount() {
        return discount;
    }

    public final String getItemId() {
        return itemId;
    }

    public final String getItemTypeId() {
        return itemTypeId;
    }

    /**
     * Prefers primaryKey. When that is null or empty, the key is built from hashCode, which this
     * class does not override, so the key is tied to the object instance rather than to its
     * contents.
     */
    public final String getKey() {
        if (!TextUtils.isEmpty(primaryKey)) {
            return primaryKey;
        }
        return String.valueOf("OBJ_" + hashCode());
    }

    public final double getPriceSale() {
        return priceSale;
    }

    public final double getQuantity() {
        return quantity;
    }

    public final void setPackageId(String xValue) {
        this.packageId = xValue;
    }

    public final void setPrimaryKey(String xValue) {
        this.primaryKey = xValue;
    }

    public final void setVatTaxRate(double xValue) {
        this.vatTaxRate = xValue;
    }


    /**
     * Builds a new line from the six constructor fields, then copies detailState and discount.
     * primaryKey, packageId and vatTaxRate are not carried over, so the copy's getKey falls back
     * to its own instance-based key.
     */
    public final VoucherLine copy() {
        VoucherLine voucherLine = new VoucherLine(
                this.itemTypeId,
                this.itemId,
                this.description,
                this.quantity,
                this.amount,
                this.priceSale
        );
        voucherLine.detailState = this.detailState;
        voucherLine.discount = this.discount;
        return voucherLine;
    }
}
