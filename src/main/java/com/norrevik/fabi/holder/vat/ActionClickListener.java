/*
 * Routes clicks on an ExportVatHolder row by the action code it was built with: action 0 calls
 * openExport, and every other value calls confirmExport.
 */
package com.norrevik.fabi.holder.vat;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final ExportVatHolder holder;

    public ActionClickListener(ExportVatHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ExportVatHolder.openExport(holder);
                return;
            default:
                ExportVatHolder.confirmExport(holder);
                return;
        }
    }
}
