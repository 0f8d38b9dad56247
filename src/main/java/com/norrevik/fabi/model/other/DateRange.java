package com.norrevik.fabi.model.other;

import json.JsonKey;

/**
 * Not Serializable, unlike its neighbours, and has no setters, so its values are fixed at
 * construction.
 */
public class DateRange {
  
  @JsonKey("end_date")
  private String endDate;
  
  @JsonKey("start_date")
  private String startDate;
  
  @JsonKey("title_time")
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
   * Arguments come in as start, end, title, while the fields are declared end, start, title.
   */
  public DateRange(String startDate, String endDate, String titleTime) {
    this.startDate = startDate;
    this.endDate = endDate;
    this.titleTime = titleTime;
  }
}
