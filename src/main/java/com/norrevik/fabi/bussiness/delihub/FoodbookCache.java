/*
 * Holds one process-wide list of foodbook orders behind a singleton with synchronized access.
 * setFoodbooks replaces the list with a copy and clears the stale flag, markStale sets that flag,
 * and getFoodbooks hands out filtered copies.
 */
package com.norrevik.fabi.bussiness.delihub;

import com.norrevik.fabi.model.foodbook.OrderDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory cache of foodbook orders.
 */
public final class FoodbookCache {

    private static final FoodbookCache INSTANCE = new FoodbookCache();

    private List<OrderDetail> cached;
    private boolean dirty;

    public static FoodbookCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null until setFoodbooks has run. Otherwise it returns a new list without null
     * entries or orders created by "FABi_POS", so callers can change it without touching the
     * cache.
     */
    public synchronized ArrayList<OrderDetail> getFoodbooks() {
        if (cached == null) return null;

        ArrayList<OrderDetail> filtered = new ArrayList<>(cached.size());
        for (OrderDetail item : cached) {
            if (item == null) continue;
            // Them dieu kien loai bo cac don hang co created_by = "FABi_POS"
            if ("FABi_POS".equals(item.getCreatedBy())) continue;
            filtered.add(item);
        }
        return filtered;
    }

    public synchronized boolean isStale() {
        return dirty;
    }

    public synchronized void markStale() {
        dirty = true;
    }

    public synchronized void setFoodbooks(ArrayList<OrderDetail> list) {
        cached = new ArrayList<>(list);
        dirty = false;
    }
}
