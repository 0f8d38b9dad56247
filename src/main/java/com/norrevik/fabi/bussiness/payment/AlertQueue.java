package com.norrevik.fabi.bussiness.payment;

import callback.FragmentHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Bounded queue of alert requests. {@code addEvicting} drops the oldest
 * entry at the head when the queue is full; {@code pushFront} drops the
 * entry at the tail instead.
 */
public class AlertQueue {

    public static final int DEFAULT_CAPACITY = 5;

    private final int capacity;
    private final List<Object> items = new ArrayList<>();

    public AlertQueue() {
        this(DEFAULT_CAPACITY);
    }

    public AlertQueue(int capacity) {
        // Zero or negative capacities fall back to 5.
        this.capacity = capacity > 0 ? capacity : DEFAULT_CAPACITY;
    }

    public final Object addEvicting(PaymentAlertPresenter.AlertRequest paymentAlertRequest) {
        Object evicted = null;
        // Index 0 is the oldest entry. With capacity 5 and 5 items, the first item is removed and
        // returned to the caller.
        if (items.size() >= capacity) evicted = items.remove(0);
        items.add(paymentAlertRequest);
        return evicted;
    }

    public final Object poll() {
        return items.isEmpty() ? null : items.remove(0);
    }

    /**
     * Drop every entry with the same type, alert code and payment id as the
     * request held by {@code paymentAlertRequest}.
     */
    public final int removeMatching(FragmentHost paymentAlertRequest) {
        int removed = 0;
        // Walks backwards so that removing index i does not shift the items still to be checked.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (eqItem(items.get(i), paymentAlertRequest)) {
                items.remove(i);
                removed++;
            }
        }

        return removed;
    }

    private boolean eqItem(Object item, FragmentHost query) {
        // Both casts assume an AlertRequest; any other item or query target throws
        // ClassCastException.
        PaymentAlertPresenter.AlertRequest a = (PaymentAlertPresenter.AlertRequest) item;
        PaymentAlertPresenter.AlertRequest b = (PaymentAlertPresenter.AlertRequest) query.target;
        String ka = PaymentAlertPresenter.getAlertCode(a), kb = PaymentAlertPresenter.getAlertCode(b);
        String ia = a.paymentMethod != null ? a.paymentMethod.getPaymentId() : null;
        String ib = b.paymentMethod != null ? b.paymentMethod.getPaymentId() : null;
        if (a.type != b.type) return false;
        if (ka == null ? kb != null : !ka.equals(kb)) return false;
        if (ia == null ? ib != null : !ia.equals(ib)) return false;
        return true;
    }

    /**
     * Insert a request at the head; when the queue is full the entry at
     * the tail is dropped first.
     */
    public final void pushFront(PaymentAlertPresenter.AlertRequest paymentAlertRequest) {
        // Evicts from the tail and returns nothing, so this drop is invisible to callers.
        if (items.size() >= capacity) items.remove(items.size() - 1);
        items.add(0, paymentAlertRequest);
    }
}
