/*
 * Gson-mapped payload grouping a printer action, the sending device user and two detail lists, one
 * of order sale details and one of sale details.
 */
package com.norrevik.fabi.model.kds;

import app.config2.PrintAction;

import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DeviceUser;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class KdsOrder implements Serializable {
  public static  String approvedStatus = "APPROVED";
  
  @SerializedName("printer_action")
  private PrintAction printerAction;
  
  @SerializedName("user_client")
  private DeviceUser userClient = DeviceUser.fromCurrentSession();
  
  @SerializedName("list_order_sale_details")
  private ArrayList<OrderSaleDetail> listOrderSaleDetails = new ArrayList();
  
  @SerializedName("list_sale_details")
  private ArrayList<SaleDetail2> listSaleDetails = new ArrayList();
  
  public final void setPrinterAction(PrintAction printerAction) {
    this.printerAction = printerAction;
  }
}
