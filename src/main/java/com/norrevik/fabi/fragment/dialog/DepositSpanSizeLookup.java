/*
 * Sizes grid cells for the deposit method picker. A position that the fragment's adapter reports
 * as selectable fills the full span count, while any other position takes one column, as does
 * every position while the adapter is null.
 */
package com.norrevik.fabi.fragment.dialog;

import androidx.recyclerview.widget.GridLayoutManager;

public class DepositSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final DialogSelectMethodDepositFragment fragment;

    public DepositSpanSizeLookup(DialogSelectMethodDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        return DialogSelectMethodDepositFragment.getAdapter(fragment) != null && DialogSelectMethodDepositFragment.getAdapter(fragment).isSelectable(position) ?
                DialogSelectMethodDepositFragment.getSpanCount(fragment) : 1;
    }
}
