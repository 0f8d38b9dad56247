/*
 * One CompoundButton listener class serves six switches of the printer form. The action code fixed
 * at construction picks which CreatePrinterFragment handler receives the new checked state.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.widget.CompoundButton;

public final class CreatePrinterCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /** Controls which branch onCheckedChanged() executes. */
    public final int action;
    public final CreatePrinterFragment fragment;

    public CreatePrinterCheckedListener(CreatePrinterFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Codes are 0 hash order, 1 separate side dishes, 2 rotation, 3 tea printer and 4 label
        // size. Only the label-size handler also receives the button itself. Any other value falls
        // through to the print-switch-table handler.
        switch (action) {
            case 0:
                CreatePrinterFragment.onHashOrderChecked(fragment, isChecked);
                break;
            case 1:
                CreatePrinterFragment.onSeparateSideDishesChecked(fragment, isChecked);
                break;
            case 2:
                CreatePrinterFragment.onRotationChecked(fragment, isChecked);
                break;
            case 3:
                CreatePrinterFragment.onTeaPrinterChecked(fragment, isChecked);
                break;
            case 4:
                CreatePrinterFragment.onLabelSizeChecked(fragment, buttonView, isChecked);
                break;
            default:
                CreatePrinterFragment.onPrintSwitchTableChecked(fragment, isChecked);
        }
    }
}
