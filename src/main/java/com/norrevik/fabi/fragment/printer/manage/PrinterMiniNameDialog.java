/*
 * PrinterConfigDialog subclass that CreatePrinterPosMiniFragment uses to edit its density value:
 * confirming stores the value in the fragment and rewrites the fragment's hs label, and cancelling
 * just closes.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.content.Context;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.PrinterConfigDialog;

public class PrinterMiniNameDialog extends PrinterConfigDialog {
    final CreatePrinterPosMiniFragment fragment;

    public PrinterMiniNameDialog(CreatePrinterPosMiniFragment fragment, Context context, String value) {
        super(context, value);
        this.fragment = fragment;
    }

    @Override
    public final void onCancelled() {
        dismiss();
    }

    @Override
    public final void onValueConfirmed(String value) {
        // The value is stored first and the label then reads it back through getDensity, so the
        // text shows what the fragment kept. With density "8", the label is the text appendLabel
        // builds from config_printer_hs and " (", followed by "8)".
        CreatePrinterPosMiniFragment.setDensity(fragment, value);
        StringBuilder builder = new StringBuilder();
        PosHelper.appendLabel(R.string.config_printer_hs, " (", builder);
        String label = builder.append(CreatePrinterPosMiniFragment.getDensity(fragment)).append(")").toString();
        CreatePrinterPosMiniFragment.getConfigHsText(fragment).setText(label);
        dismiss();
    }
}
