/*
 * Click listener for the unit dialog. Action code 0 closes the dialog with dismissDialog(false,
 * false), and any other code clears the search through clearSearch.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class UnitClickListener implements View.OnClickListener {
    public final int action;
    public final DialogUnitFragment fragment;

    public UnitClickListener(DialogUnitFragment dialogUnitFragment, int i) {
        this.action = i;
        this.fragment = dialogUnitFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                return;
            default:
                DialogUnitFragment.clearSearch(this.fragment);
                return;
        }
    }
}
