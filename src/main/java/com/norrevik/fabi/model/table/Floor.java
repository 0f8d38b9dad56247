/*
 * Gson-mapped area record with an area id and name, store, brand and company uids, an active flag,
 * a sort order and a TableBackground in extra_data. Unlike DiningTable's layout, the background
 * starts null and getExtraData creates it on demand. getExtraDataJson and setExtraDataJson convert
 * it to and from JSON through the app's shared Gson.
 */
package com.norrevik.fabi.model.table;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.SaleIdUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Floor implements Serializable {
    public static final String TYPE_BILL = "TYPE_BILL";

    /**
     * Maps the JSON key "numberOder". The class has no accessor for it, so the value moves only
     * through serialization.
     */
    @SerializedName("numberOder")
    private int numberOrder;

    @SerializedName("id")
    private String id;
    @SerializedName("area_id")
    private String areaId;
    @SerializedName("area_name")
    private String areaName = "";
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("description")
    private String description = "";
    @SerializedName("active")
    private int active = 1;
    @SerializedName("sort")
    private int sort = 0;
    /**
     * Null until the JSON supplies it, getExtraData creates a default, or setExtraDataJson parses
     * one.
     */
    @SerializedName("extra_data")
    private TableBackground extraData;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("updated_by")
    private String updatedBy;

    public Floor() {

    }

    public int getActive() {
        return active;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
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

    public TableBackground getExtraData() {
        if (extraData == null) extraData = new TableBackground();
        return extraData;
    }

    public String getId() {
        return id;
    }

    public String getExtraDataJson() {
        // Reads the field directly. For an area whose JSON had no extra_data, calling this before
        // getExtraData serializes null, which Gson writes as "null".
        return App.getInstance().getGson().toJson(extraData);
    }

    public int getSort() {
        return sort;
    }

    public String getStoreUid() {
        return storeUid;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtraDataJson(String json) {
        try {
            // On a parse exception the stack trace is printed and the previous background stays in
            // place.
            extraData = App.getInstance().getGson().fromJson(json, TableBackground.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "AREA_" plus SaleIdUtil.randomString(4). Nothing here checks the id against existing areas.
     */
    public void generateAreaId() {
        areaId = "AREA_" + SaleIdUtil.randomString(4);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * Builds an area with only an id and a name; active defaults to 1 and sort to 0.
     */
    public Floor(String areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
    }
}
