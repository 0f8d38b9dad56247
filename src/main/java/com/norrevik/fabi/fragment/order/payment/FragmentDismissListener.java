/*
 * Hides the system soft keyboard through InputAmountDialog whenever the dialog is dismissed, so it
 * does not stay open over the screen underneath.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.DialogInterface;

public final class FragmentDismissListener implements DialogInterface.OnDismissListener {
    public final InputAmountDialog fragment;

    public FragmentDismissListener(InputAmountDialog instance) {
        fragment = instance;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        InputAmountDialog.hideSoftInput(fragment);
    }
}
