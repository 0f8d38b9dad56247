/*
 * Runs one cleanup action when a dialog is dismissed, chosen by kind: 0 cancels a
 * DialogCountdownTimer target, and any other value cancels a CreatePrinterFragment's LAN scan.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.content.DialogInterface;

import com.norrevik.fabi.fragment.printer.manage.CreatePrinterFragment;

/** Listener đóng dialog dùng chung; {@code kind} chọn hành động. */
public final class DialogDismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;
    public DialogDismissHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            // target must match the kind's type, or the cast throws on dismiss.
            case 0:
                ((DialogCountdownTimer) target).cancel();
                break;
            default:
                CreatePrinterFragment.cancelLanScan((CreatePrinterFragment) target);
                break;
        }
    }
}
