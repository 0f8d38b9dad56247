/*
 * Dispatches clicks in PreOrderItemFragment by the kind set at construction: 0 closes the dialog,
 * 1 saves the items back to the table form, and any other kind opens the item picker.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.view.View;

public final class PreOrderClickListener implements View.OnClickListener {
    public final PreOrderItemFragment fragment;

    // Selects which button of the fragment this listener serves
    public final int kind;

    public PreOrderClickListener(PreOrderItemFragment fragment,
                                 final int kind) {
        super();

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                fragment.dismissDialog(false, false);
                break;
            case 1:
                PreOrderItemFragment.saveItems(fragment);
                break;
            // Kind 2, which the add button uses, also lands here.
            default:
                PreOrderItemFragment.openItemPicker(fragment);
                break;
        }
    }
}
