/*
 * Click listener for the print-order log screen: code 0 opens its date picker, and any other code
 * leaves the screen through PrintOrderLogFragment.goBack.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.view.View;

public final class PrintOrderLogClickListener implements View.OnClickListener {
    public final int action;
    public final PrintOrderLogFragment fragment;

    public PrintOrderLogClickListener(PrintOrderLogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                PrintOrderLogFragment.showDatePicker(fragment);
                return;
            default:
                PrintOrderLogFragment.goBack(fragment);
                return;
        }
    }
}
