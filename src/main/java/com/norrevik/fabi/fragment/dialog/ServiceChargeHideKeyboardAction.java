/*
 * Runnable that hides the soft keyboard for the window that holds the given view.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ServiceChargeHideKeyboardAction implements Runnable
{
    final DialogServiceChargeFragment fragment;
    final View view;

    public ServiceChargeHideKeyboardAction(DialogServiceChargeFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void run()
    {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
