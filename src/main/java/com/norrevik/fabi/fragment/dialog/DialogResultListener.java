package com.norrevik.fabi.fragment.dialog;

/**
 * Told how a dialog was closed: confirmed or cancelled.
 */
public interface DialogResultListener {
    void onConfirm();

    void onCancel();
}
