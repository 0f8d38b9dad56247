/*
 * Captures List<PaymentTransaction2> as a Gson TypeToken, so a JSON array parses with that element
 * type.
 */
package com.norrevik.fabi.model.paymentmethold;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DmQrPay$1 extends TypeToken<List<PaymentTransaction2>> {
    public DmQrPay$1() {
    }
}
