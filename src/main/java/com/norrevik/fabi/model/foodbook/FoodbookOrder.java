/*
 * Pairs a Sale payload with an OrderDetail under one code, order type, processing status and
 * timestamps. The Json accessors turn either payload into a string and back through the Gson
 * object returned by App.getInstance().getGson(). Processing status starts at STATUS_WAIT, and the
 * constants name the status and order-type values.
 */
package com.norrevik.fabi.model.foodbook;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;

import com.google.gson.annotations.SerializedName;

public class FoodbookOrder
{
  @SerializedName( "data" )
  private Sale data;
  @SerializedName( "dm_sale" )
  private OrderDetail dmSale;
  @SerializedName( "foodbook_code" )
  private String foodbookCode;
  @SerializedName( "order_type" )
  private String orderType;
  @SerializedName( "status_process" )
  private String statusProcess = "WAIT";
  /**
   * dateCreated and dateDelay are raw longs stored exactly as callers set them; no unit is
   * converted here.
   */
  @SerializedName( "date_created" )
  private long dateCreated;
  @SerializedName( "date_delay" )
  private long dateDelay;
  @SerializedName( "date_time" )
  private String dateTime = "";

  public static final String ORDER_TYPE_SHOPEE = "SHOPEE_TYPE";
  public static final String ORDER_TYPE_DEFER_DELI = "DEFER_DELI";
  public static final String STATUS_WAIT = "WAIT";
  public static final String STATUS_PRINT_BILL = "PRINT_BILL";
  public static final String STATUS_DONE = "DONE";

  public final long getDateCreated() {
    return this.dateCreated;
  }

  public final long getDateDelay() {
    return this.dateDelay;
  }

  public final String getDateTime() {
    return this.dateTime;
  }

  public final OrderDetail getDmSale() {
    return this.dmSale;
  }

  public final Sale getData() {
    return this.data;
  }

  /**
   * When data is null, Gson writes the text "null" rather than an empty string.
   */
  public final String getDataJson() {
    return App.getInstance().getGson().toJson(data);
  }

  public final String getDmSaleJson() {
    return App.getInstance().getGson().toJson(dmSale);
  }

  public final String getOrderType() {
    return this.orderType;
  }

  public final String getStatusProcess() {
    return this.statusProcess;
  }

  public final String getFoodbookCode() {
    return this.foodbookCode;
  }

  /**
   * A null input makes Gson return null, which clears the field. Malformed JSON is printed and the
   * previous value stays in place, because the assignment never runs.
   */
  public final void setDataJson(String jsonData) {

    try {
      data = App.getInstance().getGson().fromJson( jsonData, Sale.class);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void setDateCreated(long date) {
    this.dateCreated = date;
  }

  public final void setDateDelay(long date) {
    this.dateDelay = date;
  }

  public final void setDateTime(String dateTime) {
    this.dateTime = dateTime;
  }

  public final void setDmSale(OrderDetail sale) {
    this.dmSale = sale;
  }

  /**
   * Handles errors the same way as setDataJson, so a parse failure keeps the existing dmSale.
   */
  public final void setDmSaleJson(String jsonOrder) {
    try {
      dmSale = App.getInstance().getGson().fromJson(jsonOrder, OrderDetail.class);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void setData(Sale data) {
    this.data = data;
  }

  public final void setFoodbookCode(String code) {
    this.foodbookCode = code;
  }

  public final void setOrderType(String orderType) {
    this.orderType = orderType;
  }

  public final void setStatusProcess(String status) {
    this.statusProcess = status;
  }
}
