/*
 * Checkbox listener for CreatePrinterPosMiniFragment in which the action code picks the setting
 * that the new checked state feeds: 0 the hash-order flag, 1 rotation, and anything else the label
 * size, which also receives the button itself.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.widget.CompoundButton;

public final class PrinterMiniCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final CreatePrinterPosMiniFragment fragment;

    public PrinterMiniCheckListener(CreatePrinterPosMiniFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (action) {
            case 0:
                CreatePrinterPosMiniFragment.setHashOrder(fragment, checked);
                return;
            case 1:
                CreatePrinterPosMiniFragment.setRotation(fragment, checked);
                return;
            default:
                CreatePrinterPosMiniFragment.onLabelSizeChanged(fragment, button, checked);
                return;
        }
    }
}
