/*
 * Forwards IME editor actions from a text field to OutOfFoodFragment.onEditorAction, passing only
 * the action id.
 */
package com.norrevik.fabi.fragment.outofstock;

import android.view.KeyEvent;
import android.widget.TextView;

public final class OutOfFoodEditorListener implements TextView.OnEditorActionListener {
    public final OutOfFoodFragment fragment;

    public OutOfFoodEditorListener(OutOfFoodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The returned boolean tells the framework whether the action was consumed.
        return OutOfFoodFragment.onEditorAction(this.fragment, actionId);
    }
}
