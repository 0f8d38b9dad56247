/*
 * Confirmation alert shown by the offline customer-debt fragment before it saves a customer
 * record. The message names the customer held in customer, and confirming saves otherCustomer
 * through the given data source. Cancelling only closes the alert, so nothing is saved.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.CustomerDataSource;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.store.Customer;

public class CustomerDebtWarningDialog extends AlertActionDialog {
    final DialogCreateCustomerDebtOfflineFragment fragment;
    final Customer customer;
    final Customer otherCustomer;
    final CustomerDataSource database;

    public CustomerDebtWarningDialog(DialogCreateCustomerDebtOfflineFragment fragment, Context context, Customer customer, Customer otherCustomer, CustomerDataSource database) {
        super(context);
        this.fragment = fragment;
        this.customer = customer;
        this.otherCustomer = otherCustomer;
        this.database = database;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.warning);
    }

    @Override
    public final String getMessageText() {
        String message = App.getInstance().getStringRes(R.string.mess_warning_update_phone_cus);
        // Every "#name" placeholder in the warning string is replaced by the customer's name,
        // because String.replace swaps all matches.
        return message.replace("#name", customer.getName());
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // The save runs before dismiss, so the fragment writes otherCustomer while the alert is
        // still showing.
        fragment.saveLocalCustomer(otherCustomer, database);
        dismiss();
    }
}
