/*
 * Callback that StoreHolder calls with its bound store Customer, one method per click target.
 */
package com.norrevik.fabi.holder.debt;

import com.norrevik.fabi.model.store.Customer;

public interface DebtStoreListener {
    void onDebtSelected(Customer customer);

    void onPaymentSelected(Customer customer);
}
