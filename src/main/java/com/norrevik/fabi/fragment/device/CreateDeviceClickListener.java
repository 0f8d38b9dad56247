package com.norrevik.fabi.fragment.device;

import android.view.View;

/**
 * Routes clicks to fragment handlers by mode: 0 handles the clicked view, 1 the action, 3 opens
 * the type menu, any other value the delete dialog.
 */
public final class CreateDeviceClickListener implements View.OnClickListener {

    // Selects which fragment action this click triggers.
    public final int mode;
    public final CreateDeviceFragment fragment;

    public CreateDeviceClickListener(CreateDeviceFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                CreateDeviceFragment.onBackClick(fragment, v);
                return;
            case 1:
                CreateDeviceFragment.onSaveClick(fragment);
                return;
            case 3:
                CreateDeviceFragment.showTypeMenu(fragment);
                return;
            default:
                CreateDeviceFragment.onDeleteClick(fragment);
        }
    }
}
