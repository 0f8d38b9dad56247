/*
 * Receives key codes from KeypadView: digit values 1 to 9 or one of its key constants.
 */
package com.norrevik.fabi.customview;

public interface KeyPressListener {
    void onKey(int key);
}
