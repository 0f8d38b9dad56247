/*
 * Wraps a sale with its line changes, payments, printers and sending client into one JSON envelope
 * carrying a command and a status. The constructor fills userClient from the current session and
 * turns on label printing in PDA mode, and setSaleChange can turn it on later when label printing
 * is enabled or PDA mode is on, but nothing shown turns it off. isPrintable uses that flag: a
 * non-POS client always prints, a POS client only when the flag is set. toMessageService copies
 * client, command and changes into a DmMessageLocalService.
 */
package com.norrevik.fabi.model.pdanet;

import app.config2.PrinterDevice2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.message.DmMessageLocalService;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DmUserLocal;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.config.SessionInfo;

public class DmPdaWraptSale implements Serializable
{
    /**
     * The status value that isApproved checks for.
     */
    public static String STATUS_APPROVED = "APPROVED";
    @SerializedName("sale")private Sale sale;
    @SerializedName("sale_logic")private Sale saleLogic;
    @SerializedName("command")private String command;
    @SerializedName("user_client")private DmUserLocal userClient;
    @SerializedName("param")private String param;
    @SerializedName("status")private String status;
    /**
     * Starts as an empty list, so getSaleChange gives a usable list until a setter or the JSON
     * replaces it.
     */
    @SerializedName("sale_change")private ArrayList<SaleDetail2> saleChange = new ArrayList();
    @SerializedName("payments")private ArrayList<SalePayment> payments;
    @SerializedName("extra_data")private PaymentExtra extraData;
    @SerializedName("session_order")private String sessionOrder;
    /**
     * False by default; raised by the constructor in PDA mode or by setSaleChange.
     */
    @SerializedName("is_print_label")private boolean isPrintLabel = false;
    @SerializedName("printer_list")private ArrayList<PrinterDevice2> printerList = new ArrayList();

    /**
     * Gson runs this constructor when parsing too, so a parsed wrapper starts with the local
     * session's user and print flag, and JSON keys that are present then overwrite them.
     */
    public DmPdaWraptSale()
    {
        this.userClient = DmUserLocal.createFromSession();
        if (App.getInstance().getPosConfig().isPdaMode())
        {
            this.isPrintLabel = true;
        }
    }

    /**
     * Returns null for null, empty or unparsable text, so callers must check the result before
     * use.
     */
    public static DmPdaWraptSale fromJson(String paramString)
    {
        try
        {
            if (!TextUtils.isEmpty(paramString))
            {
                DmPdaWraptSale localDmPdaWraptSale = new Gson().fromJson(paramString, DmPdaWraptSale.class);
                return localDmPdaWraptSale;
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            return null;
        }
        return null;
    }

    public static ArrayList listFromJson(String paramString)
    {
        ArrayList localArrayList = new ArrayList();
        try
        {
            if (!TextUtils.isEmpty(paramString))
            {
                Type local1 = new TypeToken<List<DmPdaWraptSale>>()
                {
                }
                .getType();
                return (ArrayList)new Gson().fromJson(paramString, local1);
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return localArrayList;
    }

    /**
     * Never returns null: a null or empty command becomes "", so callers can compare it without a
     * null check.
     */
    public String getCommand()
    {
        if (TextUtils.isEmpty(this.command))
        {
            return "";
        }
        return this.command;
    }

    public PaymentExtra getExtraData() {
        return this.extraData;
    }

    public DmUserLocal getUserClient()
    {
        return this.userClient;
    }

    public String getParam()
    {
        return this.param;
    }

    public ArrayList getPayments()
    {
        return this.payments;
    }

    /**
     * A null or empty printer list gives null; otherwise the first printer is returned.
     */
    public PrinterDevice2 getFirstPrinter() {
        if ((this.printerList == null) || (this.printerList.isEmpty()))
        {
            return null;
        }
        return (PrinterDevice2)this.printerList.get(0);
    }

    public ArrayList getPrinterList() {
        return this.printerList;
    }

    public Sale getSale()
    {
        return this.sale;
    }

    public Sale getSaleLogic()
    {
        return this.saleLogic;
    }

    public ArrayList getSaleChange() {
        return this.saleChange;
    }

    public String getSessionOrder()
    {
        return this.sessionOrder;
    }

    /**
     * Gives "" only when there is no sale; otherwise the sale's transaction id, which may itself
     * be null.
     */
    public String getSaleCode()
    {
        if (this.sale == null)
        {
            return "";
        }
        return this.sale.getTranId();
    }

    /**
     * userClient must be non-null here. Example: a client that is not the POS app prints even with
     * isPrintLabel false, while the POS app prints only when the flag is true.
     */
    public boolean isPrintable()
    {
        if (!this.userClient.isPosApp())
        {
            return true;
        }
        return this.isPrintLabel;
    }

    public boolean isApproved()
    {
        return STATUS_APPROVED.equals(this.status);
    }

    public void setCommand(String paramString)
    {
        this.command = paramString;
    }

    public void setUserClient(DmUserLocal paramDmUserLocal) {
        this.userClient = paramDmUserLocal;
    }

    public void setParam(String paramString)
    {
        this.param = paramString;
    }

    public void setPrinterList(ArrayList paramArrayList) {
        this.printerList = paramArrayList;
    }

    public void setSale(Sale paramSale)
    {
        this.sale = paramSale;
    }

    public void setSaleLogic(Sale paramSale) {
        this.saleLogic = paramSale;
    }

    /**
     * Both branches set the same value, so either setting is enough to raise the flag; it is never
     * lowered here, even when the new list is empty.
     */
    public void setSaleChange(ArrayList paramArrayList)
    {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        if (posConfig.isPrintLabelEnabled())
        {
            this.isPrintLabel = true;
        }
        else if (posConfig.isPdaMode())
        {
            this.isPrintLabel = true;
        }
        this.saleChange = paramArrayList;
    }

    public void setSessionOrder(String paramString) {
        this.sessionOrder = paramString;
    }

    /**
     * Only client, command and changes are copied; sale, payments and printers are not.
     */
    public DmMessageLocalService toMessageService()
    {
        DmMessageLocalService localDmMessageLocalService = new DmMessageLocalService();
        localDmMessageLocalService.setUserClient(getUserClient());
        localDmMessageLocalService.setCommand(getCommand());
        localDmMessageLocalService.setSaleChange(getSaleChange());
        return localDmMessageLocalService;
    }
}
