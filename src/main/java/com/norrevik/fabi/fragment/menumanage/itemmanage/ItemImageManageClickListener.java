/*
 * Dispatches clicks in the item image dialog by actionId to ItemImageManageFragment. The actions
 * are closing, picking an image, opening a color picker, choosing one of five preset colors, or
 * confirming.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.view.View;

public final class ItemImageManageClickListener implements View.OnClickListener {

    public final int actionId;
    public final ItemImageManageFragment fragment;

    public ItemImageManageClickListener(ItemImageManageFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Ids 3 to 7 pick colors 1 to 5 in order, and any id outside 0 to 7 confirms the
        // selection. Closing calls dismissDialog with both flags false.
        switch (actionId) {
            case (0):
                fragment.dismissDialog(false, false);
                break;
            case (1):
                ItemImageManageFragment.pickImage(fragment);
                break;
            case (2):
                ItemImageManageFragment.openColorPicker(fragment);
                break;
            case (3):
                ItemImageManageFragment.selectColor1(fragment);
                break;
            case (4):
                ItemImageManageFragment.selectColor2(fragment);
                break;
            case (5):
                ItemImageManageFragment.selectColor3(fragment);
                break;
            case (6):
                ItemImageManageFragment.selectColor4(fragment);
                break;
            case (7):
                ItemImageManageFragment.selectColor5(fragment);
                break;
            default:
                ItemImageManageFragment.confirmSelection(fragment);
                break;
        }
    }
}
