/*
 * Callback that receives one string result, whose parameter is named orderCode.
 */
package com.norrevik.fabi.dialog.fragment;

public interface StringResultCallback {

    void onResult(String orderCode);
}
