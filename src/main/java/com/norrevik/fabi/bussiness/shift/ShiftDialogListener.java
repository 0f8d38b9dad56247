/*
 * Two-outcome callback through which the shift dialogs report what the user chose.
 */
package com.norrevik.fabi.bussiness.shift;

public interface ShiftDialogListener {
    void onConfirm();

    void onCancel();
}
