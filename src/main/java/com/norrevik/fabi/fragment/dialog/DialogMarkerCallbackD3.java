/*
 * Empty interface with no methods; it declares no behavior at all.
 */
package com.norrevik.fabi.fragment.dialog;

public interface DialogMarkerCallbackD3 {
}
