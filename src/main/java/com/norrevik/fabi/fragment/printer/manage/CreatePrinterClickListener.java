/*
 * One click listener class serves every button of the printer form. The action code given at
 * construction selects which CreatePrinterFragment step runs. Among these steps are sheet
 * navigation, the advanced toggle, help and info dialogs, LAN and USB searches, the KDS picker,
 * the position menu, save and back.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.view.View;

public final class CreatePrinterClickListener implements View.OnClickListener {
    /** Controls which branch onClick() executes. */
    public final int action;
    public final CreatePrinterFragment fragment;

    public CreatePrinterClickListener(CreatePrinterFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Case 0 moves the sheet forward by one, and the default moves it back by one. Any
                // code outside 0 to 12 therefore acts as the back step.
                fragment.changeSheetNumber(1);
                break;
            case 1:
                CreatePrinterFragment.toggleAdvanced(fragment);
                break;
            case 2:
                CreatePrinterFragment.showConnectionHelp(fragment);
                break;
            case 3:
                CreatePrinterFragment.showInfoDialog(fragment);
                break;
            case 4:
                CreatePrinterFragment.showLanScanDialog(fragment);
                break;
            case 5:
                // Back, purpose (8) and tile (12) are the only cases that pass the clicked view on
                // to the fragment. The others act on the fragment alone.
                CreatePrinterFragment.onBackClicked(fragment, view);
                break;
            case 6:
                CreatePrinterFragment.onSaveClicked(fragment);
                break;
            case 7:
                CreatePrinterFragment.searchUsbPrinters(fragment);
                break;
            case 8:
                CreatePrinterFragment.onPurposeClicked(fragment, view);
                break;
            case 9:
                CreatePrinterFragment.showKdsPicker(fragment);
                break;
            case 10:
                CreatePrinterFragment.dismissScanDialog(fragment);
                break;
            case 11:
                CreatePrinterFragment.showPositionMenu(fragment);
                break;
            case 12:
                CreatePrinterFragment.onTileClicked(fragment, view);
                break;
            default:
                fragment.changeSheetNumber(-1);
        }
    }
}
