/*
 * A date picker dialog that writes the confirmed date string into a TextView given at
 * construction. The fragment passed in is kept in a field but is not read by the code here.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.content.Context;
import android.widget.TextView;

import com.norrevik.fabi.dialog.PickDateDialog;

// Class TimeFramePriceLabelDialog extended from PickDateDialog
public class TimeFramePriceLabelDialog extends PickDateDialog {
    final TextView label;
    final TimeFramePriceConfigurationFragment fragment;

    /**
     * Sets the label to the picked date exactly as the base dialog passes it, with no parsing or
     * checking.
     */
    @Override
    public final void onConfirm(String date) {
        label.setText(date);
    }

    public TimeFramePriceLabelDialog(TimeFramePriceConfigurationFragment fragment, Context context, TextView textView) {
        // Must come first in the constructor; the fields are assigned only after the base dialog
        // is built.
        super(context);
        this.fragment = fragment;
        this.label = textView;
    }
}
