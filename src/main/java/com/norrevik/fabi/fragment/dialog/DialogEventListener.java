/*
 * Declares no methods; implementers take on no obligations by adding it.
 */
package com.norrevik.fabi.fragment.dialog;

public interface DialogEventListener {
}
