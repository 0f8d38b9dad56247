/*
 * Gson-mapped notification with a title, a type, a message, a url, an id and a POS name. The type
 * is matched against the action constants: isOrderRequest checks a given type against the four
 * request-order and request-service values, and isCancel checks this instance's type against the
 * partner-cancel value.
 */
package com.norrevik.fabi.model.other;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class NotificationInfo implements Serializable {
  public static final String updateAction = "UPDATE";
  
  public static final String newUrlAction = "NEW_URL";
  
  public static final String newOrderAction = "NEW_ORDER";
  
  public static final String partnerCancelAction = "PARTNER_CANCEL";
  
  public static final String requestOrderOpenAction = "REQUEST_ORDER_OPEN";
  
  public static final String requestServiceOpenAction = "REQUEST_SERVICE_OPEN";
  
  public static final String requestOrderReceivedAction = "REQUEST_ORDER_RECEIVED";
  
  public static final String requestOrderConfirmedAction = "REQUEST_ORDER_CONFIRMED";
  
  public static final String removeSaleShiftOpenAction = "REMOVE_SALE_SHIFT_OPEN";
  
  /**
   * A fixed serialVersionUID keeps Java-serialized instances readable as long as it stays
   * unchanged.
   */
  private static final long serialVersionUID = 2467895233163397691L;
  
  @SerializedName("title")
  private String title;
  
  @SerializedName("type")
  private String type;
  
  @SerializedName("message")
  private String message;
  
  @SerializedName("url")
  private String url;
  
  @SerializedName("id")
  private String id;
  
  /**
   * The only field that starts non-null; its JSON key keeps the capitalised spelling Pos_Name.
   */
  @SerializedName("Pos_Name")
  private String posName = "";
  
  /**
   * Static, so it works on a raw type string. It compares against literals equal to
   * requestOrderOpenAction, requestOrderReceivedAction, requestServiceOpenAction and
   * requestOrderConfirmedAction, and returns false for null because equals is called on the
   * literals.
   */
  public static boolean isOrderRequest(String type) {
    return ("REQUEST_ORDER_OPEN".equals(type) || "REQUEST_ORDER_RECEIVED"
      .equals(type) || "REQUEST_SERVICE_OPEN"
      .equals(type) || "REQUEST_ORDER_CONFIRMED"
      .equals(type));
  }
  
  /**
   * True for a partner's cancel of an order.
   */
  public final boolean isCancel() {
    return partnerCancelAction.equals(this.type);
  }
  
  public final String getMessage() {
    return this.message;
  }
  
  public final String getTitle() {
    return this.title;
  }
  
  public final String getType() {
    return this.type;
  }
  
  public final String getUrl() {
    return this.url;
  }
  
  /**
   * False when url is null or has length zero.
   */
  public final boolean hasUrl() {
    return !TextUtils.isEmpty(this.url);
  }
  
  public final void setMessage(String message) {
    this.message = message;
  }
  
  public final void setTitle(String title) {
    this.title = title;
  }
  
  public final void setType(String type) {
    this.type = type;
  }
}
