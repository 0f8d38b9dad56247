/*
 * Main-looper Handler that refreshes the fragment's list adapter when a message with what equal to
 * 1 arrives; other messages are ignored.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CreateDepositRefreshHandler extends Handler {

    final CreateDepositManagementFragment fragment;

    public CreateDepositRefreshHandler(CreateDepositManagementFragment f, Looper mainLooper) {
        super(mainLooper);
        this.fragment = f;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            // A null adapter skips the refresh instead of throwing NullPointerException.
            if (CreateDepositManagementFragment.getAdapter(fragment) != null) {
                CreateDepositManagementFragment.getAdapter(fragment).notifyDataSetChanged();
            }
        }
    }
}
