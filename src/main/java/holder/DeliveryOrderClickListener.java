/*
 * Routes clicks on a delivery order row to DeliveryOrderViewHolder by the index fixed at
 * construction: 0 opens, 1 retries, 2 removes, and any other value confirms delivery, each through
 * the holder's static method of that name.
 */
package holder;

import android.view.View;

public final class DeliveryOrderClickListener implements View.OnClickListener {
    public final int action;
    public final DeliveryOrderViewHolder holder;

    public DeliveryOrderClickListener(DeliveryOrderViewHolder holder, int index) {
        this.action = index;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The holder's constructor uses 0 for the row, 1 for retry, 2 for remove and 3 for deli,
        // so the deli button lands in default.
        switch (action) {
            case 0:
                DeliveryOrderViewHolder.openOrder(holder);
                return;
            case 1:
                DeliveryOrderViewHolder.retryOrder(holder);
                return;
            case 2:
                DeliveryOrderViewHolder.removeOrder(holder);
                return;
            default:
                DeliveryOrderViewHolder.confirmDelivery(holder);
                return;
        }
    }
}
