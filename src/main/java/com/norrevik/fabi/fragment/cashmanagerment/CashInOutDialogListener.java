/*
 * Holds a CreateCashInOutFragment and implements DialogMarkerCallbackB and CashInOutMarker while
 * declaring no methods of its own.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

import com.norrevik.fabi.fragment.dialog.DialogMarkerCallbackB;

public final class CashInOutDialogListener implements DialogMarkerCallbackB, CashInOutMarker {

    public final CreateCashInOutFragment cashFragment;

    public CashInOutDialogListener(CreateCashInOutFragment cashInOutFragment) {
        this.cashFragment = cashInOutFragment;
    }
}
