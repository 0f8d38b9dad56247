package com.norrevik.fabi.bussiness.item;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * In-memory mirror of OutOfStockBussiness's OUT_STOCK keys: the selected item ids (plain keys)
 * and the pending ones (online_ keys). An id can be in both.
 */
final class ItemSelectionSet {
    private final LinkedHashSet<String> selected = new LinkedHashSet<>();
    private final LinkedHashSet<String> pending = new LinkedHashSet<>();

    synchronized void select(String itemId) {
        selected.add(itemId);
    }

    synchronized void markPending(String itemId) {
        pending.add(itemId);
    }

    /** Pending always; selected too when the plain key was stored. */
    synchronized void addOrPend(String itemId, boolean updateStock) {
        if (updateStock) selected.add(itemId);
        pending.add(itemId);
    }

    synchronized void reselect(String itemId) {
        selected.add(itemId);
    }

    synchronized void moveToPending(String itemId) {
        selected.remove(itemId);
        pending.add(itemId);
    }

    /** Drops the pending entry, and the selection too when the plain key was removed. */
    synchronized void removeItem(String itemId, boolean updateStock) {
        if (updateStock) selected.remove(itemId);
        pending.remove(itemId);
    }

    synchronized void removeEverywhere(String itemId) {
        selected.remove(itemId);
        pending.remove(itemId);
    }

    synchronized void clearAll() {
        selected.clear();
        pending.clear();
    }

    /** The listed ids become the only selected ones, and nothing is pending. */
    synchronized void replaceAll(List<String> itemIds) {
        clearAll();
        selected.addAll(itemIds);
    }

    synchronized ArrayList<String> snapshotSelected() {
        return new ArrayList<>(selected);
    }

    synchronized boolean isSelected(String itemId) {
        return selected.contains(itemId);
    }

    synchronized boolean isTracked(String itemId) {
        return selected.contains(itemId) || pending.contains(itemId);
    }
}
