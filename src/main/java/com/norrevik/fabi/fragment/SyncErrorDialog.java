package com.norrevik.fabi.fragment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

/**
 * Reports that syncing failed. Either button closes it and notes the time under KEY_ALERT_SYN, so
 * the home screen shows it at most once a day.
 */
public class SyncErrorDialog extends AlertActionDialog {
    final HomeFragment fragment;
    private int messageRes;

    public SyncErrorDialog(HomeFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    public final void setMessage(int resId) {
        messageRes = resId;
        setupButtons();
    }

    @Override
    public final String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return messageRes == 0 ? null : getContext().getString(messageRes);
    }

    @Override
    public final void onOk() {
        onCancel();
    }

    @Override
    public final void onCancel() {
        fragment.preferences.putLong("KEY_ALERT_SYN", System.currentTimeMillis());
        dismiss();
    }
}
