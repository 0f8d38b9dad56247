/*
 * Sets grid span per position: selectable rows take 3 spans, and every other row takes 1, as does
 * any row when the fragment has no adapter.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

import androidx.recyclerview.widget.GridLayoutManager;

public class ProfessionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final SelectProfessionFragment fragment;

    public ProfessionSpanSizeLookup(SelectProfessionFragment selectProfessionFragment) {
        this.fragment = selectProfessionFragment;
    }

    @Override
    public final int getSpanSize(int position) {
        if (SelectProfessionFragment.getAdapter(fragment) == null || !SelectProfessionFragment.getAdapter(fragment).isSelectable(position)) {
            return 1;
        }
        return 3;
    }
}
