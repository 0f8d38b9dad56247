/*
 * Holds one payment result received as JSON, with Gson filling each field from its serialized key,
 * and builds either one alert or a list of alerts from such text. fromJson never returns null:
 * empty text, unparsable text or a JSON null all leave a fresh default object whose resultCode is
 * -1, so isSuccess reports false for it. listFromJson returns an empty list when the text is null,
 * empty or unparsable.
 */
package com.norrevik.fabi.model.paymentmethold;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DmPaymentAlert implements Serializable
{
    @SerializedName("amount")private double amount;
    @SerializedName("message")private String message;
    @SerializedName("orderId")private String orderId;
    @SerializedName("brandId")private String brandId;
    @SerializedName("storeId")private String storeId;
    @SerializedName("orderInfo")private String orderInfo;
    @SerializedName("transId")private String transId;
    @SerializedName("sale_id_pos")private String saleIdPos;
    @SerializedName("paymentMethod")private String paymentMethod;
    /**
     * Starts at -1 so an alert that lacks the resultCode key, or the default object built in
     * fromJson, counts as a failure; only 0 means success.
     */
    @SerializedName("resultCode")private int resultCode = -1;
    @SerializedName("responseTime")private long responseTime;

    public double getAmount()
    {
        return this.amount;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getOrderInfo() {
        return this.orderInfo;
    }

    public String getPaymentMethod() {
        return this.paymentMethod;
    }

    public String getSaleIdPos() {
        return this.saleIdPos;
    }

    public long getResponseTime()
    {
        return this.responseTime;
    }

    public String getTransId() {
        return this.transId;
    }

    public boolean isSuccess()
    {
        return this.resultCode == 0;
    }

    public void setAmount(double paramDouble) {
        this.amount = paramDouble;
    }

    public void setOrderId(String paramString) {
        this.orderId = paramString;
    }

    public void setOrderInfo(String paramString) {
        this.orderInfo = paramString;
    }

    public void setPaymentMethod(String paramString) {
        this.paymentMethod = paramString;
    }

    public void setSaleIdPos(String paramString) {
        this.saleIdPos = paramString;
    }

    public void setResponseTime(long paramLong)
    {
        this.responseTime = paramLong;
    }

    public void setTransId(String paramString) {
        this.transId = paramString;
    }

    /**
     * Only the exact empty string skips parsing; null text goes to Gson, which returns null for
     * it, so the default object is kept. Parse errors are swallowed without any log.
     */
    public static DmPaymentAlert fromJson(String paramString)
    {
        DmPaymentAlert localDmPaymentAlert = new DmPaymentAlert();
        if (!"".equals(paramString))
            try
            {
                DmPaymentAlert parsedDmPaymentAlert = new Gson().fromJson(paramString, DmPaymentAlert.class);
                if (parsedDmPaymentAlert != null)
                    localDmPaymentAlert = parsedDmPaymentAlert;
            }
            catch (Exception localException)
            {
            }
        return localDmPaymentAlert;
    }

    /**
     * Unlike fromJson, a parse failure here prints its stack trace before the empty list is
     * returned.
     */
    public static ArrayList listFromJson(String paramString)
    {
        ArrayList localArrayList = new ArrayList();
        try
        {
            if (!TextUtils.isEmpty(paramString))
            {
                // The anonymous TypeToken subclass keeps the generic element type, so each element
                // is built as a DmPaymentAlert rather than as a plain map.
                Type local1 = new TypeToken<List<DmPaymentAlert>>()
                {
                }
                .getType();
                // The cast relies on Gson building an ArrayList for a List type, which is its
                // default choice.
                return (ArrayList)new Gson().fromJson(paramString, local1);
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return localArrayList;
    }
}
