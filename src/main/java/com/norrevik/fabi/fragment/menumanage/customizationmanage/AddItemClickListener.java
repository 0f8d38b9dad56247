/*
 * Routes a click in the add-item dialog to an AddItemFragment action chosen by a fixed code given
 * at construction: 0 clears the search, 1 closes the dialog, and any other value applies the
 * items.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.view.View;

public final class AddItemClickListener implements View.OnClickListener {
    public final int action;
    public final AddItemFragment fragment;

    public AddItemClickListener(AddItemFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                AddItemFragment.clearSearch(this.fragment, view);
                return;
            case 1:
                this.fragment.dismissDialog(false, false);
                return;
            default:
                AddItemFragment.applyItems(this.fragment);
                return;
        }
    }
}
