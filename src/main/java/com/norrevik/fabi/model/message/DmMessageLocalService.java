/*
 * Carries one local-service message: a command with a parameter, a generic data payload, a status
 * code, printers, changed sale details and the client user, all mapped to JSON by Gson. A receiver
 * builds it with fromJson and then decodes the payload with the parse method that fits, each
 * reading data's string form as JSON and falling back instead of throwing. The status checks
 * compare code with fixed values. setSaleChange also turns on the label-print flag from the
 * session config.
 */
package com.norrevik.fabi.model.message;

import app.config.SessionInfo;
import app.config2.PrinterDevice2;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DmUserLocal;
import com.norrevik.fabi.model.table.DiningTable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DmMessageLocalService<T> implements Serializable {

    @SerializedName("id")
    private String messageId;
    @SerializedName("printer_list")
    private ArrayList<PrinterDevice2> printerList;
    @SerializedName("command")
    private String command;
    @SerializedName("data")
    private T data;
    @SerializedName("param")
    private String param;
    @SerializedName("sale_change")
    private ArrayList<SaleDetail2> saleChange;
    /**
     * Filled from the current session whenever an instance is made; Gson can use the implicit
     * no-arg constructor, so this and the other initial values remain when their keys are absent
     * from the JSON.
     */
    @SerializedName("user_client")
    private DmUserLocal userClient = DmUserLocal.createFromSession();
    /**
     * Defaults to 200, so a new message reports isSuccess until setCode changes it.
     */
    @SerializedName("code")
    private int code = 200;
    @SerializedName("sale_ots")
    private ArrayList<Sale> saleOts = new ArrayList<>();
    @SerializedName("is_print_label")
    private boolean printLabel = false;
    @SerializedName("version_local")
    private String versionLocal = "v1";

    public int getVersion() {
        return version;
    }

    @SerializedName("version")
    private int version=0;

    public static DmMessageLocalService fromJson(String data) {
        // Uses the raw class, so the type argument T is unknown to Gson when it builds data.
        return App.getInstance().getGson().fromJson(data, DmMessageLocalService.class);
    }

    public void setData(Object data) {
        // The cast is unchecked because T is erased; any object is accepted here without a runtime
        // type check.
        this.data = (T) data;
    }

    public void setUserClient(DmUserLocal userClient) {
        this.userClient = userClient;
    }

    public void setMessageId(String id) {
        this.messageId = id;
    }

    public ArrayList parseSaleOts() {
        try {
            Type type = new TypeToken<List<Sale>>() {
            }.getType();
            // On any failure, including a null data that makes toString throw, this returns an
            // empty list.
            return App.getInstance().getGson().fromJson(data.toString(), type);
        } catch (Exception e) {
            return new ArrayList();
        }
    }

    public ArrayList parseTableItems() {
        ArrayList<DiningTable> items = new ArrayList<>();
        try {
            Type listType = new TypeToken<List<DiningTable>>() {
            }.getType();
            items = App.getInstance().getGson().fromJson(data.toString(), listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public DmUserLocal parseUserLocal() {
        // Starts as a fresh DmUserLocal so a failed parse returns that empty object rather than
        // null.
        DmUserLocal userClient = new DmUserLocal();
        try {
            userClient = App.getInstance().getGson().fromJson(data.toString(), DmUserLocal.class);
        } catch (Exception e) {

        }
        return userClient;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getParam() {
        return param;
    }

    public PrinterDevice2 getFirstPrinter() {
        // Null when no printer list is set or it is empty, so callers must check before use.
        return printerList == null || printerList.size() == 0 ? null : printerList.get(0);
    }

    public ArrayList getPrinterList() {
        return printerList;
    }

    public void setPrinterList(ArrayList printerList) {
        this.printerList = printerList;
    }

    public Sale parseSaleOt() {
        // Unlike the list parsers, this returns null when parsing fails.
        Sale sale = null;
        try {
            sale = App.getInstance().getGson().fromJson(data.toString(), Sale.class);
        } catch (Exception e) {

        }
        return sale;
    }

    public void setSaleChange(ArrayList saleChange) {
        SessionInfo featureConfig = App.getInstance().getPosConfig();
        // The flag only turns on here: either option set makes it true, and a call with both off
        // leaves an earlier true unchanged.
        if (featureConfig.isPrintLabelEnabled()) {
            printLabel = true;
        } else {
            if (featureConfig.isPdaMode()) printLabel = true;
        }
        this.saleChange = saleChange;
    }

    public void setSaleOts(ArrayList saleOts) {
        this.saleOts = saleOts;
    }

    public ArrayList getSaleChange() {
        return saleChange;
    }

    public ArrayList getSaleOts() {
        return saleOts;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public boolean isPartial() {
        return code == 205;
    }

    public boolean isUnavailable() {
        return code == 521;
    }

    public boolean isOffline() {
        return code == 521;
    }

    public boolean isRejected() {
        return code == -111;
    }

    public boolean isNoContent() {
        return code == 204;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public DmUserLocal getUserClient() {
        return userClient;
    }

    public void resetUserClient() {
        userClient = DmUserLocal.createFromSession();
    }

    public String getCommand() {
        return command;
    }

    public String getMessageId() {
        return messageId;
    }

    //Start Print Label
    public boolean isPrintLabel() {
        return printLabel;
    }
    // End Print Label


}
