package com.norrevik.fabi.fragment.o2o;

import android.view.View;

/**
 * Buttons of the call-waiter screen: kind 0 is back, kind 1 serves every request shown.
 */
public final class CallWaiterO2OClickListener implements View.OnClickListener {
    public final CallWailterO2OFragment fragment;
    public final int kind;

    public CallWaiterO2OClickListener(CallWailterO2OFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            CallWailterO2OFragment.goBack(fragment);
        } else {
            CallWailterO2OFragment.confirmAll(fragment);
        }
    }
}
