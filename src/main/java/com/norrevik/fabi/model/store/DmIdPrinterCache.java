/*
 * Holds a printer's IP address, id and name as a serializable value, and parseList rebuilds a list
 * of these values from JSON with the application-wide Gson instance.
 */
package com.norrevik.fabi.model.store;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DmIdPrinterCache implements Serializable {
    private String printerIp;
    private String printerId;
    private String printerName;

    public DmIdPrinterCache() {
    }

    public String getPrinterIp() {
        return printerIp;
    }

    public String getPrinterId() {
        return printerId;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterIp(String printerIp) {
        this.printerIp = printerIp;
    }

    public void setPrinterId(String printerId) {
        this.printerId = printerId;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    /**
     * The argument order is IP, then name, then id, which differs from the order the fields are
     * declared in, so callers must pass name before id.
     */
    public DmIdPrinterCache(String printerIp, String printerName, String printerId) {
        this.printerIp = printerIp;
        this.printerName = printerName;
        this.printerId = printerId;
    }

    /**
     * Null or empty input yields a new empty list. There is no try/catch here, so a malformed
     * string passes the Gson exception to the caller.
     */
    public static ArrayList parseList(String jsonList) {
        Type listType = new TypeToken<List<DmIdPrinterCache>>() {
        }.getType();
        ArrayList result;
        if (!TextUtils.isEmpty(jsonList)) {
            result = App.getInstance().getGson().fromJson(jsonList, listType);
            return result;
        }
        return new ArrayList<>();
    }
}
