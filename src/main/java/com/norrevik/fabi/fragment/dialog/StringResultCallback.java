/*
 * Callback interface that delivers a single String result to its implementer.
 */
package com.norrevik.fabi.fragment.dialog;

public interface StringResultCallback
{
    void onResult(String data);
}
