/*
 * Text dialog whose entered value is sent, with the current store uid, to DepositApi's reservation
 * lookup; the dialog then closes.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.content.Context;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.InputTextDialog;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DepositApi;

public class CreateDepositInputDialog extends InputTextDialog {

    final CreateDepositManagementFragment fragment;

    public CreateDepositInputDialog(CreateDepositManagementFragment f, Context context, String title) {
        super(context, title);
        this.fragment = f;
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onInput(String text) {
        DepositApi apiService = App.createPaymentApi();
        // The mode 1 handler is the one whose onResponse stores the DepositResponse data on the
        // fragment, and the mode 2 handler is the one whose onError toasts the error message.
        new ApiRequest().enqueue(
                apiService.getReservationInfo(text, App.getInstance().getPosConfig().getStoreUid()),
                new CreateDepositResponseHandler(fragment, 1),
                new CreateDepositResponseHandler(fragment, 2));
        dismiss();
    }
}
