/*
 * Dispatches clicks on the item list screen by actionId: 0 shows the search bar, 1 clears the
 * search, 2 goes back, and any other id opens item creation.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.view.View;

public final class ItemManageClickListener implements View.OnClickListener {

    public final int actionId;
    public final ItemManageFragment fragment;

    public ItemManageClickListener(ItemManageFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed only to clearSearch and goBack.
        switch (actionId) {
            case (0):
                ItemManageFragment.showSearchLayout(fragment);
                break;
            case (1):
                ItemManageFragment.clearSearch(fragment, view);
                break;
            case (2):
                ItemManageFragment.goBack(fragment, view);
                break;
            default:
                ItemManageFragment.openCreateItem(fragment);
                break;
        }
    }
}
