/*
 * Turns a customer picked from a debt list into a check-in: the customer's contact phone is
 * written into the host's search input, and the check-in is then submitted.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.holder.debt.DebtStoreListener;
import com.norrevik.fabi.model.store.Customer;

public class CheckInStoreCallback implements DebtStoreListener {

    final DialogCheckInFragment host;

    public CheckInStoreCallback(DialogCheckInFragment host) {
        this.host = host;
    }

    @Override
    public final void onDebtSelected(Customer payment) {
        DialogCheckInFragment.getSearchInput(host).setText(payment.getContactPhone());
        host.submitCheckIn();
    }

    @Override
    public final void onPaymentSelected(Customer payment) {
    }
}
