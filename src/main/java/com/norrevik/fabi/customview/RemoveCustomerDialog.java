/*
 * Confirmation dialog for removing the customer from a CustomerView. OK clears the customer and
 * closes the dialog; cancel only closes it.
 */
package com.norrevik.fabi.customview;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class RemoveCustomerDialog extends AlertActionDialog {
    final CustomerView customerView;

    public RemoveCustomerDialog(CustomerView customerView, Context context) {
        super(context);
        this.customerView = customerView;
    }

    @Override
    public String getHeaderText() {
        // No header text is supplied, so the message alone carries the prompt.
        return null;
    }

    @Override
    public String getMessageText() {
        return CustomerView.getActivity(customerView).getString(R.string.remove_customer);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onOk() {
        // The customer is cleared before the dialog closes.
        customerView.clearCustomer();
        dismiss();
    }
}
