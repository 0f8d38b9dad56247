/*
 * Dispatches clicks in ItemApplyToTableFragment by kind: 0 clears the search, 1 closes the dialog,
 * and any other value applies the chosen items.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ItemApplyToTableFragment fragment;
    public final int kind;

    public ItemClickListener(ItemApplyToTableFragment fragment, final int kind) {
        super();

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                ItemApplyToTableFragment.clearSearch(fragment);
                break;
            case 1:
                fragment.dismissDialog(false, false);
                break;
            // Every kind above 1, and every negative kind, ends here in applyItems.
            default:
                ItemApplyToTableFragment.applyItems(fragment);
                break;
        }
    }
}
