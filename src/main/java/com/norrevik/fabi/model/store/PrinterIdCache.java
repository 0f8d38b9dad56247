/*
 * Keeps a printer's id, name and code, either built with the three-argument constructor or read
 * back from JSON. parseFromJson decodes a JSON array string into a list of entries using the Gson
 * instance held by App.
 */
package com.norrevik.fabi.model.store;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PrinterIdCache implements Serializable {
    private String printerCode;
    private String printerId;
    private String printerName;

    public PrinterIdCache() {
    }

    public PrinterIdCache(String printerId, String printerName, String printerCode) {
        this.printerId = printerId;
        this.printerName = printerName;
        this.printerCode = printerCode;
    }

    /**
     * A null or empty string yields a new empty list without calling Gson. Nothing here catches
     * parse failures, so a malformed string throws to the caller. The TypeToken is built before
     * the empty check but is used only by the Gson call.
     */
    public static ArrayList<PrinterIdCache> parseFromJson(String jsonString) {
        Type refType = new TypeToken<ArrayList<PrinterIdCache>>() {
        }.getType();
        if (!TextUtils.isEmpty(jsonString))
            return App.getInstance().getGson().fromJson(jsonString, refType);
        else
            return new ArrayList<>();
    }

    public final String getPrinterCode() {
        return this.printerCode;
    }

    public final String getPrinterId() {
        return this.printerId;
    }

    public final String getPrinterName() {
        return this.printerName;
    }

    public final void setPrinterCode(String str) {
        this.printerCode = str;
    }

    public final void setPrinterId(String str) {
        this.printerId = str;
    }

    public final void setPrinterName(String str) {
        this.printerName = str;
    }
}
