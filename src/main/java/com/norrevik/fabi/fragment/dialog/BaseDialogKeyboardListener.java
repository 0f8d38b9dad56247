package com.norrevik.fabi.fragment.dialog;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tracks from layout changes whether the soft keyboard is open, calling onLoadData or hideKeyboard
 * only when that state flips.
 */
public class BaseDialogKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final BaseDialogFragment fragment;
    final View view;

    public BaseDialogKeyboardListener(BaseDialogFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout()
    {
        Rect rec = new Rect();
        this.view.getWindowVisibleDisplayFrame(rec);
        // Height hidden below the visible frame; more than 100px is taken as the soft keyboard being open
        fragment.hiddenHeight = this.view.getRootView().getHeight() - rec.bottom;
        if(fragment.hiddenHeight > 100)
        {
            fragment.keyboardVisible = true;
            if(fragment.hiddenHeight > 100)
            {
                // Root height 1920 with visible bottom 1200 gives 720, stored in keyboardHeight.
                fragment.keyboardHeight = fragment.hiddenHeight;
            }
            // keyboardWasVisible holds the last known keyboard state, so repeated layouts do not repeat
            // the calls.
            if(!fragment.keyboardWasVisible)
            {
                fragment.keyboardWasVisible = true;
                fragment.onLoadData();
            }
        }
        else
        {
            if(fragment.keyboardWasVisible)
            {
                fragment.keyboardWasVisible = false;
                fragment.hideKeyboard();
            }
            fragment.keyboardVisible = false;
        }
    }
}
