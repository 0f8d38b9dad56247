/*
 * Carries a member into follow-up actions of the check-in dialog: confirming loads that member's
 * last order, and an entered amount starts a customer lookup with the member id.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.fragment.dialog.EmptyCallbackMarker;
import com.norrevik.fabi.model.other.Member;

public class CheckInValueCallback implements EmptyCallbackMarker {

    final DialogCheckInFragment host;
    final Member sale;

    public CheckInValueCallback(DialogCheckInFragment host, Member sale) {
        this.host = host;
        this.sale = sale;
    }

    public final void onConfirm() {
        host.loadLastOrder(sale.getId());
    }

    public final void onAmountEntered(String value) {
        // Double.parseDouble throws NumberFormatException for text that is not a number, such as
        // "12a", and NullPointerException for null.
        DialogCheckInFragment.lookupCustomer(host, Double.parseDouble(value), sale.getId());
    }
}
