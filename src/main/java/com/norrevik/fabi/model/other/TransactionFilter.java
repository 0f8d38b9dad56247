/*
 * Gson-mapped filter holding company, brand and store uids, plus two list fields kept as single
 * strings; values go in through setters only.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TransactionFilter implements Serializable {
  
  @SerializedName("brand_uid")
  private String brandUid;
  
  @SerializedName("company_uid")
  private String companyUid;
  
  @SerializedName("store_uid")
  private String storeUid;
  
  /**
   * Held as one String, not a collection, so any list must already be joined into text by the
   * caller.
   */
  @SerializedName("list_tran_id")
  private String listTranId;
  
  /**
   * Same single-string form as listTranId.
   */
  @SerializedName("list_customer_phone")
  private String listCustomerPhone;
  
  public final void setBrandUid(String brandUid) {
    this.brandUid = brandUid;
  }
  
  public final void setCompanyUid(String companyUid) {
    this.companyUid = companyUid;
  }
  
  public final void setListCustomerPhone(String listCustomerPhone) {
    this.listCustomerPhone = listCustomerPhone;
  }
  
  public final void setListTranId(String listTranId) {
    this.listTranId = listTranId;
  }
  
  public final void setStoreUid(String storeUid) {
    this.storeUid = storeUid;
  }
}
