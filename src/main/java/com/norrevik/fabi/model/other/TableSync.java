/*
 * Gson-mapped sync record for a table, with ids for the row, brand and store, a table name and two
 * revision counters. The server revision starts at 1 and the local revision at -1, so the two
 * differ on a fresh record until one of them is set.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TableSync implements Serializable {
  /**
   * A fixed serialVersionUID keeps Java-serialized instances readable as long as it stays
   * unchanged.
   */
  private static final long serialVersionUID = -6737882570791275775L;
  
  @SerializedName("id")
  private String id;
  
  @SerializedName("brand_uid")
  private String brandUid;
  
  /**
   * Has a getter but no setter in this class.
   */
  @SerializedName("store_uid")
  private String storeUid;
  
  @SerializedName("table_name")
  private String tableName = "";
  
  @SerializedName("server_revision")
  private long serverRevision = 1L;
  
  /**
   * Starts at -1, below any server revision, which starts at 1.
   */
  @SerializedName("local_revision")
  private long localRevision = -1L;
  
  public final String getBrandUid() {
    return this.brandUid;
  }
  
  public final String getId() {
    return this.id;
  }
  
  public final long getLocalRevision() {
    return this.localRevision;
  }
  
  public final long getServerRevision() {
    return this.serverRevision;
  }
  
  public final String getStoreUid() {
    return this.storeUid;
  }
  
  public final String getTableName() {
    return this.tableName;
  }
  
  public final void setBrandUid(String brandUid) {
    this.brandUid = brandUid;
  }
  
  public final void setId(String id) {
    this.id = id;
  }
  
  public final void setLocalRevision(long localRevision) {
    this.localRevision = localRevision;
  }
  
  public final void setServerRevision(long serverRevision) {
    this.serverRevision = serverRevision;
  }
  
  public final void setTableName(String tableName) {
    this.tableName = tableName;
  }
}
