/*
 * Holds start and end date strings and a title, set only through the constructor since there are
 * no setters.
 */
package com.norrevik.fabi.model.other;

import com.google.gson.annotations.SerializedName;

public class DateRange {
  
  @SerializedName("end_date")
  private String endDate;
  
  @SerializedName("start_date")
  private String startDate;
  
  @SerializedName("title_time")
  private String titleTime;
  
  public final String getEndDate() {
    return this.endDate;
  }
  
  public final String getStartDate() {
    return this.startDate;
  }
  
  public final String getTitleTime() {
    return this.titleTime;
  }
  
  /**
   * Argument order is start, end, title, which differs from the field order of end, start, title.
   */
  public DateRange(String startDate, String endDate, String titleTime) {
    this.startDate = startDate;
    this.endDate = endDate;
    this.titleTime = titleTime;
  }
}
