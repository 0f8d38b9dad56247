/*
 * Holds the fields of a VAT-export request, serialized by Gson under snake_case keys for one
 * store, brand, city and company. The caller fills it through setters and can name one transaction
 * (tranId), a list of them (tranIds) or attach an extra SaleVatInvoice. Flags travel as ints, so 0
 * and 1 reach the JSON rather than booleans.
 */
package com.norrevik.fabi.model.sale;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AutoVatExportRequest implements Serializable {

    public static final String AUTO_EXPORT_VAT = "AUTOEXPORTVAT";

    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("city_uid")
    private String cityUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName(value = "list_tran_id")
    private ArrayList<String> tranIds;
    @SerializedName("tran_id")
    private String tranId;
    /**
     * Stays 0 unless markAuto is called; there is no way to reset it to 0.
     */
    @SerializedName("is_auto")
    private int isAuto = 0;
    @SerializedName("extra_sale")
    private SaleVatInvoice extraSale;
    /**
     * setNotMerge stores any int it is given; the default of 0 is sent when it is never called.
     */
    @SerializedName("is_not_merge")
    private int isNotMerge = 0;
    @SerializedName("device_code")
    private String deviceCode;

    public void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public void setCityUid(String cityUid) {
        this.cityUid = cityUid;
    }

    public void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public void setExtraSale(SaleVatInvoice extraSale) {
        this.extraSale = extraSale;
    }

    public void markAuto() {
        isAuto = 1;
    }

    public void setNotMerge(int isNotMerge) {
        this.isNotMerge = isNotMerge;
    }

    public void setTranIds(ArrayList<String> tranIds) {
        this.tranIds = tranIds;
    }

    public void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
