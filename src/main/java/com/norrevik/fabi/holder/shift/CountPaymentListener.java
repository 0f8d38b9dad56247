package com.norrevik.fabi.holder.shift;

/**
 * Declares no methods; ClosePaymentTextWatcher casts it to MultiTargetDialogListener.
 */
public interface CountPaymentListener {
}
