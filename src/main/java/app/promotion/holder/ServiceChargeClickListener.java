/*
 * Routes a tap to a ServiceChargeHolder: action 0 calls onEditCharge, and any other value,
 * including the 1 used for the dkmr label, calls onDeleteCharge.
 */
package app.promotion.holder;

import android.view.View;

public final class ServiceChargeClickListener implements View.OnClickListener {
    public final int action;
    public final ServiceChargeHolder holder;

    public ServiceChargeClickListener(ServiceChargeHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (this.action != 0) {
            ServiceChargeHolder.onDeleteCharge(this.holder);
        } else {
            ServiceChargeHolder.onEditCharge(this.holder);
        }
    }
}
