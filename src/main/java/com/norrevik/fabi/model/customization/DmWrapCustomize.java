/*
 * Holds a named customization as Gson-mapped fields. Its option data and item list are kept as
 * objects but can also be read and written as JSON text through the Json-suffixed accessors. Those
 * accessors use the application's shared Gson. The two setters that parse text print any parse
 * error and leave the previous value in place.
 */
package com.norrevik.fabi.model.customization;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class DmWrapCustomize implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * Option payload; getDataJson and setDataJson convert it to and from JSON text.
     */
    @SerializedName("data")
    private CustomizationOption data;
    @SerializedName("list_item")
    private ArrayList<String> listItem;

    /**
     * The class has an implicit no-argument constructor, so Gson keeps the defaults active 1 and
     * applyWithStore 0 when these keys are missing from the input.
     */
    @SerializedName("active")
    private int active = 1;
    @SerializedName("apply_with_store")
    private int applyWithStore = 0;

    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("store_uid")
    private String storeUid;

    @SerializedName("updated_by")
    private String updatedBy;
    @SerializedName("created_by")
    private String createdBy;

    /**
     * No accessor is declared for this flag, so it is set and written through Gson serialization.
     */
    @SerializedName("include_item_custom")
    private int includeItemCustom;

    public int getActive() {
        return active;
    }

    public int getApplyWithStore() {
        return applyWithStore;
    }

    public String getBrandUid() {
        return brandUid;
    }

    public String getCompanyUid() {
        return companyUid;
    }

    public String getDescription() {
        return description;
    }

    public CustomizationOption getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    /**
     * A null data gives the JSON text null, not an empty string.
     */
    public String getDataJson() {
        Gson gson = App.getInstance().getGson();
        return gson.toJson(this.data);
    }

    public ArrayList<String> getListItem() {
        return listItem;
    }

    /**
     * Serializes the string list as a JSON array, e.g. ["a","b"]; a null list gives the text null.
     */
    public String getListItemJson() {
        Gson gson = App.getInstance().getGson();
        return gson.toJson(this.listItem);
    }

    public String getName() {
        return name;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setApplyWithStore(int applyWithStore) {
        this.applyWithStore = applyWithStore;
    }

    public void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Malformed text is printed and ignored, and data keeps its old value. A null argument makes
     * Gson return null, which clears data.
     */
    public void setDataJson(String dataJson) {
        try {
            Gson gson = App.getInstance().getGson();
            this.data = gson.fromJson(dataJson, CustomizationOption.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setData(CustomizationOption data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListItem(ArrayList<String> listItem) {
        this.listItem = listItem;
    }

    /**
     * Parses a JSON array of strings; Gson creates an ArrayList for the List type, which fits the
     * field. Errors are printed and leave listItem unchanged.
     */
    public void setListItemJson(String listItemJson) {
        try {
            Gson gson = App.getInstance().getGson();
            Type itemListType = new TypeToken<List<String>>() {
            }.getType();
            this.listItem = gson.fromJson(listItemJson, itemListType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }
}
