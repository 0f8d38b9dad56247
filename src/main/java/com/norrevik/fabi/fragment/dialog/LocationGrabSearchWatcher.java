/*
 * Text watcher that shows the apply-voucher button while the watched field has text. When the
 * field is empty it hides the button with GONE, so the button takes no space.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class LocationGrabSearchWatcher implements TextWatcher {
    final DialogLocationGrabFragment fragment;

    public LocationGrabSearchWatcher(DialogLocationGrabFragment dialogLocationGrabFragment) {
        this.fragment = dialogLocationGrabFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // When the fragment has no order, edits leave the button as it is.
        if (DialogLocationGrabFragment.getOrder(this.fragment) == null) {
            return;
        }
        // For example, typing one character makes the button VISIBLE, and deleting back to empty
        // makes it GONE.
        if (editable.toString().length() > 0) {
            DialogLocationGrabFragment.getApplyVoucherButton(this.fragment).setVisibility(View.VISIBLE);
        } else {
            DialogLocationGrabFragment.getApplyVoucherButton(this.fragment).setVisibility(View.GONE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
