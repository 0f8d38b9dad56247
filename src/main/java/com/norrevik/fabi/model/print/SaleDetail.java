package com.norrevik.fabi.model.print;

import json.JsonKey;

/**
 * One sale line carried by a print job. Fields are protected and have no getters here, so
 * subclasses read them directly.
 */
public class SaleDetail {

    @JsonKey("id_sale_detail")
    protected String idSaleDetail;

    @JsonKey("item_id")
    protected String itemId;

    @JsonKey("item_name")
    protected String itemName;


    /**
     * Zero until set.
     */
    @JsonKey("quantity")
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
