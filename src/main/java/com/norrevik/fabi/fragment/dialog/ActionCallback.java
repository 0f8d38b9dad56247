/*
 * Callback with one method, onConfirm, run once the user confirms an action.
 */
package com.norrevik.fabi.fragment.dialog;

public interface ActionCallback {

    void onConfirm();

}
