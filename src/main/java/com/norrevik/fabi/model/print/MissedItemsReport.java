/*
 * Wraps a list of missed items for Gson and Java serialization; each MissedItem carries an item
 * id, name, type id, quantity and reason. The outer list starts empty, so a fresh report writes an
 * empty items_missed array instead of leaving the key out.
 */
package com.norrevik.fabi.model.print;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MissedItemsReport implements Serializable {

    private static final long serialVersionUID = 1L;


    @SerializedName("items_missed")
    private ArrayList<MissedItem> itemsMissed = new ArrayList<>();

    /**
     * Returns the live list, so callers add or remove entries on this report directly rather than
     * on a copy.
     */
    public final ArrayList<MissedItem> getItemsMissed() {
        return itemsMissed;
    }

    /**
     * Replaces the whole list reference; later changes to the argument list are seen through
     * getItemsMissed.
     */
    public final void setItemsMissed(ArrayList missedItems) {
        this.itemsMissed = missedItems;
    }


    /**
     * Quantity is a double, so fractional amounts such as 0.5 are kept as given; itemId and
     * itemTypeId have setters but no getters and leave this class only through serialization.
     */
    public static class MissedItem implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("item_id")
        private String itemId;
        @SerializedName("item_name")
        private String itemName;
        @SerializedName("item_type_id")
        private String itemTypeId;
        @SerializedName("quantity")
        private double quantity;
        @SerializedName("miss_reason")
        private String missReason;

        public final String getItemName()
        {
            return itemName;
        }

        public final String getMissReason()
        {
            return missReason;
        }


        public final double getQuantity()
        {
            return quantity;
        }

        public final void setItemId(String itemId)
        {
            this.itemId = itemId;
        }

        public final void setItemName(String itemName)
        {
            this.itemName = itemName;
        }

        public final void setItemTypeId(String itemTypeId)
        {
            this.itemTypeId = itemTypeId;
        }

        public final void setMissReason(String missReason)
        {
            this.missReason = missReason;
        }

        public final void setQuantity(double quantity)
        {
            this.quantity = quantity;
        }
    }

}
