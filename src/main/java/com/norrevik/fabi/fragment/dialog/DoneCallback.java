/*
 * Callback interface with one argument-less method, onDone, for completion notice.
 */
package com.norrevik.fabi.fragment.dialog;

public interface DoneCallback
{
    void onDone();
}
