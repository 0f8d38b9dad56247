/*
 * Holds one item class as mapped by Gson: a record id, the class id and name, an active flag, and
 * brand and company ids. The only logic is in getItemClassName, which fills a missing name from a
 * string resource.
 */
package com.norrevik.fabi.model.item;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ItemClass implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("item_class_id")
    private String itemClassId;
    @SerializedName("item_class_name")
    private String itemClassName;
    /**
     * Defaults to 1, so objects built by the no-arg constructor, or parsed from JSON without an
     * active key, count as active.
     */
    @SerializedName("active")
    private int active = 1;
    @SerializedName("brand_id")
    private String brandId;
    @SerializedName("company_id")
    private String companyId;


    public ItemClass() {

    }

    /**
     * Leaves id null; it is only set through setId or JSON.
     */
    public ItemClass(String itemClassId, String itemClassName, int active, String brandId, String companyId) {
        this.itemClassId = itemClassId;
        this.itemClassName = itemClassName;
        this.active = active;
        this.brandId = brandId;
        this.companyId = companyId;
    }

    public final int getActive() {
        return active;
    }

    public final void setActive(int value) {
        this.active = value;
    }

    public final String getBrandId() {
        return brandId;
    }

    public final void setBrandId(String value) {
        this.brandId = value;
    }

    public final String getCompanyId() {
        return companyId;
    }

    public final void setCompanyId(String value) {
        this.companyId = value;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String value) {
        this.id = value;
    }

    public final String getItemClassId() {
        return itemClassId;
    }

    public final void setItemClassId(String value) {
        this.itemClassId = value;
    }

    /**
     * Null and empty names are replaced by the item_class_other resource text and stored back, so
     * this getter changes the object and needs App.getInstance() to be ready. After the first
     * call, Gson output includes that resource text instead of the original empty value.
     */
    public final String getItemClassName() {
        if (TextUtils.isEmpty(itemClassName)) {
            itemClassName = App.getInstance().getStringRes(R.string.item_class_other);
        }
        return itemClassName;
    }

    public final void setItemClassName(String value) {
        this.itemClassName = value;
    }

}
