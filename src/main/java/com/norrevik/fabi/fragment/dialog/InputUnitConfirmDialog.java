/*
 * PIN prompt that, after a successful check, closes itself and asks the unit-input fragment to
 * confirm the value captured at construction; a failed check leaves the prompt open.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class InputUnitConfirmDialog extends PinRequestDialog {
    final DialogInputUnitFragment fragment;
    final String inputValue;

    public InputUnitConfirmDialog(DialogInputUnitFragment fragment, Context context, String title, String description, String inputValue) {
        super(context, title, description);
        this.fragment = fragment;
        this.inputValue = inputValue;
    }

    @Override
    public void onPinVerified(boolean success) {
        if (success) {
            this.dismiss();
            fragment.showConfirmDialog(inputValue);

        }
    }
}
