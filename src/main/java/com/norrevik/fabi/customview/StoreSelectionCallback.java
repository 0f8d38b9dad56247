package com.norrevik.fabi.customview;

import com.norrevik.fabi.fragment.dialog.TableActionListener;
import com.norrevik.fabi.model.store.Customer;

public class StoreSelectionCallback implements TableActionListener {
    public StoreSelectionCallback(CustomerView customerView) {
        this.customerView = customerView;
    }

    final CustomerView customerView;

    public void onConfirm(Customer customer) {
        customerView.applyStoreCustomer(customer);
    }

    /**
     * The customer's contact phone is stored as the note before the check-in screen opens.
     */
    public void onPayNow(Customer customer) {
        customerView.setNote(customer.getContactPhone());
        customerView.showCheckInFragment();
    }

    public void onDismiss() {
        customerView.getCallback().onReset();
    }
}
