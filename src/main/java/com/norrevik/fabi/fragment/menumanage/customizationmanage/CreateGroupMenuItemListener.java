/*
 * Passes a choice from the group editor's min or max popup menu back to CreateGroupManageFragment.
 * Action 2 treats the item as the maximum, and every other action treats it as the minimum.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.holder.customize.CreateGroupListener;

public final class CreateGroupMenuItemListener implements CreateGroupListener, CreateGroupMenuMarker, PopupMenu.OnMenuItemClickListener {
    public final int action;
    public final CreateGroupManageFragment fragment;

    public CreateGroupMenuItemListener(CreateGroupManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem it) {
        switch (this.action) {
            case 2:
                CreateGroupManageFragment.onMaxSelected(this.fragment, it);
                break;
            default:
                CreateGroupManageFragment.onMinSelected(this.fragment, it);
                break;
        }
        // Returns false, so the popup menu is told this listener did not consume the click.
        return false;
    }
}
