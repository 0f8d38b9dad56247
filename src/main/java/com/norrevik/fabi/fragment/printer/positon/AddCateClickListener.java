/*
 * Routes clicks from the add-category dialog to its fragment; each instance carries a fixed code,
 * chosen at construction, that picks the action.
 */
package com.norrevik.fabi.fragment.printer.positon;

import android.view.View;

public final class AddCateClickListener implements View.OnClickListener {
    public final int position;
    public final AddCateFragment fragment;

    public AddCateClickListener(AddCateFragment fragment, int i) {
        this.position = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 passes the clicked view to clearSearch, 1 dismisses the dialog, and any other
        // value, such as 2, calls confirmSelection.
        switch (this.position) {
            case 0:
                AddCateFragment.clearSearch(this.fragment, view);
                return;
            case 1:
                this.fragment.dismiss();
                return;
            default:
                AddCateFragment.confirmSelection(this.fragment);
                return;
        }
    }
}
