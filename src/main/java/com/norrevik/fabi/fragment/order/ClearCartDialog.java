/*
 * A confirm dialog for an OrderPosminiFragment whose header and message come from string resources
 * of the fragment's host activity. Confirming calls applyTakeAwayMode on the fragment and then
 * dismisses; cancel only dismisses.
 */
package com.norrevik.fabi.fragment.order;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class ClearCartDialog extends AlertActionDialog {

    final OrderPosminiFragment fragment;

    public ClearCartDialog(OrderPosminiFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return OrderPosminiFragment.getHostActivity(fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return OrderPosminiFragment.getHostActivity(fragment).getString(R.string.mess_clear_cart);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // The fragment is updated while the dialog is still showing, and cancel leaves it
        // untouched.
        fragment.applyTakeAwayMode();
        dismiss();
    }
}
