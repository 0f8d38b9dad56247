package com.norrevik.fabi.fragment.o2o;

import android.view.View;

/**
 * Buttons of the O2O request screen: kind 0 is back, kind 1 opens the table-receiver setup.
 */
public final class NotifiO2OClickListener implements View.OnClickListener {
    public final NotifiO2OFragment fragment;
    public final int kind;

    public NotifiO2OClickListener(NotifiO2OFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            NotifiO2OFragment.goBack(fragment);
        } else {
            NotifiO2OFragment.showReceiverTable(fragment);
        }
    }
}
