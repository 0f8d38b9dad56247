/*
 * Menu listener for the group dialog; the same class is also handed to the price editor and the
 * item picker as an EditPriceHost.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.dialog.fragment.EditPriceHost;

public final class CreateGroupMenuListener implements EditPriceHost, PopupMenu.OnMenuItemClickListener, MenuListenerMarker {
    public final int action;
    public final CreateGroupCustomizationFragment fragment;

    public CreateGroupMenuListener(CreateGroupCustomizationFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Only action 1 sets the minimum; every other code, including the 3 the maximum popup
        // uses, sets the maximum. Returning false leaves the click unconsumed.
        switch (this.action) {
            case 1:
                CreateGroupCustomizationFragment.onMinChoiceSelected(this.fragment, item);
                break;
            default:
                CreateGroupCustomizationFragment.onMaxChoiceSelected(this.fragment, item);
        }

        return false;
    }

}
