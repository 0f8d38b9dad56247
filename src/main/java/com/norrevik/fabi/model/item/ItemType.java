/*
 * Gson-mapped record for one item type: its identifiers, its owning store, brand, company and
 * city, display data, integer flags and a string item list. toItemListJson and loadItemList turn
 * that list into a JSON string and back through the app's shared Gson instance. generateItemTypeId
 * fills in a random ID for a new type.
 */
package com.norrevik.fabi.model.item;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.SaleIdUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ItemType implements Serializable {
    public static final String CUSTOM_SALE_TYPE = "CUSTOMESALE";

    public static final String OTHER_TYPE = "ITEM_TYPE_OTHER";

    @SerializedName("city_uid")
    private String cityUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("company_uid")
    private String companyUid;
    /**
     * Boolean flags read from "change", "delete" and "chose_item"; of these, only chosenItem has a
     * getter and setter here.
     */
    @SerializedName("change")
    private boolean changed;
    @SerializedName("delete")
    private boolean deleted;
    @SerializedName("chose_item")
    private boolean chosenItem;
    /**
     * Has no initializer, so it stays null until the JSON provides it or setItemList or
     * loadItemList assigns it. getItemList returns this same list, not a copy.
     */
    @SerializedName("list_item")
    private ArrayList<String> itemList;

    /**
     * Mapped from "list_printer_position_id" but held as a single String, so Gson expects a JSON
     * string under that key, not an array.
     */
    @SerializedName("list_printer_position_id")
    private String printerPositionId;

    public String getPrinterPositionId() {
        return printerPositionId;
    }

    public void setPrinterPositionId(String printerPositionId) {
        this.printerPositionId = printerPositionId;
    }

    public String getPrintName() {
        return printName;
    }

    public void setPrintName(String printName) {
        this.printName = printName;
    }

    @SerializedName("print_name_menu")
    private String printName;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("updated_by")
    private String updatedBy;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("id")
    private String itemId;
    @SerializedName("description")
    private String description;
    @SerializedName("is_material")
    private int material;
    /**
     * These defaults (excludeRemove 0, sort 0, active 1, applyWithStore 0) come from field
     * initializers. They run before either constructor body and before Gson fills fields, so a
     * JSON object without these keys still yields active 1 and sort 0.
     */
    @SerializedName("is_exculde_remove")
    private int excludeRemove = 0;
    @SerializedName("sort")
    private int sort = 0;
    @SerializedName("active")
    private int active = 1;
    @SerializedName("apply_with_store")
    private int applyWithStore = 0;
    @SerializedName("item_type_color")
    private String itemTypeColor;
    @SerializedName("extra_data")
    private ItemSortOrder extraData;
    @SerializedName("item_type_id")
    private String itemTypeId;
    @SerializedName("item_type_name")
    private String itemTypeName;
    @SerializedName("item_type_parent_id")
    private String itemTypeParentId;

    /**
     * Sets material to 0 explicitly; the two-argument constructor relies on the int default
     * instead, so both constructors start with material 0.
     */
    public ItemType() {
        material = 0;
    }

    public void setMaterial(int material) {
        this.material = material;
    }

    public void setItemTypeColor(String itemTypeColor) {
        this.itemTypeColor = itemTypeColor;
    }

    /**
     * Sets only the ID and the name. Every other field keeps its initializer or its Java default,
     * so itemList is null and active is 1.
     */
    public ItemType(String itemTypeId, String itemTypeName) {
        this.itemTypeId = itemTypeId;
        this.itemTypeName = itemTypeName;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public void setItemTypeParentId(String itemTypeParentId) {
        this.itemTypeParentId = itemTypeParentId;
    }

    public void setItemList(ArrayList itemList) {
        this.itemList = itemList;
    }

    /**
     * Parses a JSON array of strings, such as ["A","B"], into itemList using the app-wide Gson. If
     * parsing throws, the stack trace is printed and the previous itemList is kept.
     */
    public void loadItemList(String items){
        try{
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            itemList = App.getInstance().getGson().fromJson(items, type);
        }catch (Exception e){
            e.printStackTrace();
        }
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

    /**
     * The ID is "ITEMTYPE_" plus 4 characters from SaleIdUtil.randomString, so it is 13 characters
     * long. Nothing here checks it against existing IDs.
     */
    public void generateItemTypeId() {
        itemTypeId = "ITEMTYPE_" + SaleIdUtil.randomString(4);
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

    public String getItemId() {
        return itemId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getMaterial() {
        return material;
    }

    public String getItemTypeColor() {
        return itemTypeColor;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public String getItemTypeParentId() {
        return itemTypeParentId;
    }

    public ArrayList getItemList() {
        return itemList;
    }

    /**
     * The inverse of loadItemList, so ["A","B"] round-trips to an equal list; when itemList is
     * null, Gson writes the text null.
     */
    public String toItemListJson(){
        return App.getInstance().getGson().toJson(itemList);
    }

    public int getSort() {
        return sort;
    }


    public String getBrandUid() {
        return brandUid;
    }

    public String getCompanyUid() {
        return companyUid;
    }

    public boolean isChosenItem() {
        return chosenItem;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setApplyWithStore(int applyWithStore) {
        this.applyWithStore = applyWithStore;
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

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
