/*
 * Gives Gson the generic type List<DiningTable> for deserializing table lists, and holds an
 * AreaClientFragment reference.
 */
package com.norrevik.fabi.fragment.order.posclient;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.model.table.DiningTable;

import java.util.List;

class TableListToken extends TypeToken<List<DiningTable>> {
    public TableListToken(AreaClientFragment fragment) {
        this.fragment = fragment;
    }

    final AreaClientFragment fragment;
}
