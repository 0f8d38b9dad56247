/*
 * Holds a fragment reference that LineModeCheckListener reaches by casting its LineModeCallback.
 */
package com.norrevik.fabi.fragment.menumanage.saleinterface;

public class LineModeTarget implements LineModeCallback {
    final SaleInterfaceFragment fragment;

    public LineModeTarget(SaleInterfaceFragment saleInterfaceFragment) {
        fragment = saleInterfaceFragment;
    }
}
