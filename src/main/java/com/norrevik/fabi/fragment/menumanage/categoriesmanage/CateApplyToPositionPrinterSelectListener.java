/*
 * Receives a printer position from the position list's callback and passes it, with the owning
 * fragment, to CateApplyToPositionPrinterFragment.deselectItem.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import printer.holder.CategoryDeleteListener;

import app.config2.PrinterPosition;

public class CateApplyToPositionPrinterSelectListener implements CategoryDeleteListener {

    /**
     * Owning picker, set once at construction.
     */
    final CateApplyToPositionPrinterFragment fragment;

    public CateApplyToPositionPrinterSelectListener(CateApplyToPositionPrinterFragment fragment) {
        this.fragment = fragment;
    }

    public final void onPositionSelected(PrinterPosition item) {
        CateApplyToPositionPrinterFragment.deselectItem(fragment, item);
    }
}
