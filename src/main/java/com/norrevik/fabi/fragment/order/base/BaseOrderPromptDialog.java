/*
 * Booking-code dialog that, on submit, requests reservation info for the entered code and the
 * configured store id, then closes. Back closes it without a request.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.BookingCodeDialog;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DepositApi;

public class BaseOrderPromptDialog extends BookingCodeDialog {
    final BaseOrderAllNew boan;

    public BaseOrderPromptDialog(BaseOrderAllNew boan, Context context, String code) {
        super(context, code);

        this.boan = boan;
    }

    @Override
    public final void onSubmit(String code) {
        DepositApi paymentApi = App.createPaymentApi();
        ApiRequest apiRequest = new ApiRequest();
        // Two separate BaseOrderEventHandler instances are passed, one for each callback slot, and
        // both are bound to boan rather than to this dialog.
        apiRequest.enqueue2(paymentApi.getReservationInfo(code, App.getInstance().getPosConfig().getStoreId()), new BaseOrderEventHandler(boan), new BaseOrderEventHandler(boan));

        // The dialog closes right after the request is handed off.
        BaseOrderPromptDialog.this.dismiss();
    }

    @Override
    public final void onBackClick() {
        BaseOrderPromptDialog.this.dismiss();
    }
}
