/*
 * Serves two callbacks over a raw HashMap owned by the caller. As a SaleItemConsumer it fills or
 * reads the map for each SaleDetail according to mode. As a TransactionFunction it groups cursor
 * rows into the map. Each use stores different value types, SaleDetail, String or Set, so a single
 * map should serve a single use.
 */
package com.norrevik.fabi.util;

import android.database.Cursor;

import com.norrevik.fabi.model.sale.SaleDetail;

import persistence.TransactionFunction;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SaleItemIndexer implements SaleItemConsumer, TransactionFunction {
    public final int mode;
    public final HashMap map;

    public SaleItemIndexer(HashMap map, int mode) {
        this.mode = mode;
        this.map = map;
    }

    // Mode 0 indexes details by id, mode 1 maps stripped ids to ids, any other mode restores ids from the map.
    @Override
    public void accept(SaleDetail detail) {
        // Mode 1 run over one list builds stripped id to full id, and a later run with another
        // mode rewrites the ids of a second list; in both, equal stripped ids keep the last
        // detail's entry.
        switch (mode) {
            default: {
                String stripped = SaleIdUtil.stripTimestamp(detail.getIdSaleDetailOrEmpty());
                String match = (String) map.get(stripped);
                // Details whose stripped id has no entry keep their id.
                if (match != null) {
                    detail.setIdSaleDetail(match);
                }
                return;
            }
            case 1: {
                String stripped = SaleIdUtil.stripTimestamp(detail.getIdSaleDetailOrEmpty());
                String key = detail.getIdSaleDetailOrEmpty();
                map.put(stripped, key);
                return;
            }
            case 0:
                // A repeated id keeps only the last detail.
                map.put(detail.getIdSaleDetailOrEmpty(), detail);
                return;
        }
    }

    // Groups the cursor rows into sets of key/value entries keyed by the first column.
    @Override
    public Object apply(Object object) {
        Cursor cursor = (Cursor) object;
        // Reads column 0 as a long and columns 1 and 2 as strings; keys are boxed Long, so lookups
        // need Long keys; the cursor is not closed here and the result is null.
        while (cursor.moveToNext()) {
            long key = cursor.getLong(0);
            HashMap errorMap = this.map;
            Set errorSet = (Set) errorMap.get(key);
            if (errorSet == null) {
                errorSet = new HashSet();
                errorMap.put(key, errorSet);
            }
            errorSet.add(new AbstractMap.SimpleImmutableEntry<>(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }
}
