/*
 * Recomputes the voucher dialog's discount mode whenever the toggle's checked state changes; the
 * new state is not passed along.
 */
package com.norrevik.fabi.fragment.order.base;

import android.widget.CompoundButton;

public final class VoucherCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final DialogInputVoucherFragment fragment;

    public VoucherCheckedListener(DialogInputVoucherFragment dialogInputVoucherFragment) {
        this.fragment = dialogInputVoucherFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.fragment.updateDiscountMode();
    }
}
