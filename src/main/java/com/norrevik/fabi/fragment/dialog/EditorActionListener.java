/*
 * Routes the IME action of an address field to the location dialog that owns it, returning that
 * handler's result as the handled flag. Mode 0 needs a DialogLocationAhamoveFragment and other
 * modes need a DialogLocationGrabFragment, because the stored dialog is cast to match and a
 * mismatch throws ClassCastException.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final int mode;
    public final BaseDialogFragment dialog;

    public EditorActionListener(BaseDialogFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (this.mode) {
            case 0:
                return DialogLocationAhamoveFragment.onAddressEditorAction
                        ((DialogLocationAhamoveFragment) this.dialog, actionId);
            default:
                return DialogLocationGrabFragment.onAddressEditorAction((DialogLocationGrabFragment) this.dialog, actionId);
        }
    }
}
