/*
 * One editor-action listener class serves three targets, chosen by the action code. Code 0 runs a
 * DeferredArgsTask on Search or Done. Code 1 delegates to PrintOrderLogFragment. Any other code
 * schedules a barcode-scan completion on Done.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.norrevik.fabi.util.DeferredArgsTask;
import com.norrevik.fabi.util.BarcodeScannerListener;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    /** Controls which branch onEditorAction() executes. */
    public final int action;
    public final Object target;

    public EditorActionListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (action) {
            case 0:
                // For action 0 the target must be a DeferredArgsTask, and any other type throws
                // ClassCastException here.
                DeferredArgsTask searchAction = (DeferredArgsTask) target;

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    searchAction.run();
                    handled = true;
                }

                return handled;
            case 1:
                // Only the key event is passed, and PrintOrderLogFragment decides the returned
                // handled flag. The actionId is not consulted in this case.
                return PrintOrderLogFragment.onSearchKey((PrintOrderLogFragment) target, keyEvent);
            default:
                // Only Done is reacted to and reported as handled. Every other IME action returns
                // false so the default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((BarcodeScannerListener) target).scheduleScanComplete();
                    return true;
                }
                return false;
        }
    }
}
