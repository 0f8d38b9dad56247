package com.norrevik.fabi.dialog;

/**
 * Single-method callback that hands one string value back to its caller.
 */
public interface StringResultListener {

    void onResult(String changedValue);
}
