/*
 * One choice slot in an item's customization: a named list of SaleTopping entries with minimum and
 * maximum quantity limits, plus a remembered selected index. Validation adds up the quantities of
 * all toppings and checks the total against the limits. selectItem records which topping is
 * current, so that clearSelectedItem can later set that topping's quantity to zero.
 */
package com.norrevik.fabi.model.customization;

import com.norrevik.fabi.model.sale.SaleTopping;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class CustomizationChoice implements Serializable {
    @SerializedName("Name")
    private String name;
    @SerializedName("Max_Permitted")
    private int maxPermitted = 0;
    @SerializedName("Min_Permitted")
    private int minPermitted = 0;
    @SerializedName("LstItem")
    private ArrayList<SaleTopping> items = new ArrayList<>();
    /**
     * Has no serialized name; -1 means nothing is selected, and it is also what indexOf returns
     * for an item that is not in the list.
     */
    public int selectedIndex = -1;
    @SerializedName("choice")
    public SaleTopping choice;

    public final ArrayList<SaleTopping> getItems() {
        return items;
    }

    public final int getMaxPermitted() {
        return maxPermitted;
    }

    public final int getMinPermitted() {
        return minPermitted;
    }

    /**
     * Required only when exactly one topping must be picked, that is, when both limits are 1.
     */
    public final boolean isRequired() {
        return maxPermitted == 1 && minPermitted == 1;
    }

    public final boolean isWithinLimit(double qty) {
        if (qty <= minPermitted) {
            return true;
        }
        return qty <= maxPermitted;
    }

    public final boolean isSelectionValid(double total) {
        // Both limits 0 means no constraint, and a max of 0 with a nonzero min means only the
        // minimum applies. For example, with min 1, max 3 and a total of 4, every branch fails and
        // the method returns false.
        if (minPermitted == 0 && maxPermitted == 0) {
            return true;
        } else if (total >= minPermitted && maxPermitted == 0) {
            return true;
        } else if (total >= minPermitted && total <= maxPermitted) {
            return true;
        }
        return false;
    }

    public final boolean isTotalValid() {
        double total = 0.0;
        for (SaleTopping item : items) {
            total += item.getQuantity();
        }
        return isSelectionValid(total);
    }

    public final void clearSelectedItem() {
        // Skips the reset when nothing is selected, including when selectItem was given an item
        // that is not in items.
        if (selectedIndex != -1) {
            items.get(selectedIndex).setQuantity(0.0);
        }
    }

    public final void selectItem(SaleTopping item) {
        selectedIndex = items.indexOf(item);
    }

    public final void setMaxPermitted(int maxPermitted) {
        this.maxPermitted = maxPermitted;
    }

    public final void setMinPermitted(int minPermitted) {
        this.minPermitted = minPermitted;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
