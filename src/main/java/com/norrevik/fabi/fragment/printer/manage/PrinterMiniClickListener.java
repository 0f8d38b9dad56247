/*
 * Click listener for CreatePrinterPosMiniFragment that maps each action code to one static
 * operation of that fragment, from list toggling and USB scanning to saving and opening pickers.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.view.View;

public final class PrinterMiniClickListener implements View.OnClickListener {
    public final int action;
    public final CreatePrinterPosMiniFragment fragment;

    public PrinterMiniClickListener(CreatePrinterPosMiniFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The codes are 0 toggle all models, 1 load USB devices, 2 back with the clicked view, 3
        // save, 4 print-type menu and 5 placement menu. Any other value, such as 6, opens the
        // density dialog.
        switch (action) {
            case 0:
                CreatePrinterPosMiniFragment.toggleAllModels(fragment);
                return;
            case 1:
                CreatePrinterPosMiniFragment.loadUsbDevices(fragment);
                return;
            case 2:
                CreatePrinterPosMiniFragment.onBackClicked(fragment, view);
                return;
            case 3:
                CreatePrinterPosMiniFragment.savePrinter(fragment);
                return;
            case 4:
                CreatePrinterPosMiniFragment.showPrintTypeMenu(fragment);
                return;
            case 5:
                CreatePrinterPosMiniFragment.showPlacementMenu(fragment);
                return;
            default:
                CreatePrinterPosMiniFragment.showDensityDialog(fragment);
                return;
        }
    }
}
