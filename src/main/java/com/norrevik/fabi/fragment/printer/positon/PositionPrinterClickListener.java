/*
 * Click handler for the printer-position list screen; the code fixed at construction picks the
 * action.
 */
package com.norrevik.fabi.fragment.printer.positon;

import android.view.View;

public final class PositionPrinterClickListener implements View.OnClickListener {
    public final int position;
    public final PositionPrinterManageFragment fragment;

    public PositionPrinterClickListener(PositionPrinterManageFragment fragment, int i) {
        this.position = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 hands the view to handleBackClick; any other code calls showCreateDialog with no
        // existing item.
        switch (this.position) {
            case 0:
                PositionPrinterManageFragment.handleBackClick(this.fragment, view);
                return;
            default:
                this.fragment.showCreateDialog(null);
                return;
        }
    }
}
