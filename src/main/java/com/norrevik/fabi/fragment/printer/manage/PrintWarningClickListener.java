/*
 * Click listener for the ignored print-warnings screen. Code 0 empties the stored ignore list and
 * reloads the screen from it; any other code goes back through PrintWarningIgnoreFragment.goBack.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.content.Context;
import android.view.View;

public final class PrintWarningClickListener implements View.OnClickListener {
    public final int action;
    public final PrintWarningIgnoreFragment fragment;

    public PrintWarningClickListener(PrintWarningIgnoreFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        PrintWarningIgnoreFragment fragment = this.fragment;
        switch (action) {
            case 0:
                {
                    Context context = fragment.getContext();
                    try {
                        // The ignore list is kept as a string in the private PrintWarningPref
                        // preferences, and writing "[]" (an empty JSON array) clears it. apply()
                        // updates the in-memory preferences at once and writes to disk later, so
                        // the reload below already reads the empty list. A null context throws
                        // NullPointerException, which the catch absorbs.
                        context.getSharedPreferences("PrintWarningPref", Context.MODE_PRIVATE).edit()
                                .putString("PRINT_WARNING_IGNORE_ITEMS", "[]").apply();
                    } catch (Exception e) {}
                    // The reload runs even when the write failed, so the screen shows whatever the
                    // preferences hold.
                    fragment.loadIgnoreItems();
                    return;
                }
            default:
                PrintWarningIgnoreFragment.goBack(fragment);
                return;
        }
    }
}
