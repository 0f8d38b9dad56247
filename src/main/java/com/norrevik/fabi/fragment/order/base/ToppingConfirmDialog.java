/*
 * Confirmation dialog for a scale reading on the topping screen: the header comes from a resource,
 * the title argument is shown as the message body, and OK copies the message argument into the
 * quantity field.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class ToppingConfirmDialog extends AlertActionDialog {

    final ToppingFragment host;
    final String title;
    final String message;

    public ToppingConfirmDialog(ToppingFragment fragment, Context context,
                                String title, String message) {
        super(context);
        host = fragment;
        this.title = title;
        this.message = message;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.scale_confirm_title);
    }

    @Override
    public final void onOk() {
        ToppingFragment.getQuantityEditText(host).setText(message);
        // The cursor is moved to the end of the new text so further typing appends; cancel closes
        // without touching the field.
        ToppingFragment.getQuantityEditText(host).setSelection(ToppingFragment.getQuantityEditText(host).getText().length());
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final String getMessageText() {
        return title;
    }
}
