/*
 * Maps each print-simulation dialog control to a dialog call through a fixed action index set at
 * construction. Indexes 0 to 2 switch the mode to that same number, 3 passes null to pickItem, and
 * 4 dismisses. Index 5 starts a run, and 6 to 8 open the sale-list, table and source pickers. Any
 * other index opens the sale-object picker.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public final class DialogActionClickListener implements android.view.View.OnClickListener {

    public final int action;
    public final PrintSimulateDialog dialog;

    public DialogActionClickListener(PrintSimulateDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int action = this.action;
        PrintSimulateDialog dialog = this.dialog;
        switch (action) {
            case 0:
                dialog.setMode(0);
                return;
            case 1:
                dialog.setMode(1);
                return;
            case 2:
                dialog.setMode(2);
                return;
            case 3:
                dialog.pickItem(null);
                return;
            case 4:
                dialog.dismiss();
                return;
            case 5:
                PrintSimulateDialog.startRun(dialog);
                return;
            case 6:
                PrintSimulateDialog.pickSaleFromList(dialog);
                return;
            case 7:
                PrintSimulateDialog.pickTable(dialog);
                return;
            case 8:
                PrintSimulateDialog.pickSource(dialog);
                return;
            default:
                PrintSimulateDialog.pickSaleObject(dialog);
                return;
        }
    }
}
