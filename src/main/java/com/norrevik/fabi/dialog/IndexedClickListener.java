/*
 * Click listener that forwards a tap to a ShiftOpenDialog, choosing which call to make by the
 * action code fixed at construction.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {
    public final ShiftOpenDialog target;
    public final int action;

    public IndexedClickListener(ShiftOpenDialog target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        ShiftOpenDialog target = this.target;
        switch (action) {
            case 0: {
                target.onPrimaryClick();
                break;
            }
            // Any code other than 0, negative ones included, ends in saveShiftOpen.
            default:
                ShiftOpenDialog.saveShiftOpen(target);
                break;
        }
    }
}
