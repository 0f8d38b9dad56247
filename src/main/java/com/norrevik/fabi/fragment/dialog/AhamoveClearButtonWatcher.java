/*
 * Shows or hides the fragment's apply-voucher button after each edit, but only while the fragment
 * reports a selected location; with no selection the button keeps whatever visibility it had.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class AhamoveClearButtonWatcher implements TextWatcher {
    final DialogLocationAhamoveFragment fragment;

    public AhamoveClearButtonWatcher(DialogLocationAhamoveFragment f) {
        this.fragment = f;
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (DialogLocationAhamoveFragment.getSelectedLocation(this.fragment) != null) {
            // Any non-empty text shows the button. Clearing the field hides it with GONE, so it
            // stops taking layout space.
            if (text.toString().length() > 0) {
                DialogLocationAhamoveFragment.getApplyVoucherButton(this.fragment)
                        .setVisibility(View.VISIBLE);
            } else {
                DialogLocationAhamoveFragment.getApplyVoucherButton(this.fragment)
                        .setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
