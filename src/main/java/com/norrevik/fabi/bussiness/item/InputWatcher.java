/*
 * Tracks two ordered id lists, selected and pending, behind the instance monitor, so each public
 * instance method reads or changes them as one step. Adds go through addIfAbsent, which keeps
 * null, empty and duplicate ids out of a list. Removals loop until no copy is left. An id can sit
 * in both lists at once, and isTracked checks either list.
 */
package com.norrevik.fabi.bussiness.item;

import java.util.ArrayList;

/**
 * Hai danh sách id không trùng: {@code selected} và {@code pending}.
 */
public final class InputWatcher {

    private final ArrayList<String> selected = new ArrayList<>();
    private final ArrayList<String> pending = new ArrayList<>();

    /** Thêm id vào danh sách nếu id không rỗng và chưa có. */
    public static void addIfAbsent(String id, ArrayList<String> target) {
        // Null and empty ids are dropped without notice; a duplicate leaves the list and its order
        // unchanged.
        if (id != null && !id.isEmpty() && !target.contains(id)) {
            target.add(id);
        }
    }

    public synchronized ArrayList<String> snapshotSelected() {
        // Returns a copy so the caller can iterate after the lock is released without seeing later
        // changes.
        return new ArrayList<>(selected);
    }

    public synchronized void clearAll() {
        selected.clear();
        pending.clear();
    }

    public synchronized boolean isSelected(String entryId) {
        return selected.contains(entryId);
    }

    public synchronized boolean isTracked(String entryId) {
        return selected.contains(entryId) || pending.contains(entryId);
    }

    public synchronized void select(String entryId) {
        addIfAbsent(entryId, selected);
    }

    public synchronized void markPending(String entryId) {
        addIfAbsent(entryId, pending);
    }

    /** Xoá id khỏi pending, và khỏi selected nếu {@code fromSelected}. */
    public synchronized void removeItem(String entryId, boolean fromSelected) {
        if (fromSelected) {
            // List.remove(Object) drops one match per call, so looping clears every copy.
            while (selected.remove(entryId)) {
            }
        }
        while (pending.remove(entryId)) {
        }
    }

    public synchronized void removeEverywhere(String entryId) {
        while (selected.remove(entryId)) {
        }
        while (pending.remove(entryId)) {
        }
    }

    public synchronized void reselect(String entryId) {
        addIfAbsent(entryId, selected);
    }

    public synchronized void moveToPending(String entryId) {
        while (selected.remove(entryId)) {
        }
        addIfAbsent(entryId, pending);
    }

    public synchronized void addOrPend(String entryId, boolean cancelled) {
        // A cancelled entry goes into selected as well as pending; otherwise only pending gains
        // it.
        if (cancelled) {
            addIfAbsent(entryId, selected);
        }
        addIfAbsent(entryId, pending);
    }

    /** Thay cả hai danh sách bằng các id đã cho. */
    public synchronized void replaceAll(ArrayList<String> all) {
        selected.clear();
        pending.clear();
        // Each id lands in both lists, so afterwards selected and pending hold the same ids in the
        // same order.
        for (String id : all) {
            addIfAbsent(id, selected);
            addIfAbsent(id, pending);
        }
    }
}
