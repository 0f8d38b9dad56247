/*
 * Maps a click to a cash list screen action using a code fixed at construction. Code 0 leaves the
 * screen, and any other code opens the date-range menu.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

import android.view.View;

public final class CashManagermentClickListener implements View.OnClickListener {
    public final int clickType;
    public final CashManagermentFragment fragment;

    public CashManagermentClickListener(CashManagermentFragment fragment, int clickType) {
        this.clickType = clickType;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (clickType) {
            case 0:
                CashManagermentFragment.goBack(fragment);
                return;
            default:
                // The fragment passes 1 here for the date label.
                CashManagermentFragment.showDatePicker(fragment);
                return;
        }
    }
}
