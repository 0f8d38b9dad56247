/*
 * Records one print or edit event for a sale as a Gson-mapped object. Construction stamps it with
 * the session's company, city, brand, store and device identifiers, the current user's email, the
 * current time and a fresh change id. setSale then attaches the sale and copies its tranId.
 */
package com.norrevik.fabi.model.sale;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.SaleIdUtil;
import app.config.SessionInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrintChange implements Serializable {
    public static final String PRINT_TYPE_PRINTED = "PRINTED";
    public static final String PRINT_TYPE_EDITED = "EDITED";

    @SerializedName("company_uid") private String companyUid;
    @SerializedName("city_uid") private String cityUid;
    @SerializedName("brand_uid") private String brandUid;
    @SerializedName("store_uid") private String storeUid;
    @SerializedName("device_code") private String deviceCode;
    @SerializedName("type") private String type;
    @SerializedName("type_print") private String typePrint;
    @SerializedName("sale_after_change_id") private String saleAfterChangeId;
    @SerializedName("tran_id") private String tranId;
    @SerializedName("data") private Sale sale;
    @SerializedName("edited_by") private String editedBy;
    @SerializedName("edited_at") private long editedAt;

    /**
     * Needs the App singleton's POS config and local data store to be ready. saleAfterChangeId is
     * first set to empty and then replaced with the "PRINT_CHANGE" prefix followed by a new order
     * id.
     */
    public PrintChange() {
        saleAfterChangeId = "";
        tranId= "";
        String id = "PRINT_CHANGE" + SaleIdUtil.newOrderId();

        SessionInfo config = App.getInstance().getPosConfig();
        brandUid = config.getBrandUid();
        storeUid = config.getStoreUid();
        deviceCode = config.getDeviceCode();
        companyUid = config.getCompanyUid();
        cityUid = config.getCityUid();
        editedAt = System.currentTimeMillis();
        editedBy = App.getInstance().getLocalDataStore().getEmail();
        saleAfterChangeId = id;
    }

    /**
     * sale must be non-null. Its tranId is copied at this moment, so a later change to sale.tranId
     * is not reflected here.
     */
    public void setSale(Sale sale) {
        this.sale = sale;
        this.tranId = sale.tranId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypePrint(String typePrint) {
        this.typePrint = typePrint;
    }
}
