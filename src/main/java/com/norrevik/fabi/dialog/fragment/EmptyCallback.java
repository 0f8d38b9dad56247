/*
 * Declares no methods and serves only as a type that other code can name.
 */
package com.norrevik.fabi.dialog.fragment;

public interface EmptyCallback {
}
