/*
 * Switches a dialog's input fields between the in-app number keypad and the system soft keyboard
 * as focus changes. Mode 0 shows the keypad on focus, routes its keys to the field and hides the
 * system keyboard, and hides the keypad on focus loss. Any other mode asks for the soft keyboard
 * on focus and hides the keypad. Mode 0 works with any BaseDialogFragment; other modes need a
 * DialogAddCustomeSaleFragment.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;
import android.widget.EditText;

import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.util.KeyboardUtils;

public final class DialogFocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;
    public final BaseDialogFragment fragment;

    public final EditText editText;

    public DialogFocusChangeListener(BaseDialogFragment dialogFragment, EditText editText, int mode) {
        this.mode = mode;
        this.fragment = dialogFragment;
        this.editText = editText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0: {
                // Mode 0 uses the in-app keypad instead of the system keyboard
                BaseDialogFragment baseDialogFragment = this.fragment;
                if (hasFocus) {
                    baseDialogFragment.numberKeypad.show();
                    KeypadView kv = baseDialogFragment.numberKeypad;
                    EditText editText = this.editText;
                    // A new key listener is set on each focus gain, so the shared keypad always
                    // writes into the field that gained focus last.
                    kv.setKeyListener(new DialogSaleItemCallback(baseDialogFragment, editText));
                    // The hide is both posted and run at once: the posted copy runs after the
                    // current focus event, covering a keyboard shown during it.
                    editText.post(new DialogDelayedAction(baseDialogFragment, editText, 0));
                    KeyboardUtils.hideKeyboard(baseDialogFragment.activity, editText);
                } else {
                    baseDialogFragment.numberKeypad.hide();
                }
                return;
            }
            default: {
                BaseDialogFragment dialogAddCustomeSaleFragment = (DialogAddCustomeSaleFragment) this.fragment;
                // Losing focus in this mode does nothing, so the keypad stays as it was.
                if (!hasFocus) break;
                EditText editText = this.editText;
                // Mode 2 on the delayed action focuses the field and requests the soft keyboard
                // once this event has been handled.
                editText.post(new DialogDelayedAction(dialogAddCustomeSaleFragment, editText, 2));
                dialogAddCustomeSaleFragment.numberKeypad.hide();
            }
        }
    }
}
