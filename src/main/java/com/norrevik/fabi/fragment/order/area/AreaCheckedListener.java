/*
 * Maps a checkbox toggle onto one of two fragment handlers, chosen by the mode fixed at
 * construction, so one listener class serves both the bill screen and the position editor.
 */
package com.norrevik.fabi.fragment.order.area;

import android.widget.CompoundButton;

public final class AreaCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final BaseAreaFragment fragment;
    public AreaCheckedListener(BaseAreaFragment fragment, int mode) {this.mode = mode;this.fragment = fragment;}
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Mode 0 casts to AreaFragment and toggles its order filter. Any other mode casts to
        // AreaPositionFragment and switches draw mode. The fragment passed in must match the mode,
        // or the cast throws ClassCastException.
        switch (mode) {
            default:
                AreaPositionFragment.onDrawModeChanged((AreaPositionFragment) fragment, isChecked);
                break;
            case 0:
                AreaFragment.toggleOrderFilter((AreaFragment) fragment, isChecked);
                break;
        }
    }
}
