package com.norrevik.fabi.util;

/**
 * Runnable goi listener dang duoc giu trong ActionListenerHolder, sau do xoa listener.
 */
public class DeferredListenerCall implements Runnable {
    final int position;
    final String text;
    public DeferredListenerCall(int position, String text) {
        this.position = position;
        this.text = text;
    }
    @Override
    public final void run() {
        // The holder is read again on every call.
        if (ActionListenerHolder.get() != null) {
            ActionListenerHolder.get().changeAlertType(position);
            ActionListenerHolder.get().setTitleText(text);
        }
        // Cleared whether or not a listener was present, so a later run finds nothing unless one
        // is set again.
        ActionListenerHolder.set(null);
    }
}
