/*
 * Describes one print request: the target printer, the action and type, the transaction and sale
 * detail it refers to, the label size and a list of SaleDetail lines. Instances come only from
 * create(), whose private constructor copies company, brand, city, store and device code from the
 * session configuration held by App, so that session must be set up before the first job is built.
 * The start time is stamped when the object is built, not when it is sent. Setters fill in the
 * rest, and most of those fields have no getter, so they leave the object only through
 * serialization.
 */
package com.norrevik.fabi.model.print;

import com.norrevik.fabi.app.App;

import app.config.SessionInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PrintJob implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("city_uid")
    private String cityUid;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("device_code")
    private String deviceCode;

    @SerializedName("print_id")
    private String printId;
    @SerializedName("printer_id")
    private String printerId;
    @SerializedName("action_print")
    private String actionPrint;
    @SerializedName("type")
    private String type;
    @SerializedName("tran_id")
    private String tranId;
    @SerializedName("id_sale_detail")
    private String idSaleDetail;
    @SerializedName("width")
    private long width;
    @SerializedName("height")
    private long height;

    @SerializedName("sub_label")
    private String subLabel;

    @SerializedName("sheet")
    private String sheet;
    @SerializedName("sale_details")
    private ArrayList<SaleDetail> saleDetails = new ArrayList<>();

    /**
     * Milliseconds since the epoch at construction time; no setter exists, so only deserialization
     * can change it afterwards.
     */
    @SerializedName("start_date")
    private long startDate = System.currentTimeMillis();


    public static PrintJob create(){
        return new PrintJob();
    }

    /**
     * Every new job takes its tenant fields from the current session; setBrandUid, setCompanyUid
     * and setStoreUid can override three of them afterwards, while city and device code stay as
     * copied.
     */
    private PrintJob(){
        SessionInfo bean = App.getInstance().getPosConfig();
        this.storeUid = bean.getStoreUid();
        this.brandUid = bean.getBrandUid();
        this.cityUid = bean.getCityUid();
        this.companyUid = bean.getCompanyUid();
        this.deviceCode = bean.getDeviceCode();
    }

    public final String getCompanyUid()
    {
        return companyUid;
    }

    /**
     * Returns the live, initially empty list, which is how callers attach SaleDetail lines to the
     * job.
     */
    public final ArrayList getSaleDetails()
    {
        return saleDetails;
    }

    public final String getStoreUid()
    {
        return storeUid;
    }

    public final void setActionPrint(String actionPrint)
    {
        this.actionPrint = actionPrint;
    }

    public final String getBrandUid()
    {
        return brandUid;
    }

    public final void setBrandUid(String brandUid)
    {
        this.brandUid = brandUid;
    }

    public final void setCompanyUid(String companyUid)
    {
        this.companyUid = companyUid;
    }

    public final void setHeight(long height)
    {
        this.height = height;
    }

    public final void setIdSaleDetail(String idSaleDetail)
    {
        this.idSaleDetail = idSaleDetail;
    }

    public final void setPrintId(String printId)
    {
        this.printId = printId;
    }

    public final void setPrinterId(String printerId)
    {
        this.printerId = printerId;
    }

    /**
     * String.valueOf turns a null argument into the four-character text null, so this field is not
     * null after the call.
     */
    public final void setSheet(String sheet) {
        this.sheet = String.valueOf(sheet);
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public final void setSubLabel(String subLabel) {
        this.subLabel = subLabel;
    }
    public final void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setWidth(long width) {
        this.width = width;
    }

}
