/*
 * Subclasses Gson's TypeToken to capture the generic type ArrayList of PrinterDevice2 for lookup
 * at runtime.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import app.config2.PrinterDevice2;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PdaEdcCloseCommand$1 extends TypeToken<ArrayList<PrinterDevice2>> {
    public PdaEdcCloseCommand$1() {
    }
}
