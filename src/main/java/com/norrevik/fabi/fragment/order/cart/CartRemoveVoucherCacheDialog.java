package com.norrevik.fabi.fragment.order.cart;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

/*
 * Confirmation dialog for removing a voucher that is not cached
 */
public class CartRemoveVoucherCacheDialog extends AlertActionDialog {
    final CartFragment fragment;

    public CartRemoveVoucherCacheDialog(CartFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        // No header. Only the message is shown.
        return null;
    }

    @Override
    public final String getMessageText() {
        return CartFragment.getOwnerActivity(this.fragment).getString(R.string.remove_voucher_not_cache);
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }

    @Override
    public final void onOk() {
        // Unlike CartRemoveVoucherDialog, which calls refreshPromotions, confirming here calls
        // clearPromotions. Cancel leaves the order untouched.
        this.fragment.clearPromotions();
        this.dismiss();
    }
}
