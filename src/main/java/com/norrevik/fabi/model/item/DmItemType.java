/*
 * Holds one item type record as exchanged in JSON, with Gson mapping each field to the key in its
 * annotation. Callers fill it through setters or Gson, may mint a local type id with
 * generateTypeId, and move the item list to and from JSON text with setListItemsFromJson and
 * getListItemsJson. The record keeps two separate identifiers: recordId from "id" and typeId from
 * "item_type_id".
 */
package com.norrevik.fabi.model.item;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.SaleIdUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DmItemType implements Serializable {

    /**
     * Separate from typeId; getId and setId reach this field, while the two-argument constructor
     * fills only typeId.
     */
    @SerializedName("id")
    private String recordId;
    @SerializedName("chose_item")
    private boolean chosenItem;
    /**
     * The int flags default to 0 and active to 1, so a new object starts active with the other
     * flags off; because Gson can use the explicit no-arg constructor, these values also remain
     * for keys absent from the JSON.
     */
    @SerializedName("is_material")
    private int material = 0;
    @SerializedName("is_exculde_remove")
    private int excludeRemove = 0;
    @SerializedName("sort")
    private int sort = 0;
    @SerializedName("active")
    private int active = 1;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("city_uid")
    private String cityUid;
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("updated_by")
    private String updatedBy;
    @SerializedName("image_path")
    private String imagePath;
    /**
     * Null until set directly, from JSON text or by Gson; getListItemsJson then turns a null list
     * into the JSON text null.
     */
    @SerializedName("list_item")
    private ArrayList<String> listItems;
    @SerializedName("apply_with_store")
    private int applyWithStore = 0;
    @SerializedName("list_printer_position_id")
    private String listPrinterPositionId;
    @SerializedName("item_type_id")
    private String typeId;
    @SerializedName("item_type_parent_id")
    private String parentTypeId;
    @SerializedName("item_type_name")
    private String typeName;
    @SerializedName("item_type_color")
    private String color;
    @SerializedName("print_name_menu")
    private String printNameMenu;
    @SerializedName("description")
    private String description;
    @SerializedName("extra_data")
    private ItemExtraData extraData;
    @SerializedName("delete")
    private boolean deleted;
    @SerializedName("change")
    private boolean changed;

    public DmItemType() {
    }

    /**
     * Sets typeId and typeName only; recordId and the remaining fields keep their defaults, so
     * getId returns null.
     */
    public DmItemType(String id, String name) {
        this.typeId = id;
        this.typeName = name;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMaterial(int material) {
        this.material = material;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setParentTypeId(String parentTypeId) {
        this.parentTypeId = parentTypeId;
    }

    public void setListItems(ArrayList<String> listItems) {
        this.listItems = listItems;
    }

    /**
     * Parses a JSON array of strings, for example ["a","b"] gives a two-element list. On malformed
     * text the exception is printed and listItems keeps its previous value, because the assignment
     * never runs.
     */
    public void setListItemsFromJson(String data) {
        try {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            this.listItems = App.getInstance().getGson().fromJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListPrinterPositionId(String listPrinterPositionId) {
        this.listPrinterPositionId = listPrinterPositionId;
    }

    public void setPrintNameMenu(String printNameMenu) {
        this.printNameMenu = printNameMenu;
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

    public void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setApplyWithStore(int applyWithStore) {
        this.applyWithStore = applyWithStore;
    }

    public boolean isChosenItem() {
        return chosenItem;
    }

    public void setChosenItem(boolean chosenItem) {
        this.chosenItem = chosenItem;
    }

    public void setCityUid(String cityUid) {
        this.cityUid = cityUid;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Overwrites any existing typeId with "ITEMTYPE_" plus SaleIdUtil.randomString(4), and
     * returns the new value.
     */
    public String generateTypeId() {
        this.typeId = "ITEMTYPE_" + SaleIdUtil.randomString(4);
        return typeId;
    }

    public int getActive() {
        return active;
    }

    public int getApplyWithStore() {
        return applyWithStore;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the record id from "id", not the item type id; getTypeId gives the latter.
     */
    public String getId() {
        return recordId;
    }

    public void setId(String recordId) {
        this.recordId = recordId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getMaterial() {
        return material;
    }

    public String getColor() {
        return color;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getParentTypeId() {
        return parentTypeId;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this object and
     * in later getListItemsJson output.
     */
    public ArrayList<String> getListItems() {
        return listItems;
    }

    /**
     * Counterpart of setListItemsFromJson, using the same Gson instance from App, so the text it
     * returns can be fed back to rebuild the list.
     */
    public String getListItemsJson() {
        return App.getInstance().getGson().toJson(listItems);
    }

    public String getListPrinterPositionId() {
        return listPrinterPositionId;
    }

    public String getPrintNameMenu() {
        return printNameMenu;
    }

    /**
     * Stays 0 when neither JSON nor setSort supplies a value.
     */
    public int getSort() {
        return sort;
    }

    public String getBrandUid() {
        return brandUid;
    }

    public String getCompanyUid() {
        return companyUid;
    }
}
