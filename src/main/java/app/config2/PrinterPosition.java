/*
 * Describes a printer position and decides which orders it accepts. isAreaAllowed and
 * isSourceAllowed each match one id against a comma-separated allow list, treating a blank list or
 * a blank id as allowed. hasListItem reports whether item or item-type filters are set. The
 * remaining members are Gson-mapped ids and accessors, and generatePrinterPositionId creates a new
 * prefixed id.
 */
package app.config2;

import android.text.TextUtils;

import com.norrevik.fabi.util.SaleIdUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class PrinterPosition implements Serializable {
    /**
     * Exposed as a raw int; no method here interprets it.
     */
    @SerializedName("apply_with_store")
    private int applyWithStore = 0;

    @SerializedName("area_ids")
    private String areaIds;

    @SerializedName("sources")
    private String sources;

    public final String getSources() {
        return sources;
    }

    /**
     * Splits areaIds on commas and needs an exact entry match, with no trimming. With "A1,A2", the
     * id "A2" passes and "A3" fails; with "A1, A2" the entry is " A2", so "A2" fails. A blank id
     * or blank list passes.
     */
    public final boolean isAreaAllowed(String idArea) {
        if (TextUtils.isEmpty(idArea)) {
            return true;
        }
        if (TextUtils.isEmpty(areaIds)) {
            return true;
        }
        List<String> list = new ArrayList<>(Arrays.asList(areaIds.split(",")));
        if (!list.contains(idArea)) {
            return false;
        }
        return true;
    }

    /**
     * Applies the same rules as isAreaAllowed to sources; the blank checks run in the other order,
     * which gives the same result.
     */
    public final boolean isSourceAllowed(String source) {
        if (TextUtils.isEmpty(sources)) {
            return true;
        }

        if (TextUtils.isEmpty(source)) {
            return true;
        }
        List<String> list = new ArrayList<>(Arrays.asList(sources.split(",")));
        if (!list.contains(source)) {
            return false;
        }
        return true;
    }

    public final int getApplyWithStore() {
        return applyWithStore;
    }

    @SerializedName("list_item_type_id")
    private String listItemTypeId;

    public final String getListItemId() {
        return listItemId;
    }

    public final String getListItemTypeId() {
        return listItemTypeId;
    }

    @SerializedName("list_item_id")
    private String listItemId;

    public final String getAreaIds() {
        return areaIds;
    }

    @SerializedName("printer_position_name")
    private String printerPositionName;
    @SerializedName("id")
    private String id;
    @SerializedName("printer_position_id")
    private String printerPositionId;
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("brand_uid")
    private String brandUid;

    public final String getBrandUid() {
        return brandUid;
    }

    public final String getCompanyUid() {
        return companyUid;
    }

    public final String getId() {
        return id;
    }

    public final void setApplyWithStore(int applyWithStore) {
        this.applyWithStore = applyWithStore;
    }

    public final void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public final void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public final void setSources(String sources) {
        this.sources = sources;
    }

    public final void setListItemTypeId(String listItemTypeId) {
        this.listItemTypeId = listItemTypeId;
    }

    public final void setListItemId(String listItemId) {
        this.listItemId = listItemId;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getPrinterPositionId() {
        return this.printerPositionId;
    }

    public final void setPrinterPositionId(String printerPositionId) {
        this.printerPositionId = printerPositionId;
    }

    public final String getPrinterPositionName() {
        return this.printerPositionName;
    }

    public final void setPrinterPositionName(String printerPositionName) {
        this.printerPositionName = printerPositionName;
    }

    /**
     * Overwrites any existing id with the prefix plus the result of SaleIdUtil.randomString(4).
     */
    public final void generatePrinterPositionId() {
        this.printerPositionId = "POSITION_PRINTER_" + SaleIdUtil.randomString(4);
    }

    /**
     * True when either listItemTypeId or listItemId is non-empty; both null or empty gives false.
     */
    public final boolean hasListItem() {
        if (!TextUtils.isEmpty(listItemTypeId) || !TextUtils.isEmpty(listItemId)) {
            return true;
        }
        return false;
    }
}
