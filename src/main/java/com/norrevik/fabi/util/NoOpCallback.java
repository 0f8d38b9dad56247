package com.norrevik.fabi.util;

import com.norrevik.fabi.bussiness.payorder.PayOrderListener;
import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.fragment.dialog.ActionCallback;
import com.norrevik.fabi.fragment.dialog.DialogFlag;
import com.norrevik.fabi.fragment.dialog.DialogOption;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import holder.SourceListener;

/**
 * Callback for calls whose outcome the caller does not use: results, errors, key presses and
 * confirmations are all ignored. The kind tells the call sites apart.
 */
public final class NoOpCallback implements SuccessListener, ErrorListener, KeyPressListener, PayOrderListener,
        ActionCallback, DialogFlag, DialogOption, SourceListener {

    public final int kind;

    public NoOpCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
    }

    @Override
    public void onError(ApiException error) {
        error.getMessage();
    }

    @Override
    public void onKey(int key) {
    }

    @Override
    public void onPayDone() {
    }

    @Override
    public void onConfirm() {
    }
}
