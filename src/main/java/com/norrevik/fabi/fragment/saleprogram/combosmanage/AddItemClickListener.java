/*
 * Routes a click to one of three actions of AddItemInComboFragment, chosen by the code fixed when
 * the listener is built.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.view.View;

public final class AddItemClickListener implements View.OnClickListener {
    public final int action;
    public final AddItemInComboFragment fragment;

    public AddItemClickListener(AddItemInComboFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Code 0 clears the search and 1 dismisses the dialog; any other value, not only 2,
        // confirms the selection.
        switch (action) {
            case 0:
                AddItemInComboFragment.clearSearch(this.fragment);
                break;
            case 1:
                this.fragment.dismiss();
                break;
            default:
                AddItemInComboFragment.confirmSelection(this.fragment);
        }
    }
}
