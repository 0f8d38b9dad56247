/*
 * Single-method callback interface; the code that holds it calls finish().
 */
package com.norrevik.fabi.fragment.dialog;

public interface ConfirmCallback2 {

    void finish();
}
