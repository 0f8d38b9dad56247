/*
 * Empty marker type for the object that EditPriceFragment keeps as its callback.
 */
package com.norrevik.fabi.dialog.fragment;

public interface EditPriceHost {
}
