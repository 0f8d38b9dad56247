/*
 * Holds a POS's status string and its list of FoodbookSource entries, filled by Gson or built with
 * the copy constructor. isActive and setActive read and write the status, and hasInactiveSource
 * scans the per-source flags.
 */
package com.norrevik.fabi.model.foodbook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.annotations.SerializedName;

public class PosSourceConfig implements Serializable
{
  @SerializedName( "pos_parent" )
  private String posParent = "";
  @SerializedName( "pos_id" )
  private int posId;
  @SerializedName( "status" )
  private String status = "ACTIVE";
  @SerializedName( "source_config" )
  private ArrayList<FoodbookSource> sourceConfig = new ArrayList<>();
  public static final String STATUS_ACTIVE = "ACTIVE";
  public static final String STATUS_DEACTIVE = "DEACTIVE";
  public static final String STATUS_OUT_OF_SERVICE = "OUT_OF_SERVICE";

  /** Copies the configuration, duplicating every source entry. */
  public PosSourceConfig(PosSourceConfig pos) {
      this.posParent = pos.posParent;
      this.posId = pos.posId;
      this.status = pos.status;
      // pos and its sourceConfig must both be non-null, or this throws NullPointerException.
      ArrayList<FoodbookSource> source = pos.sourceConfig;
      this.sourceConfig.clear();
      Iterator<FoodbookSource> iterator = source.iterator();

      while (iterator.hasNext()) {
          FoodbookSource it = iterator.next();
          this.sourceConfig.add(new FoodbookSource(it));
      }
  }

  public final ArrayList getSourceConfig() {
    return this.sourceConfig;
  }

  public final String getStatus() {
    return this.status;
  }

  /**
   * Returns true at the first source whose isActive() is false, and false for an empty list.
   */
  public final boolean hasInactiveSource() {
      Iterator<FoodbookSource> iterator = this.sourceConfig.iterator();

      while (iterator.hasNext()) {
          FoodbookSource it = iterator.next();
          if (!it.isActive()) {
              return true;
          }
      }

      return false;
  }

  public final boolean isActive() {
    // An exact, case-sensitive match on "ACTIVE". STATUS_DEACTIVE and STATUS_OUT_OF_SERVICE both
    // read as inactive, and a null status throws.
    return this.status.equals("ACTIVE");
  }

  public final void setActive(boolean active) {
    // Passing false always writes STATUS_OUT_OF_SERVICE, never STATUS_DEACTIVE.
    if (active) {
      this.status = "ACTIVE";
    } else {
      this.status = "OUT_OF_SERVICE";
    }
  }
}
