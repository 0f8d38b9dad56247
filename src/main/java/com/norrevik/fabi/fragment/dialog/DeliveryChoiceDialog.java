/*
 * Provider-choice dialog for one sale. Each provider button checks the activation flag that
 * DeliveryActivationCallback stores. If the flag is set, the provider's location dialog opens at
 * once; if it is unset, requestDeliveryOrder is called with the provider key. The dialog dismisses
 * itself in both cases.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.dialog.DeliveryAlertDialog;
import com.norrevik.fabi.model.sale.Sale;

public class DeliveryChoiceDialog extends DeliveryAlertDialog {

    final DialogPickSaleDeliFragment fragment;
    final Sale sale;

    public DeliveryChoiceDialog(DialogPickSaleDeliFragment fragment,
                                Context context, Sale sale) {
        super(context);
        this.fragment = fragment;
        this.sale = sale;
    }

    @Override
    public final void onAhaClicked() {
        // The false default means a flag never stored sends the choice through
        // requestDeliveryOrder.
        if (this.fragment.settings.getBoolean("ACTIVE_AHAMOVE",
                false)) {
            DialogPickSaleDeliFragment fragment = this.fragment;
            Sale sale = this.sale;
            DialogLocationAhamoveFragment.newInstance
                    (sale, !sale.hasNote(),
                            new DeliveryPickCallback(fragment, this.sale, 1)).
                    show(this.fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
        } else {
            DialogPickSaleDeliFragment.requestDeliveryOrder(this.fragment, "AHAMOVE", this.sale);
        }
        dismiss();
    }

    @Override
    public final void onGrabClicked() {
        if (this.fragment.settings.getBoolean("ACTIVE_GRAB",
                false)) {
            DialogPickSaleDeliFragment fragment = this.fragment;
            Sale sale = this.sale;
            DialogLocationGrabFragment.newInstance(sale, !sale.hasNote(), new
                    DeliveryPickCallback(fragment, this.sale, 0)).
                    show(this.fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
        } else {
            // The key here is "GRAB_EXPRESS". Any key other than "AHAMOVE" that reaches
            // DeliveryActivationCallback is stored as ACTIVE_GRAB.
            DialogPickSaleDeliFragment.requestDeliveryOrder(this.fragment, "GRAB_EXPRESS", this.sale);
        }
        dismiss();
    }

    @Override
    public final void onSelfDeliveryClicked() {

    }
}
