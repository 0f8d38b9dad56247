/*
 * Collects three values from the date-barcode dialog and stores them on the fragment as its date,
 * size and color options. It then moves on to printer choice and printing, where printItems
 * applies any non-empty value to each ticked item.
 */
package com.norrevik.fabi.fragment.exportbarcode;

import android.app.Activity;

import com.norrevik.fabi.dialog.DateBarcodeDialog;

public class ExportOptionsDialog extends DateBarcodeDialog {
    final ExportBarcodeFragment fragment;

   public ExportOptionsDialog(ExportBarcodeFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm(String value1, String value2, String value3) {
        ExportBarcodeFragment.setSelectedDate(fragment, value1);
        ExportBarcodeFragment.setSelectedSize(fragment, value2);
        ExportBarcodeFragment.setSelectedColor(fragment, value3);
        ExportBarcodeFragment.printOrChoosePrinter(fragment);
    }
}
