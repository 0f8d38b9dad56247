/*
 * Carries one socket message: an id, a command, a string param, an int code and a generic data
 * payload, with printer, sale and device-user extras, all mapped to JSON keys by Gson annotations.
 * The code starts at codeOk, and the is* methods test it against the code constants. The
 * getDataList, getDataArray and getDataAs* helpers read the payload by parsing its string form
 * with the app-wide Gson, and give back an empty list, a blank DeviceUser or null when that fails.
 * The device user comes from the current session when an instance is built, and again on
 * resetUserClient.
 */
package com.norrevik.fabi.model.message;

import com.norrevik.fabi.model.table.DiningTable;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DeviceUser;

import app.config.SessionInfo;

import app.config2.PrinterDevice2;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SocketMessage<T> implements Serializable {
  public static final String tableInAreaForMergeOrder = "TABLE_IN_AREA_FOR_MERGE_ORDER";
  
  public static final String tableInAreaForSwitchTable = "TABLE_IN_AREA_FOR_SWITCH_TABLE";
  
  /**
   * Default value of code; isOk tests for it.
   */
  public static final int codeOk = 200;
  
  public static final int codeLocked = 521;
  
  /**
   * The only negative code here; isFailed tests for it.
   */
  public static final int codeFailed = -111;
  
  /**
   * isReset tests for it.
   */
  public static final int codeReset = 205;
  
  public static final int codeNotFound = 404;
  
  public static final int codeServerError = 520;
  
  /**
   * Same value as codeLocked, 521, so isLocked and isLockConflict always return the same result.
   */
  public static final int codeLockConflict = 521;
  
  public static final int codeNoContent = 204;
  
  public static final int codeTimeout = 523;
  
  public static final int codeError525 = 525;
  
  public static final int codeError526 = 526;
  
  public static final String ping = "PING";
  
  public static final String registerDevice = "REGISTER_DEVICE";
  
  public static final String updateSaleInTable = "UPDATE_SALE_IN_TABLE";
  
  public static final String updateSaleO2o = "UPDATE_SALE_O2O";
  
  public static final String updateSaleO2oV2 = "UPDATE_SALE_O2O_V2";
  
  public static final String splitSaleInTable = "SPLIT_SALE_IN_TABLE";
  
  public static final String appendSale = "APPEND_SALE";
  
  public static final String requestSaleFull = "REQUEST_SALE_FULL";
  
  public static final String requestAllBillOts = "REQUEST_ALL_BILL_OTS";
  
  public static final String lockTable = "LOCK_TABLE";
  
  public static final String broadLockTable = "BROAD_LOCKTABLE";
  
  public static final String broadControlOrder = "BROAD_CONTROL_ORDER";
  
  public static final String broadOutStock = "BROAD_OUT_STOCK";
  
  public static final String broadQuantityDay = "BROAD_QUANTITY_DAY";
  
  public static final String broadTableState = "BROAD_TABLESTATE";
  
  public static final String broadPrinterOrder = "BROAD_PRINTER_ORDER";
  
  public static final String broadKds = "BROAD_KDS";
  
  public static final String releaseLock = "RELEASE_LOCK";
  
  public static final String replaceLock = "REPLACE_LOCK";
  
  public static final String tableInArea = "TABLE_IN_AREA";
  
  public static final String allTableInstore = "ALL_TABLE_INSTORE";
  
  public static final String allTableAttack = "ALL_TABLE_ATTACK";
  
  public static final String reconCreateBill = "RECON_CREATE_BILL";
  
  public static final String printOrder = "PRINT_ORDER";
  
  public static final String printOrderOnly = "PRINT_ORDER_ONLY";
  
  public static final String printFoodCheck = "PRINT_FOOD_CHECK";
  
  public static final String printFoodCheckV2 = "PRINT_FOOD_CHECK_V2";
  
  public static final String printAction = "PRINT_ACTION";
  
  public static final String printTest = "PRINT_TEST";
  
  public static final String requestSaleIntTable = "REQUEST_SALE_INT_TABLE";
  
  public static final String requestSaleIntTableButNotLock = "REQUEST_SALE_INT_TABLE_BUT_NOTLOCK";
  
  public static final String changeStatusItem = "CHANGE_STATUS_ITEM";
  
  public static final String paymentByPda = "PAYMENT_BY_PDA";
  
  public static final String voucherPda = "VOUCHER_PDA";
  
  public static final String sendPrintKds = "SEND_PRINT_KDS";
  
  public static final String kdsActDoneAll = "KDS_ACT_DONE_ALL";
  
  public static final String kdsResponse = "KDS_RESPONSE";
  
  public static final String kdsResponseDel = "KDS_RESPONSE_DEL";
  
  public static final String kdsDoneSaleDetail = "KDS_DONE_SALE_DETAIL";
  
  public static final String kdsSendReqDelFromClient = "KDS_SEND_REQ_DEL_FROM_CLIENT";
  
  public static final String kdsActionPda = "KDS_ACTION_PDA";
  
  public static final String newSaleSoShift = "NEW_SALE_SO_SHIFT";
  
  public static final String mergeOrderSale = "MERGE_ORDER_SALE";
  
  public static final String getAllSaleByTable = "GET_ALL_SALE_BY_TABLE";
  
  public static final String getSaleFulDetail = "GET_SALE_FUL_DETAIL";
  
  public static final String payOrder = "PAY_ORDER";
  
  public static final String getShift = "GET_SHIFT";
  
  public static final String processO2oOrder = "PROCESS_O2O_ORDER";
  
  public static final String buffetCheckO2o = "BUFFET_CHECK_O2O";
  
  public static final String saleTableNotLock = "SALE_TABLE_NOT_LOCK";
  
  public static final String checkShiftOpen = "CHECK_SHIFT_OPEN";
  
  public static final String saleByDeviceInShift = "SALE_BY_DEVICE_IN_SHIFT";
  
  public static final String paymentQr = "PAYMENT_QR";
  
  public static final String updateQrPay = "UPDATE_QR_PAY";
  
  public static final String getQrPay = "GET_QR_PAY";
  
  public static final String paymentEdc = "PAYMENT_EDC";
  
  public static final String paymentEdcCancel = "PAYMENT_EDC_CANCEL";
  
  public static final String paymentEdcCheck = "PAYMENT_EDC_CHECK";
  
  public static final String soOrderCod = "SO_ORDER_COD";
  
  public static final String waitPickUpOrderControl = "WAIT_PICK_UP_ODERCONTROL";
  
  public static final String doneOrderControl = "DONE_ORDER_CONTROL";
  
  public static final String getOrderControl = "GET_ORDERCONTROL";
  
  public static final String synSaleDeposit = "SYN_SALE_DEPOSIT";
  
  /**
   * Default value of versionLocal.
   */
  public static final String v1 = "v1";
  
  @SerializedName("id")
  private String id;
  
  /**
   * Generic payload; the parse helpers below read it through its toString() text, so they succeed
   * only when that text is JSON of the expected shape.
   */
  @SerializedName("data")
  private T data;
  
  @SerializedName("command")
  private String command;
  
  @SerializedName("param")
  private String param;
  
  /**
   * Starts at codeOk, so a message whose code is never set reads as OK.
   */
  @SerializedName("code")
  private int code = codeOk;
  
  /**
   * Starts false and is turned on only by setSaleChange; nothing in this class turns it off again.
   */
  @SerializedName("is_print_label")
  private boolean printLabel = false;
  
  /**
   * Filled from the current session at construction time, not at send time; call resetUserClient
   * to read it again.
   */
  @SerializedName("user_client")
  private DeviceUser userClient = DeviceUser.fromCurrentSession();
  
  /**
   * Starts null, unlike saleOts; getFirstPrinter handles both null and empty.
   */
  @SerializedName("printer_list")
  private ArrayList<PrinterDevice2> printerList;
  
  @SerializedName("sale_ots")
  private ArrayList<Sale> saleOts = new ArrayList();
  
  /**
   * Local version tag, "v1" unless Gson reads another value into it.
   */
  @SerializedName("version_local")
  private String versionLocal = v1;
  
  /**
   * Starts at 0; it is read through getVersion and has no setter.
   */
  @SerializedName("version")
  private int version = 0;
  
  @SerializedName("sale_change")
  private ArrayList<SaleDetail2> saleChange;
  
  public final void setId(String id) {
    this.id = id;
  }
  
  public final void setParam(String param) {
    this.param = param;
  }
  
  /**
   * Takes a raw ArrayList, so element types are not checked when it is stored.
   */
  public final void setPrinterList(ArrayList printerList) {
    this.printerList = printerList;
  }
  
  /**
   * Sets printLabel to true when the session config has label printing enabled or is in PDA mode,
   * then stores the list. It never sets printLabel back to false, so an earlier true stays.
   * Example: with label printing off and PDA mode on, the second branch sets printLabel to true.
   */
  public final void setSaleChange(ArrayList saleChange) {
    // App.getInstance() and its config must be non-null here, or the next line throws a
    // NullPointerException.
    SessionInfo sessionInfo = App.getInstance().getPosConfig();
    if (sessionInfo.isPrintLabelEnabled()) {
      this.printLabel = true;
    } else if (sessionInfo.isPdaMode()) {
      this.printLabel = true;
    } 
    this.saleChange = saleChange;
  }
  
  public final void setSaleOts(ArrayList saleOts) {
    this.saleOts = saleOts;
  }
  
  public final int getCode() {
    return this.code;
  }
  
  public final String getCommand() {
    return this.command;
  }
  
  /**
   * Returns the payload typed as Object, not T.
   */
  public final Object getData() {
    return this.data;
  }
  
  public final DeviceUser getUserClient() {
    return this.userClient;
  }
  
  public final String getId() {
    return this.id;
  }
  
  /**
   * Parses the string form of data into a list of Sale with the app-wide Gson. Any exception,
   * including one from a null data or from bad JSON, yields a new empty list instead.
   */
  public final ArrayList getDataList() {
    try {
      Type type = new TypeToken<ArrayList<Sale>>() {
      }.getType();
      return (ArrayList)App.getInstance().getGson().fromJson(this.data.toString(), type);
    } catch (Exception exception) {
      return new ArrayList();
    } 
  }
  
  /**
   * Same parse-or-empty contract as getDataList, but it logs the stack trace and reads a list of
   * DiningTable.
   */
  public final ArrayList getDataArray() {
    // Fallback list, created before the parse and returned only when the parse throws.
    ArrayList<?> arrayList = new ArrayList();
    try {
      Type type = new TypeToken<ArrayList<DiningTable>>() {
      }.getType();
      return (ArrayList)App.getInstance().getGson().fromJson(this.data
          .toString(), type);
    } catch (Exception exception) {
      exception.printStackTrace();
      return (ArrayList)arrayList;
    } 
  }
  
  /**
   * Parses the string form of data into a DeviceUser. On any failure, including a null data, it
   * returns the blank DeviceUser built first rather than null.
   */
  public final DeviceUser getDataAsUserClient() {
    DeviceUser deviceUser = new DeviceUser();
    try {
      return App.getInstance().getGson().fromJson(this.data.toString(), DeviceUser.class);
    } catch (Exception exception) {
      return (DeviceUser)deviceUser;
    } 
  }
  
  public final String getParam() {
    return this.param;
  }
  
  /**
   * Returns null when printerList is null or empty, and otherwise its first element.
   */
  public final PrinterDevice2 getFirstPrinter() {
    ArrayList arrayList = this.printerList;
    if (arrayList == null || arrayList.size() == 0)
      return null; 
    return this.printerList.get(0);
  }
  
  public final ArrayList getPrinterList() {
    return this.printerList;
  }
  
  /**
   * Parses the string form of data into one Sale, and returns null rather than an empty Sale when
   * parsing fails or data is null.
   */
  public final Sale getDataAsSaleOt() {
    try {
      return App.getInstance().getGson().fromJson(this.data
          .toString(), Sale.class);
    } catch (Exception exception) {
      return null;
    } 
  }
  
  public final ArrayList getSaleChange() {
    return this.saleChange;
  }
  
  public final ArrayList getSaleOts() {
    return this.saleOts;
  }
  
  public final int getVersion() {
    return this.version;
  }
  
  /**
   * Reads the device user again from the current session, overwriting any user set earlier by
   * setUserClient or by Gson.
   */
  public final void resetUserClient() {
    this.userClient = DeviceUser.fromCurrentSession();
  }
  
  public final boolean isPrintLabel() {
    return this.printLabel;
  }
  
  public final boolean isLocked() {
    return (this.code == codeLocked);
  }
  
  public final boolean isFailed() {
    return (this.code == codeFailed);
  }
  
  public final boolean isReset() {
    return (this.code == codeReset);
  }
  
  public final boolean isLockConflict() {
    return (this.code == codeLockConflict);
  }
  
  public final boolean isOk() {
    return (this.code == codeOk);
  }
  
  public final void setCode(int code) {
    this.code = code;
  }
  
  public final void setCommand(String command) {
    this.command = command;
  }
  
  /**
   * The cast to T is unchecked, so any object is stored; a wrong type shows up only later, where
   * the payload is used as T.
   */
  public final void setData(Object data) {
    this.data = (T)data;
  }
  
  public final void setUserClient(DeviceUser userClient) {
    this.userClient = userClient;
  }
}
