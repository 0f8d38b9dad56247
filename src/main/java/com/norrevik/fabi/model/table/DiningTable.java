/*
 * Gson-mapped dining table holding its identity, area, a TableLayout for position in extra_data,
 * and order state such as the transaction id group, transaction ids, print count and last order
 * time. getSourceId, getTableName and getTranIdGroup return "" in place of null or empty, and
 * getExtraData returns a default layout in place of null. The layout can also be read or set as
 * JSON through the app's Gson. containsTable and hasOtherTableOrder match this tableId against
 * each sale's comma-joined merge table ids, so a table counts as part of an order when its id is a
 * whole entry in that list.
 */
package com.norrevik.fabi.model.table;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.SaleIdUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DiningTable implements Serializable {
    public static final String TYPE_SWITCH_TABLE = "TYPE_SWITCH_TABLE";
    public static final String TYPE_MERGE_ORDER = "TYPE_MERGE_ORDER";

    @SerializedName("is_print")
    private boolean isPrint;

    @SerializedName("total_amount")
    private double totalAmount;

    @SerializedName("id")
    private String id;

    @SerializedName("table_id")
    private String tableId;

    @SerializedName("table_name")
    private String tableName = "";

    @SerializedName("area_id")
    private String areaId;

    @SerializedName("area_uid")
    private String areaUid;

    @SerializedName("area_name")
    private String areaName;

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
     * Starts as a default layout. setExtraDataJson can leave it null, which getExtraData repairs.
     */
    @SerializedName("extra_data")
    private TableLayout extraData = new TableLayout();

    @SerializedName("created_by")
    private String createdBy;

    @SerializedName("updated_by")
    private String updatedBy;

    @SerializedName("source_id")
    private String sourceId;

    /**
     * Empty by default; hasTranIdGroup treats null and "" alike as having no group.
     */
    @SerializedName("tran_id_group")
    private String tranIdGroup = "";

    @SerializedName("is_have_order")
    private boolean isHaveOrder = false;

    @SerializedName("item_not_done")
    private double itemNotDone;

    @SerializedName("sale_on_board")
    private int saleOnBoard = 0;

    @SerializedName("tran_ids")
    private ArrayList<String> tranIds = new ArrayList<>();

    @SerializedName("last_order")
    private long lastOrder = 0;


    // số lần in tem
    @SerializedName("print_temp")
    private int printTemp = 0;

    public DiningTable() {

    }

    public boolean hasTranIdGroup() {
        return !TextUtils.isEmpty(tranIdGroup);
    }

    public boolean isHaveOrder() {
        return isHaveOrder;
    }

    public boolean isPrint() {
        return isPrint;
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

    public void setAreaUid(String areaUid) {
        this.areaUid = areaUid;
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

    public void setExtraData(TableLayout extraData) {
        this.extraData = extraData;
    }

    /**
     * Replaces the layout with one parsed by the app's Gson. On a parse exception it prints the
     * stack trace and keeps the previous layout, because the assignment never runs.
     */
    public void setExtraDataJson(String json) {
        try {
            extraData = App.getInstance().getGson().fromJson(json, TableLayout.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHaveOrder(boolean haveOrder) {
        isHaveOrder = haveOrder;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemNotDone(double itemNotDone) {
        this.itemNotDone = itemNotDone;
    }

    public void setLastOrder(long lastOrder) {
        this.lastOrder = lastOrder;
    }

    public void setPrint(boolean print) {
        isPrint = print;
    }

    /**
     * Sets the printed flag and the print count (printTemp) in one call.
     */
    public void setPrintState(int printCount, boolean isPrint) {
        this.isPrint = isPrint;
        this.printTemp = printCount;
    }

    public void setSaleOnBoard(int saleOnBoard) {
        this.saleOnBoard = saleOnBoard;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * "TABLE_" plus SaleIdUtil.randomString(4). There is no check against ids already in use.
     */
    public void generateTableId() {
        tableId = "TABLE_" + SaleIdUtil.randomString(4);
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTotalAmount(double total_amount) {
        this.totalAmount = total_amount;
    }

    public void setTranIdGroup(String tranIdGroup) {
        this.tranIdGroup = tranIdGroup;
    }

    public void setTranIds(ArrayList tranIds) {
        this.tranIds = tranIds;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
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

    public String getAreaUid() {
        return areaUid;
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

    public TableLayout getExtraData() {
        // Replaces a null layout with a default TableLayout and stores it, so callers get an
        // object they can change in place and the change stays on this table.
        if (extraData == null) extraData = new TableLayout();
        return extraData;
    }

    public String getId() {
        return id;
    }

    public int getPrintTemp() {
        return printTemp;
    }

    public double getItemNotDone() {
        return itemNotDone;
    }

    public String getExtraDataJson() {
        // Serializes the field as it stands, without the null repair that getExtraData does.
        return App.getInstance().getGson().toJson(extraData);
    }

    public long getLastOrder() {
        return lastOrder;
    }

    public int getSaleOnBoard() {
        return saleOnBoard;
    }

    public int getSort() {
        return sort;
    }

    public String getSourceId() {
        // A null or empty sourceId comes back as "", never null.
        return TextUtils.isEmpty(sourceId) ? "" : sourceId;
    }

    public String getStoreUid() {
        return storeUid;
    }

    /**
     * Joins the raw name fields, so "T1" and "Floor 1" give "T1 - Floor 1". Unlike getTableName,
     * it does not turn a null name into "".
     */
    public String getDisplayName(){return tableName + " - " + areaName;}

    public String getTableId() {
        return tableId;
    }

    public String getTableName() {
        return TextUtils.isEmpty(tableName) ? "" : tableName;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getTranIdGroup() {
        return TextUtils.isEmpty(tranIdGroup) ? "" : tranIdGroup;
    }

    public ArrayList getTranIds() {
        return tranIds;
    }


    /**
     * chứa bàn có trong nhóm bán hàng
     */
    public boolean containsTable(ArrayList<Sale> saleGroup) {
        // Returns at the first sale whose comma-joined merge table ids hold this whole tableId. An
        // empty list gives false, and a null list throws.
        for (Sale sale : saleGroup) {
            // Wrapping both sides in commas matches whole entries only. Merge ids "T1,T12" become
            // ",T1,T12,", which contains ",T1," and ",T12,", but a table with id "T" fails because
            // ",T," is absent.
            if (("," + sale.getMergeTableId() + ",").contains("," + tableId + ",")) return true;
        }
        return false;
    }

    /**
     * bàn có trong đơn khác (bỏ qua đơn có mã tranId)
     */
    public boolean hasOtherTableOrder(String tranId, ArrayList<Sale> saleGroup) {
        for (Sale sale : saleGroup) {
            // Same whole-entry match as containsTable, but sales whose tranId equals the given one
            // are skipped. With tranId "A", a sale "A" that lists this table is ignored, while a
            // sale "B" that lists it returns true.
            if (!sale.getTranId().equals(tranId) && ("," + sale.getMergeTableId() + ",").contains("," + tableId + ",")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a table with only an id and a name; other fields keep their defaults, such as active
     * 1, sort 0 and a default layout.
     */
    public DiningTable(String tableId, String tableName) {
        this.tableId = tableId;
        this.tableName = tableName;
    }
}
