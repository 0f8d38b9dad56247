/*
 * Relays table-action choices to a CustomerView. Confirm applies the chosen customer, pay-now
 * stores the customer's phone as the note and opens check-in, and dismiss resets the view's
 * callback.
 */
package com.norrevik.fabi.customview;

import com.norrevik.fabi.fragment.order.orderaction.TableActionListener;
import com.norrevik.fabi.model.store.Customer;

public class StoreSelectionCallback implements TableActionListener {
    public StoreSelectionCallback(CustomerView customerView) {
        this.customerView = customerView;
    }

    final CustomerView customerView;

    public void onConfirm(Customer customer) {
        CustomerView.applyStoreCustomer(customerView, customer);
    }

    public void onPayNow(Customer customer) {
        // On this path only the contact phone is taken from the customer; the customer itself is
        // not applied.
        CustomerView.setNote(customerView, customer.getContactPhone());
        customerView.showCheckInFragment();
    }

    public void onDismiss() {
        CustomerView.getCallback(customerView).onReset();
    }
}
