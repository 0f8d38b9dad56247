/*
 * Groups SaleDetail2 lines under one item type and item class, together with a total for the
 * group. totalAmount is stored as given by setTotalAmount and is not computed from saleDetails, so
 * callers must keep the two in step. When a name is empty, its getter returns a localized fallback
 * from the app's string resources.
 */
package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleItemGroup implements Serializable {
    @SerializedName("item_type_id")
    private String itemTypeId;
    @SerializedName("item_type_name")
    private String itemTypeName;
    @SerializedName("sale_details")
    private ArrayList<SaleDetail2> saleDetails;
    @SerializedName("total_amount")
    private double totalAmount;
    @SerializedName("item_class_id")
    private String itemClassId;
    @SerializedName("item_class_name")
    private String itemClassName;

    /**
     * Every string starts empty and the list starts empty, so a new group reads as "other" class
     * and uncategorized until names are set.
     */
    public SaleItemGroup() {
        saleDetails = new ArrayList<>();
        itemClassId = "";
        itemClassName = "";
        itemTypeId = "";
        itemTypeName = "";
        totalAmount = 0;
    }

    /**
     * A null or empty class name returns the item_class_other resource text. This getter therefore
     * cannot tell the fallback apart from a real name that happens to match it.
     */
    public String getItemClassName() {
        if (TextUtils.isEmpty(itemClassName))
            return App.getInstance().getStringRes(R.string.item_class_other);
        else
            return itemClassName;
    }

    /**
     * Works the same way as getItemClassName, falling back to the un_category resource text.
     */
    public String getItemTypeName() {
        if (TextUtils.isEmpty(itemTypeName))
            return App.getInstance().getStringRes(R.string.un_category);
        else
            return itemTypeName;
    }

    public ArrayList<SaleDetail2> getSaleDetails() {
        return saleDetails;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setItemClassId(String itemClassId) {
        this.itemClassId = itemClassId;
    }

    public void setItemClassName(String itemClassName) {
        this.itemClassName = itemClassName;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public void setSaleDetails(ArrayList<SaleDetail2> saleDetails) {
        this.saleDetails = saleDetails;
    }

    /**
     * Stored as given. Adding to or removing from saleDetails does not update it.
     */
    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
