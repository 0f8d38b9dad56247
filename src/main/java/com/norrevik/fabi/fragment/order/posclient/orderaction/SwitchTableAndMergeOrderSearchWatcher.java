/*
 * Live table search for the switch-table screen. Each edit stores the whole text of the field as
 * the keyword and then re-filters the table list.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import android.text.Editable;
import android.text.TextWatcher;

public class SwitchTableAndMergeOrderSearchWatcher implements TextWatcher {
    final SwitchTableAndMergeOrderPosClientFragment fragment;

    public SwitchTableAndMergeOrderSearchWatcher(SwitchTableAndMergeOrderPosClientFragment switchTableAndMergeOrderPosClientFragment) {
        this.fragment = switchTableAndMergeOrderPosClientFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The order matters: the keyword is set first and the filter runs second.
        SwitchTableAndMergeOrderPosClientFragment.setSearchKeyword(this.fragment, editable.toString());
        this.fragment.filterAndShowTables();
    }

    /**
     * Only the text after the change is used, so the before-change and on-change hooks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
