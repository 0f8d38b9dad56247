/*
 * Handles the two buttons of the by-store printer screen. Action 0 calls the fragment's back
 * handler with the view, and any other action calls its add handler.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.view.View;

public final class StoreClickListener implements View.OnClickListener {
    /** Controls which branch onClick() executes. */
    public final int action;
    public final PrinterByStoreFragment fragment;

    public StoreClickListener(PrinterByStoreFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                PrinterByStoreFragment.onBackClick(fragment, view);
                break;
            default:
                PrinterByStoreFragment.onAddClick(fragment);
        }
    }
}
