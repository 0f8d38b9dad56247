/*
 * Runs a posted task that hands a payload and an integer argument to a fragment, a success
 * listener or a printer scanner. The mode decides the cast applied to target and to payload.
 */
package com.norrevik.fabi.fragment.order.area;

import com.norrevik.fabi.fragment.order.cart.CartFragment;
import com.norrevik.fabi.fragment.printer.manage.ScanProgressUpdater;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

import java.util.ArrayList;

import com.norrevik.fabi.restful.SuccessListener;
import app.printer.discovery.PrinterScanner;

public final class AreaDispatchRunnable implements Runnable {
    public final Object target;
    public final Object payload;
    public final int arg;
    public final int mode;
    public AreaDispatchRunnable(Object target, int arg, int mode, Object payload) {this.mode = mode;this.target = target;this.payload = payload;this.arg = arg;}
    /**
     * This constructor fixes mode 2, so run always passes the payload to the listener's
     * onResponse.
     */
    public AreaDispatchRunnable(SuccessListener dispatcher, int arg, Object payload) {mode = 2;this.target = dispatcher;this.arg = arg;this.payload = payload;}
    @Override
    public final void run() {
        // Mode 0 applies a table list to AreaFragment. Mode 1 applies a payment to CartFragment.
        // Any mode not listed reports that a printer scan has finished.
        switch (mode) {
            default:
                PrinterScanner.dispatchFinished((PrinterScanner) target, (ScanProgressUpdater) payload, arg);
                break;
            case 0:
                AreaFragment.applyTableList((AreaFragment) target, (ArrayList) payload, arg);
                break;
            case 1:
                CartFragment cartFragment = (CartFragment) target;
                PaymentTransaction payment = (PaymentTransaction) payload;
                // The task may run after the fragment has been detached. The payment is applied
                // only while isAdded is true; otherwise it is dropped without any notice.
                if (cartFragment.isAdded()) {
                    cartFragment.applyPayment(payment, arg);
                }
                break;
            case 2:
                SuccessListener dispatcher = (SuccessListener) target;
                Object value = this.payload;
                dispatcher.onResponse(value);
                break;
        }
    }
}
