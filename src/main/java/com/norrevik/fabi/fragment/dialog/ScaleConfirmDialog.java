/*
 * Confirmation alert for a scale value. It shows a fixed title and the caller's message. On OK it
 * writes the supplied new value into the fragment's quantity field, moves the cursor to the end
 * and closes; cancel only closes.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class ScaleConfirmDialog extends AlertActionDialog {
    final DialogAddCustomeSaleFragment fragment;
    final String message;
    final String newValue;

    public ScaleConfirmDialog(DialogAddCustomeSaleFragment fragment, Context context, String message, String newValue) {
        super(context);
        this.fragment = fragment;
        this.message = message;
        this.newValue = newValue;
        // The base constructor read the texts before the fields were set, so they are filled again.
        setupButtons();
    }

    @Override
    public String getHeaderText() {
        return App.getInstance().getStringRes(R.string.scale_confirm_title);
    }

    @Override
    public String getMessageText() {
        return message;
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }

    @Override
    public void onOk() {
        DialogAddCustomeSaleFragment.getQuantityInput(fragment).setText(newValue);
        // The cursor is placed after setText has finished, so it lands at the end of whatever text
        // the field holds by then.
        DialogAddCustomeSaleFragment.getQuantityInput(fragment).setSelection(DialogAddCustomeSaleFragment.getQuantityInput(fragment).getText().length());
        this.dismiss();
    }
}
