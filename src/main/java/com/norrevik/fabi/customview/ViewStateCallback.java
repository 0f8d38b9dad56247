/*
 * Two-method callback interface whose implementers react to load and reset signals.
 */
package com.norrevik.fabi.customview;

public interface ViewStateCallback {
    void onLoad();

    void onReset();
}
