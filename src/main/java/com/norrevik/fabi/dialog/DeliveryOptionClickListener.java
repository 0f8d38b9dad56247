package com.norrevik.fabi.dialog;

import android.view.View;

/**
 * One listener class serves several buttons, chosen by action code. Code 0 picks the manufacture
 * date, 1 the expiry date, and 2 submits. Any other code dismisses.
 */
public final class DeliveryOptionClickListener implements View.OnClickListener {
    public final int action;
    public final OrderActionHost dialog;

    public DeliveryOptionClickListener(OrderActionHost dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        OrderActionHost dialog = this.dialog;

        switch (action) {
            case 0:
                OrderActionHost.pickManufactureDate(dialog);
                break;

            case 1:
                OrderActionHost.pickExpiryDate(dialog);
                break;

            case 2:
                OrderActionHost.submit(dialog);
                break;

            default:
                int i = OrderActionHost.DEFAULT_CODE;
                dialog.dismiss();
                break;
        }
    }
}
