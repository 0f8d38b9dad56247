/*
 * Holds per-item extras parsed from an item's extra_data JSON: int flags, string id lists for
 * buffet handling, price-by-source entries, cross-price tiers and a formula string. ItemDetail
 * reads it for source prices, tier prices and flag checks. Keys missing from the JSON keep these
 * initial values because Gson starts from the no-arg constructor, while an explicit JSON null
 * replaces a list with null.
 */
package com.norrevik.fabi.model.item;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ItemExtraData implements Serializable {
    @SerializedName("no_update_quantity_toping")
    private int noUpdateQuantityTopping = 0;

    @SerializedName("enable_edit_price")
    private int enableEditPrice = 0;

    @SerializedName("is_virtual_item")
    private int virtualItem = 0;

    @SerializedName("is_item_service")
    private int itemService = 0;

    @SerializedName("is_buffet_item")
    private int buffetItem = 0;

    @SerializedName("exclude_items_buffet")
    private ArrayList<String> excludeItemsBuffet = new ArrayList<>();

    @SerializedName("up_size_buffet")
    private ArrayList<String> upSizeBuffet = new ArrayList<>();

    @SerializedName("price_by_source")
    private ArrayList<ItemPrice> priceBySource = new ArrayList<>();

    @SerializedName("cross_price")
    private ArrayList<PriceTier> crossPrice = new ArrayList<>();

    @SerializedName("formula_qrcode")
    private String formulaQrcode;

    public ItemExtraData() {

    }

    public final int getNoUpdateQuantityTopping() {
        return noUpdateQuantityTopping;
    }

    /**
     * True for exactly 1, or for any value with bit 1 (value 2) set: 1, 2, 3 and 6 enable editing,
     * while 0, 4 and 5 do not.
     */
    public final boolean isEditPriceEnabled() {
        return enableEditPrice == 1 || hasEditPriceFlag(1);
    }

    // Checks bit "state" of the edit price bitmask
    public final boolean hasEditPriceFlag(int state) {
        // Example: state 2 tests mask 4, so an enableEditPrice of 6 passes and 3 fails.
        return (enableEditPrice & (((long) Math.pow(2, state)))) > 0;
    }

    public final int getVirtualItem() {
        return virtualItem;
    }

    public final ArrayList<ItemPrice> getPriceBySource() {
        return priceBySource;
    }

    public final void setPriceBySource(ArrayList<ItemPrice> priceBySource) {
        this.priceBySource = priceBySource;
    }

    public final int getItemService() {
        return itemService;
    }

    public final String getFormulaQrcode() {
        return formulaQrcode;
    }

    /**
     * Returned as a raw list; ItemDetail treats its elements as PriceTier.
     */
    public final ArrayList getCrossPrice() {
        return crossPrice;
    }

    public final int getBuffetItem() {
        return buffetItem;
    }

    public final ArrayList<String> getExcludeItemsBuffet() {
        return excludeItemsBuffet;
    }

    public final ArrayList<String> getUpSizeBuffet() {
        return upSizeBuffet;
    }
}
