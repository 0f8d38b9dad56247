/*
 * Receives order-action results for a CustomerView. It passes a chosen customer and vouchers on to
 * the view, and on confirm it saves the business changes, adjusts the sale's customer fields and
 * resets the view's callback.
 */
package com.norrevik.fabi.customview;

import android.text.TextUtils;

import com.norrevik.fabi.fragment.order.orderaction.OrderActionMarker;
import com.norrevik.fabi.model.other.Member;
import com.norrevik.fabi.model.sale.SaleData;

import java.util.ArrayList;

public class SaleDetailCallback implements OrderActionMarker {
    public SaleDetailCallback(CustomerView customerView) {
        this.customerView = customerView;
    }

    final CustomerView customerView;

    public void onCustomerSelected(Member customer, ArrayList vouchers) {
        CustomerView.applyCheckOut(customerView, customer, vouchers);
    }

    public void onConfirm() {
        CustomerView.getBusiness(customerView).saveChanges();
        SaleData data = CustomerView.getBusiness(customerView).getSale().getExtraData();
        // A phone with no name is treated as no linked customer, so both id fields are blanked.
        // This runs after saveChanges and acts on the sale's extra data.
        if ((TextUtils.isEmpty(data.getCustomerName())) && (!TextUtils.isEmpty(data.getCustomerPhone()))) {
            data.setCustomerId("");
            data.setCustomerPhoneAndId("");
        }
        // The view's callback is reset last, once the sale data has been settled.
        CustomerView.getCallback(customerView).onReset();
    }
}
