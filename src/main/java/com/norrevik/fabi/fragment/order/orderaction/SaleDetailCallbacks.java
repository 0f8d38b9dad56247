/*
 * Key-press adapter for DialogEditSaleDetailFragment that passes each pressed key code to the
 * fragment's focusInputField.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.fragment.order.base.BaseOrderMarkerC;

public final class SaleDetailCallbacks implements KeyPressListener, SaleDetailMarker, OrderActionMarkerThree, BaseOrderMarkerC {
    public final DialogEditSaleDetailFragment fragment;

    public SaleDetailCallbacks(DialogEditSaleDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The key code is passed on unchanged, and the fragment decides what it means.
     */
    @Override
    public void onKey(int i) {
        DialogEditSaleDetailFragment.focusInputField(this.fragment, i);
    }
}
