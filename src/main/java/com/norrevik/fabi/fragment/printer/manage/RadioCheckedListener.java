/*
 * One RadioGroup listener class serves three groups, chosen by the action code. Code 0 sends the
 * checked id to the driver handler and code 1 to the print-style handler of CreatePrinterFragment.
 * Any other code sends it to CreatePrinterPosMiniFragment.setPrintStyle.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.widget.RadioGroup;

import com.norrevik.fabi.fragment.BaseFragment;

public final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    /** Controls which branch onCheckedChanged() executes. */
    public final int action;
    public final BaseFragment fragment;

    public RadioCheckedListener(BaseFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The fragment is cast to match the code, so it must be the create-printer fragment for
        // codes 0 and 1 and the POS mini fragment otherwise.
        switch (action) {
            case 0:
                CreatePrinterFragment.onDriverChecked((CreatePrinterFragment) fragment, checkedId);
                break;
            case 1:
                CreatePrinterFragment.onPrintStyleChecked((CreatePrinterFragment) fragment, checkedId);
                break;
            default:
                CreatePrinterPosMiniFragment.setPrintStyle ((CreatePrinterPosMiniFragment) fragment, checkedId);
        }
    }
}
