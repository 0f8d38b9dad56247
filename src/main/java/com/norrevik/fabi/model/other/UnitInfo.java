/*
 * Gson-mapped unit record with a row id, a unit id and name, a description, brand and company uids
 * and an active flag, each with a plain getter and setter.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UnitInfo implements Serializable {
  
  /**
   * id and unitId are separate fields, mapped to the keys id and unit_id.
   */
  @SerializedName("id")
  private String id;
  
  @SerializedName("unit_id")
  private String unitId;
  
  @SerializedName("unit_name")
  private String unitName;
  
  @SerializedName("description")
  private String description;
  
  @SerializedName("brand_uid")
  private String brandUid;
  
  @SerializedName("company_uid")
  private String companyUid;
  
  /**
   * Starts at 1, so a new instance, or one built by Gson from JSON that lacks active, reads as 1.
   */
  @SerializedName("active")
  private int active = 1;
  
  public final int getActive() {
    return this.active;
  }
  
  public final String getBrandUid() {
    return this.brandUid;
  }
  
  public final String getCompanyUid() {
    return this.companyUid;
  }
  
  public final String getDescription() {
    return this.description;
  }
  
  public final String getId() {
    return this.id;
  }
  
  public final String getUnitId() {
    return this.unitId;
  }
  
  public final String getUnitName() {
    return this.unitName;
  }
  
  /**
   * No range check is made; any int is stored.
   */
  public final void setActive(int active) {
    this.active = active;
  }
  
  public final void setBrandUid(String brandUid) {
    this.brandUid = brandUid;
  }
  
  public final void setCompanyUid(String companyUid) {
    this.companyUid = companyUid;
  }
  
  public final void setDescription(String description) {
    this.description = description;
  }
  
  public final void setId(String id) {
    this.id = id;
  }
  
  public final void setUnitId(String unitId) {
    this.unitId = unitId;
  }
  
  public final void setUnitName(String unitName) {
    this.unitName = unitName;
  }
}
