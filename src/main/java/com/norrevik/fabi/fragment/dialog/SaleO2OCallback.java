/*
 * Forwards each keypad key code to DialogEditSaleDetailO2OFragment.showKeyboard. Although it also
 * declares DayFilterListener, it overrides only onKey.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.holder.order.DayFilterListener;

public final class SaleO2OCallback implements DayFilterListener, KeyPressListener {
    public final DialogEditSaleDetailO2OFragment fragment;

    public SaleO2OCallback(DialogEditSaleDetailO2OFragment f) {
        this.fragment = f;
    }

    @Override
    public void onKey(int key) {
        DialogEditSaleDetailO2OFragment.showKeyboard(this.fragment, key);
    }
}
