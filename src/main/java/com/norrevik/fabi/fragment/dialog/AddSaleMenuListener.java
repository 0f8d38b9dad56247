/*
 * Forwards key presses and popup-menu choices to static handlers of the custom-sale dialog. The
 * mode set at construction picks the category handler for 2 and the item-class handler for every
 * other value.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.MenuItem;

import com.norrevik.fabi.customview.KeyPressListener;

public final class AddSaleMenuListener implements KeyPressListener, DialogTag, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {

    public final int mode;
    public final DialogAddCustomeSaleFragment dialog;

    public AddSaleMenuListener(DialogAddCustomeSaleFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onKey(int i) {
        DialogAddCustomeSaleFragment.scrollFocusedInput(this.dialog, i);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.mode) {
            case 2:
                DialogAddCustomeSaleFragment.onCategorySelected(this.dialog, menuItem);
                // Returning false tells PopupMenu that the click was not consumed; both branches
                // do so.
                return false;
            default:
                DialogAddCustomeSaleFragment.onItemClassSelected(this.dialog, menuItem);
                return false;
        }
    }
}
