/*
 * Stored customization record that wraps a CustomizationOption payload together with company,
 * brand and store ids, status flags and a list of related item id strings. The payload and the
 * item list can each be turned into JSON text and read back through the app-wide Gson instance
 * from App.getInstance(). The from-JSON setters catch parse errors, print them, and keep the
 * previous value.
 */
package com.norrevik.fabi.model.customization;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class WrappedCustomization implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("data")
    private CustomizationOption data;
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("store_uid")
    private String storeUid;
    /**
     * Defaults to 1 for a new object; because field initializers run in the implicit no-arg
     * constructor that Gson uses, the default survives deserialization only when the key is
     * missing.
     */
    @SerializedName("active")
    private int active = 1;
    /**
     * Integer flag that defaults to 0 under the same Gson rule as active.
     */
    @SerializedName("apply_with_store")
    private int applyWithStore = 0;
    @SerializedName("list_item")
    private ArrayList<String> listItem;
    @SerializedName("include_item_custom")
    private int includeItemCustom;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("updated_by")
    private String updatedBy;

    public final int getActive() {
        return active;
    }

    public final int getApplyWithStore() {
        return applyWithStore;
    }

    public final String getBrandUid() {
        return brandUid;
    }

    public final String getCompanyUid() {
        return companyUid;
    }

    public final String getDescription() {
        return description;
    }

    public final CustomizationOption getData() {
        return data;
    }

    public final String getId() {
        return id;
    }

    public final String toDataJson() {
        // Serializes only the nested CustomizationOption, not the whole wrapper; setDataFromJson
        // is the reverse step.
        return App.getInstance().getGson().toJson(data);
    }

    public final ArrayList getListItem() {
        return listItem;
    }

    public final String toListItemJson() {
        return App.getInstance().getGson().toJson(listItem);
    }

    public final String getName() {
        return name;
    }

    public final void setActive(int active) {
        this.active = active;
    }

    public final void setApplyWithStore(int applyWithStore) {
        this.applyWithStore = applyWithStore;
    }

    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public final void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public final void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public final void setDataFromJson(String json) {
        try {
            // On malformed JSON the exception is printed and data keeps its previous value instead
            // of being cleared.
            data = App.getInstance().getGson().fromJson(json, CustomizationOption.class);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setData(CustomizationOption customizationOption) {
        data = customizationOption;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setListItem(ArrayList listItem) {
        this.listItem = listItem;
    }

    public final void setListItemFromJson(String json) {
        try {
            // The anonymous TypeToken subclass keeps the generic ArrayList<String> type at
            // runtime, so Gson knows which element type to build.
            listItem = (ArrayList) App.getInstance().getGson().fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public final void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }
}
