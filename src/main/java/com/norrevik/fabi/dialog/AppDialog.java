/*
 * Base dialog whose three constructors mirror Dialog's and then call App.getInstance().applyLocale
 * on the given context. Subclasses inflate their layouts only after that call returns.
 */
package com.norrevik.fabi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norrevik.fabi.app.App;

public class AppDialog extends Dialog {
    public AppDialog(Context context) {
        super(context);
        App.getInstance().applyLocale(context);
    }

    public AppDialog(Context context, int theme) {
        super(context, theme);
        App.getInstance().applyLocale(context);
    }

    public AppDialog(Context context, boolean cancelDialog, final DialogInterface.OnCancelListener callback) {
        super(context, cancelDialog, callback);
        App.getInstance().applyLocale(context);
    }
}
