package com.norrevik.fabi.fragment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

/**
 * A notice on the home screen with one OK button, here a booking that was synced to its table;
 * loadData fills in the message.
 */
public class BookingSyncDialog extends AlertActionDialog {
    final HomeFragment fragment;
    final String message;

    public BookingSyncDialog(HomeFragment fragment, Context context, String message) {
        super(context);
        this.fragment = fragment;
        this.message = message;
    }

    public final void loadData() {
        setupButtons();
        centerOkButton();
    }

    @Override
    public final String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return message;
    }

    @Override
    public final void onOk() {
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
