/*
 * Event bus subscriber that passes payment alerts, on the main thread, to the order screen held by
 * a BaseOrderEventHandler.
 */
package com.norrevik.fabi.fragment.order.base;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.norrevik.fabi.model.eventbus.PaymentAlertEvent;

public final class PaymentEventSubscriber {
    private final OrderEventTarget target;

    public PaymentEventSubscriber(OrderEventTarget target) {
        this.target = target;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPayment(PaymentAlertEvent paymentAlertEvent) {
        OrderEventTarget orderEventTarget = this.target;
        // A null target or a null event is ignored. A non-null target must be a
        // BaseOrderEventHandler, or the cast throws.
        if (orderEventTarget != null && paymentAlertEvent != null) {
            BaseOrderEventHandler baseOrderEventHandler = (BaseOrderEventHandler) orderEventTarget;
            baseOrderEventHandler.order.handlePaymentAlert(paymentAlertEvent);
        }
    }
}
