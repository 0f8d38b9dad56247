/*
 * Captures List<SectionArea> as a Gson TypeToken, so a JSON array parses with that element type.
 */
package com.norrevik.fabi.model.paymentmethold;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DmSectionPayment$1 extends TypeToken<List<SectionArea>> {
    public DmSectionPayment$1() {
    }
}
