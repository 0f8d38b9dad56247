/*
 * Receives a batch of payments together with a type code, an amount and an extra amount.
 */
package com.norrevik.fabi.fragment.order.payment;

import java.util.ArrayList;

public interface PaymentEntryCallback {
    void addPayments(ArrayList arrayList, int type, double amount, double extraAmount);
}
