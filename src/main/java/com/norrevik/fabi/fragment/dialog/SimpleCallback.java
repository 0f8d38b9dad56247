/*
 * Single-method callback whose holder calls confirm().
 */
package com.norrevik.fabi.fragment.dialog;

public interface SimpleCallback {

    void confirm();
}
