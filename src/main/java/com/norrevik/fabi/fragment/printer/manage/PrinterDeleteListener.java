/*
 * The delete button of one row in the ignored-warning list. It removes every stored entry whose
 * key matches the row's key, saves the remaining list through PrintWarningHelper and reloads the
 * fragment's list.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.content.Context;
import android.view.View;

import com.norrevik.fabi.bussiness.orderchange.PrintWarningHelper;

import java.util.ArrayList;

public final class PrinterDeleteListener implements View.OnClickListener {
    public final PrintWarningIgnoreFragment.IgnoreAdapter owner;

    /**
     * This is the row's data. Only element 0 is read, as the key matched against element 0 of each
     * stored entry.
     */
    public final String[] printer;

    public PrinterDeleteListener(PrintWarningIgnoreFragment.IgnoreAdapter owner, String[] printer) {
        this.owner = owner;
        this.printer = printer;
    }

    @Override
    public final void onClick(View view) {
        PrintWarningIgnoreFragment.IgnoreAdapter owner = this.owner;
        Context context = owner.fragment.getContext();
        String key = printer[0];
        try {
            // Keep every ignored entry except the one with this row's key
            ArrayList items = PrintWarningHelper.loadIgnoredItems(context);
            ArrayList kept = new ArrayList();

            // For stored keys [A, B, A] and key A, only B is kept. Duplicates of the key are all
            // removed.
            for (int i = 0; i < items.size(); ++i) {
                if (!((String[])items.get(i))[0].equals(key)) {
                    kept.add((String[])items.get(i));
                }
            }

            PrintWarningHelper.saveIgnoredItems(context, kept);
        } catch (Exception e) {
        }

        // The reload runs even if loading or saving threw, because the catch above ends silently.
        owner.fragment.loadIgnoreItems();
    }
}
