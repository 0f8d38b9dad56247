/*
 * Asks the user to confirm removing a voucher, with no header text and a message from the owner
 * activity. OK calls the fragment's refreshPromotions, and cancel only closes.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class CartRemoveVoucherDialog extends AlertActionDialog {
    final CartFragment fragment;

    public CartRemoveVoucherDialog(CartFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return null;
    }

    @Override
    public final String getMessageText() {
        return CartFragment.getOwnerActivity(this.fragment).getString(R.string.remove_voucher);
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }

    @Override
    public final void onOk() {
        this.fragment.refreshPromotions();
        this.dismiss();
    }
}
