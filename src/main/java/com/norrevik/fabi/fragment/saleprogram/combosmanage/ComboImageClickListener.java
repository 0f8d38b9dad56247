/*
 * Maps a click to one action of ComboImageManageFragment by a code fixed when the listener is
 * built, so one class serves the image dialog's buttons.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.view.View;

public final class ComboImageClickListener implements View.OnClickListener {
    public final int action;
    public final ComboImageManageFragment fragment;

    public ComboImageClickListener(ComboImageManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Code 0 dismisses, 1 opens the image picker, 2 the color picker, 3 through 7 apply preset
        // colors 1 to 5 in order (so 5 applies color 3), and any other value confirms.
        switch (action) {
            case 0:
                this.fragment.dismiss();
                break;
            case 1:
                ComboImageManageFragment.openImagePicker(this.fragment);
                break;
            case 2:
                ComboImageManageFragment.showColorPicker(this.fragment);
                break;
            case 3:
                ComboImageManageFragment.applyColor1(this.fragment);
                break;
            case 4:
                ComboImageManageFragment.applyColor2(this.fragment);
                break;
            case 5:
                ComboImageManageFragment.applyColor3(this.fragment);
                break;
            case 6:
                ComboImageManageFragment.applyColor4(this.fragment);
                break;
            case 7:
                ComboImageManageFragment.applyColor5(this.fragment);
                break;
            default:
                ComboImageManageFragment.confirmSelection(this.fragment);
        }
    }
}
