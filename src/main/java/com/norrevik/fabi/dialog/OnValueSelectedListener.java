/*
 * Callback that receives a single selected value as a string.
 */
package com.norrevik.fabi.dialog;

public interface OnValueSelectedListener {
    void onValueSelected(String value);
}
