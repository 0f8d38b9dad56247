package com.norrevik.fabi.fragment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

import app.report2.Shift;

/**
 * Tells a user without shift rights that the open shift belongs to someone else; OK opens the
 * shift screen.
 */
public class ShiftReuseDialog extends AlertActionDialog {
    final HomeFragment fragment;
    final Shift shift;

    public ShiftReuseDialog(HomeFragment fragment, Context context, Shift shift) {
        super(context);
        this.fragment = fragment;
        this.shift = shift;
    }

    @Override
    public final String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return getContext().getString(R.string.close_shift_not_owner);
    }

    @Override
    public final void onOk() {
        dismiss();
        HomeFragment.openCateScreen(fragment);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
