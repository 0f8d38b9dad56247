/*
 * Grid span sizing for the method selection list. Positions that the adapter marks selectable span
 * the fragment's full span count; all other positions, and every position before an adapter
 * exists, use a single column.
 */
package com.norrevik.fabi.fragment.dialog;

import androidx.recyclerview.widget.GridLayoutManager;

public class SelectMethodSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final DialogSelectMethodFragment fragment;

    public SelectMethodSpanSizeLookup(DialogSelectMethodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        return DialogSelectMethodFragment.getAdapter(fragment) != null && DialogSelectMethodFragment.getAdapter(fragment).isSelectable(position) ?
                DialogSelectMethodFragment.getSpanCount(fragment) : 1;
    }
}
