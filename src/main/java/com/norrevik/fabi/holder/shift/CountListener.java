package com.norrevik.fabi.holder.shift;

/**
 * Declares no methods; CountTextWatcher casts it to MultiTargetDialogListener.
 */
public interface CountListener {
}
