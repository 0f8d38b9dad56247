/*
 * Holds one sold line for a print job: sale detail id, item id, item name and quantity, written
 * through setters and read back only through Gson.
 */
package com.norrevik.fabi.model.print;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are protected so subclasses can read them directly; quantity starts at 0 until
 * setQuantity is called.
 */
public class SaleDetail {

    @SerializedName("id_sale_detail")
    protected String idSaleDetail;

    @SerializedName("item_id")
    protected String itemId;

    @SerializedName("item_name")
    protected String itemName;


    @SerializedName("quantity")
    protected double quantity = 0;

    public final void setIdSaleDetail(String idSaleDetail)
    {
        this.idSaleDetail = idSaleDetail;
    }

    public final void setItemName(String itemName)
    {
        this.itemName = itemName;
    }

    public final void setItemId(String itemId)
    {
        this.itemId = itemId;
    }

    public final void setQuantity(double quantity)
    {
        this.quantity = quantity;
    }
}
