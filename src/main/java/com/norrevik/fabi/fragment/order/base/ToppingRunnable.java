/*
 * Deferred task for ToppingFragment: kind 0 registers the fragment as an EventBusUtils subscriber,
 * and any other kind hides the keyboard through the fragment.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.util.EventBusUtils;

public final class ToppingRunnable implements Runnable {

    public final int kind;
    public final ToppingFragment fragment;


    public ToppingRunnable(ToppingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                EventBusUtils.registerSubscriber(this.fragment);
                break;
            default:
                ToppingFragment.hideKeyboard(this.fragment);
        }

    }
}
