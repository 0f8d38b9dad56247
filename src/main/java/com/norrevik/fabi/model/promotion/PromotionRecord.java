/*
 * Holds a promotion's header record: record id, promotion id and name, description, active and
 * partner flags, the store, brand and company it belongs to, and the creating and updating users.
 * Values come from setters or from Gson; generatePromotionId is the only method that builds a
 * value itself.
 */
package com.norrevik.fabi.model.promotion;

import com.norrevik.fabi.util.SaleIdUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionRecord implements Serializable {

    @SerializedName("id")
    private String recordId;

    @SerializedName("promotion_id")
    private String promotionId;

    @SerializedName("promotion_name")
    private String promotionName;

    @SerializedName("description")
    private String description;

    /**
     * Starts at 1, so a new record is active unless set otherwise; partnerAutoGen below starts at
     * 0.
     */
    @SerializedName("active")
    private int active = 1;

    @SerializedName("partner_auto_gen")
    private int partnerAutoGen = 0;

    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("company_uid")
    private String companyUid;

    /**
     * createdBy and updatedBy have setters only, so they are read back only through serialization.
     */
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("updated_by")
    private String updatedBy;

    public final int getActive()
    {
        return active;
    }

    public final String getDescription()
    {
        return description;
    }

    public final String getRecordId()
    {
        return recordId;
    }

    public final int getPartnerAutoGen()
    {
        return partnerAutoGen;
    }

    public final String getPromotionId()
    {
        return promotionId;
    }

    public final String getPromotionName()
    {
        return promotionName;
    }

    public final String getStoreUid()
    {
        return storeUid;
    }

    public final String getBrandUid()
    {
        return brandUid;
    }

    public final String getCompanyUid()
    {
        return companyUid;
    }

    public final void setActive(int active)
    {
        this.active = active;
    }

    public final void setCreatedBy(String createdBy)
    {
        this.createdBy = createdBy;
    }

    /**
     * Overwrites any existing promotion id with PROMOTION_ followed by the result of
     * SaleIdUtil.randomString(4); this class does not compare the new id with ids already in use.
     */
    public final void generatePromotionId(){
        this.promotionId = "PROMOTION_"+ SaleIdUtil.randomString(4);
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public final void setRecordId(String recordId)
    {
        this.recordId = recordId;
    }

    public final void setPartnerAutoGen(int partnerAutoGen)
    {
        this.partnerAutoGen = partnerAutoGen;
    }

    public final void setPromotionId(String promotionId)
    {
        this.promotionId = promotionId;
    }

    public final void setPromotionName(String promotionName)
    {
        this.promotionName = promotionName;
    }

    public final void setStoreUid(String storeUid)
    {
        this.storeUid = storeUid;
    }

    public final void setUpdatedBy(String updatedBy)
    {
        this.updatedBy = updatedBy;
    }

    public final void setBrandUid(String brandUid)
    {
        this.brandUid = brandUid;
    }

    public final void setCompanyUid(String companyUid)
    {
        this.companyUid = companyUid;
    }

}
