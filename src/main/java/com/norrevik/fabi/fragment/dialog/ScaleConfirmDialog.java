package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

/**
 * Asks before replacing the quantity with newValue.
 */
public class ScaleConfirmDialog extends AlertActionDialog {
    final DialogAddCustomeSaleFragment fragment;
    final String message;
    final String newValue;

    public ScaleConfirmDialog(DialogAddCustomeSaleFragment fragment, Context context, String message, String newValue) {
        // fields are assigned before the base dialog is constructed
        this.fragment = fragment;
        this.message = message;
        this.newValue = newValue;
        super(context);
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
        // Cancelling leaves the quantity input unchanged.
        this.dismiss();
    }

    @Override
    public void onOk() {
        DialogAddCustomeSaleFragment.getQuantityInput(fragment).setText(newValue);
        // Moves the cursor to the end because setText places it at the start.
        DialogAddCustomeSaleFragment.getQuantityInput(fragment).setSelection(DialogAddCustomeSaleFragment.getQuantityInput(fragment).getText().length());
        this.dismiss();
    }
}
