/*
 * Routes clicks on the payment method screen by an action code fixed at construction. Code 0 goes
 * back, 1 opens the create dialog if permitted, 2 hides the MoMo promo banner, and any other code
 * opens the MoMo setup dialog.
 */
package com.norrevik.fabi.fragment.paymentmethod;

import android.view.View;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public final class PaymentMethodClickListener implements View.OnClickListener {

    /**
     * PaymentMethodManageFragment wires codes 0 to 3 to the back, create, close-banner and
     * create-promo buttons.
     */
    public final int action;
    public final PaymentMethodManageFragment fragment;

    public PaymentMethodClickListener(PaymentMethodManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: PaymentMethodManageFragment.goBack(fragment); break;
            // This local shadows the field and holds the same fragment.
            case 1:{PaymentMethodManageFragment fragment = this.fragment;
                // Creating a method needs the DM_PAYMENT.CREATE permission. Without it, PosHelper.toast is
                // called with the permission message instead.
                if (App.getInstance().getLocalDataStore().hasPermission("DM_PAYMENT.CREATE")) {
                    fragment.showPaymentMethodDialog(null);
                } else {
                    PosHelper.toast(R.string.mess_permission);
                }
                break;}
            case 2: PaymentMethodManageFragment.hideMomoPromo(this.fragment); break;
            // Code 3, set on the create-promo button, lands here, and so does any larger code.
            default: PaymentMethodManageFragment.openMomoDialog(this.fragment);
        }
    }
}
