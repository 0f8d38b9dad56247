/*
 * Refreshes the split view by calling SplitOrderFragment.updateSummary whenever a quantity change
 * is reported.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.holder.order.QuantityChangeListener;

public class SplitOrderCallbacks implements QuantityChangeListener {
    final SplitOrderFragment fragment;

    public SplitOrderCallbacks(SplitOrderFragment splitOrderFragment) {
        this.fragment = splitOrderFragment;
    }

    @Override
    public final void onChanged() {
        this.fragment.updateSummary();
    }
}
