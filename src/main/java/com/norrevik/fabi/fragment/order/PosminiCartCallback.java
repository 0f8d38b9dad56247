/*
 * A cart listener that routes cart events back to an OrderPosminiFragment. It can reapply
 * take-away mode, record an order change, and drop the fragment's current cart when that cart is
 * the first of the supplied cart fragments. It also saves and syncs a completed payment, and
 * refreshes the order views with a shake of the cart control.
 */
package com.norrevik.fabi.fragment.order;

import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.fragment.order.cart.CartFragment;
import com.norrevik.fabi.fragment.order.cart.CartMarkerListener;

public class PosminiCartCallback implements CartMarkerListener {

    /**
     * Only index 0 is read, so the array needs at least one element or onOrderChanged throws.
     */
    final CartFragment[] fragments;
    final OrderPosminiFragment fragment;

    public PosminiCartCallback(OrderPosminiFragment fragment, CartFragment[] fragments) {
        this.fragment = fragment;
        this.fragments = fragments;
    }

    public void refreshOrder() {
        fragment.applyTakeAwayMode();
    }

    public void onOrderChanged(OrderChangeTracker orderChange) {
        if (orderChange != null) {
            OrderPosminiFragment.setOrderAction(fragment, orderChange);
        }
        // This is an identity comparison. The cart is cleared only when it is that exact first
        // instance, whether or not a change was passed.
        if (OrderPosminiFragment.getCartFragment(fragment) == fragments[0]) {
            OrderPosminiFragment.clearCartFragment(fragment);
        }
    }

    public void onPaymentRequested() {
        // A pay manager is built only when the order reports its payment complete. Otherwise
        // nothing is saved, synced or read.
        PayOrderManager paymentManager = OrderPosminiFragment.getSaleManager(fragment).getSale().isPaymentComplete()
                ? new PayOrderManager(OrderPosminiFragment.getHostActivity(fragment)) : null;
        if (paymentManager != null) {
            paymentManager.saveAndSync(OrderPosminiFragment.getSaleManager(fragment).getOrder());
            OrderPosminiFragment.readTag(fragment);
        }
    }

    public void refreshViews() {
        fragment.onOrderUpdated();
        fragment.shakeCartControl();
    }
}
