/*
 * Carries a command with its parameter and status, plus a sale payload (sale, changed details,
 * payments, extra data, printers), between a PDA and the host POS as Gson JSON. Each new instance
 * takes a DeviceUser for the current session and turns on label printing in PDA mode.
 * setSaleChange can raise that flag again from config, and isPrintLabelEnabled combines it with
 * the sending device's app. toMessage wraps the sender, command and changed details in a
 * SocketMessage, and parseList reads a JSON array.
 */
package com.norrevik.fabi.model.pdanet;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.table.DeviceUser;

import app.config.SessionInfo;
import app.config2.PrinterDevice2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Sale data exchanged between a PDA and the host POS.
 */
public class PdaSaleData implements Serializable {

    @SerializedName("command")
    private String command;
    @SerializedName("param")
    private String param;
    @SerializedName("status")
    private String status;

    @SerializedName("sale")
    private Sale sale;

    @SerializedName("sale_change")
    private ArrayList<SaleDetail2> saleChange = new ArrayList<>();

    @SerializedName("order_sale_detail")
    private OrderSaleDetail orderSaleDetail;

    @SerializedName("extra_data")
    private PaymentExtra extraData;

    @SerializedName("payments")
    private ArrayList<SalePayment> payments;

    /**
     * Filled by the field initializer, which runs for parsed instances too, so parsed data keeps
     * the local user unless the JSON has a user_client key.
     */
    @SerializedName("user_client")
    private DeviceUser userClient = DeviceUser.fromCurrentSession();

    @SerializedName("pos_drop_follow_up")
    private String posDropFollowUp;

    @SerializedName("sale_logic")
    private Sale saleLogic;

    /**
     * Starts false. Besides Gson, only the constructor, setSaleChange and setPrintLabel write it.
     */
    @SerializedName("is_print_label")
    private boolean isPrintLabel = false;

    @SerializedName("printer_list")
    private ArrayList<PrinterDevice2> printerList = new ArrayList<>();
    @SerializedName("session_order")
    private String sessionOrder;
    public static String STATUS_APPROVED = "APPROVED";

    public static ArrayList<PdaSaleData> parseList(String str) {
        ArrayList<PdaSaleData> rs = new ArrayList<>();
        try {
            // Same contract as PdaOrder.parseOrderList: null, empty or unparseable input yields an
            // empty list.
            if(!TextUtils.isEmpty(str))
            {
                Type type = new TypeToken<ArrayList<PdaSaleData>>(){}.getType();
                rs = new Gson().fromJson(str, type);
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rs;
    }

    public PdaSaleData() {
        SessionInfo config = App.getInstance().getPosConfig();
        // Gson also runs this constructor, so a parsed instance gets true here in PDA mode unless
        // an is_print_label value in the JSON then overrides it.
        if(config.isPdaMode()) {
            this.isPrintLabel = true;
        }
    }
    public final void setSaleChange(ArrayList<SaleDetail2> saleChange) {
        SessionInfo config = App.getInstance().getPosConfig();
        // This only ever raises the flag. With print-label or PDA mode on it becomes true,
        // otherwise it keeps its earlier value, and the list is stored as given without copying.
        if(config.isPrintLabelEnabled()){
            this.isPrintLabel = true;
        }
        else if(config.isPdaMode())
        {
            this.isPrintLabel = true;
        }
        this.saleChange = saleChange;
    }

    public final void setSessionOrder(String sessionOrder) {
        this.sessionOrder = sessionOrder;
    }

    public final SocketMessage toMessage(){
        SocketMessage msg = new SocketMessage<>();
        msg.setUserClient(userClient);
        // getCommand turns a null command into an empty string. Only userClient, command and
        // saleChange go into the message.
        msg.setCommand(getCommand());
        msg.setSaleChange(this.saleChange);

        return msg;
    }

    public final String getCommand() {
        return TextUtils.isEmpty(this.command) ? "" : this.command;
    }

    public final PaymentExtra getExtraData() {
        return extraData;
    }

    public final DeviceUser getUserClient() {
        return this.userClient;
    }

    public final String getPosDropFollowUp() {
        return posDropFollowUp;
    }

    public final OrderSaleDetail getOrderSaleDetail() {
        return orderSaleDetail;
    }

    public final String getParam() {
        return param;
    }

    public final ArrayList<SalePayment> getPayments() {
        return payments;
    }

    public final PrinterDevice2 getFirstPrinter() {
        // Returns null for a null or empty list, so callers must null-check the result.
        if (this.printerList != null && !this.printerList.isEmpty()) {
            return (PrinterDevice2) this.printerList.get(0);
        }
        return null;
    }

    public final ArrayList<PrinterDevice2> getPrinterList() {
        return this.printerList;
    }

    public final Sale getSale() {
        return sale;
    }

    public final Sale getSaleLogic() {
        return saleLogic;
    }

    public final ArrayList<SaleDetail2> getSaleChange() {
        return saleChange;
    }

    public final String getSessionOrder() {
        return sessionOrder;
    }

    public final String getSaleNumber() {
        Sale sale = this.sale;
        // Returns an empty string when no sale is set, and otherwise whatever getOrderNo returns.
        return sale == null? "" : sale.getOrderNo();

    }

    /**
     * userClient must be non-null here, since it is dereferenced first. The stored flag decides
     * only when the sender is the PDA app.
     */
    public final boolean isPrintLabelEnabled() {
        // Labels are always printed for other device users
        if (!userClient.isFabiPdaApp()) {
            return true;
        }
        return isPrintLabel;
    }

    public final boolean isApproved() {
        // An exact, case-sensitive match, so a null or differently cased status gives false.
        return STATUS_APPROVED.equals(this.status);
    }

    public final void setCommand(String command) {
        this.command = command;
    }

    public final void setExtraData(PaymentExtra extraData) {
        this.extraData = extraData;
    }

    public final void setUserClient(DeviceUser userClient) {
        this.userClient = userClient;
    }

    public final void setPosDropFollowUp(String posDropFollowUp) {
        this.posDropFollowUp = posDropFollowUp;
    }

    public final void setPrintLabel(boolean printLabel) {
        isPrintLabel = printLabel;
    }

    public final void setParam(String param) {
        this.param = param;
    }

    public final void setPrinterList(ArrayList<PrinterDevice2> printerList) {
        this.printerList = printerList;
    }

    public final void setSale(Sale sale) {
        this.sale = sale;
    }

    public final void setSaleLogic(Sale saleLogic) {
        this.saleLogic = saleLogic;
    }


}
