/*
 * Asks the user to confirm clearing the cart. The header and message come from the fragment's
 * owner activity, and only OK changes the order.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

/*
 * Clear cart confirmation dialog for CartFragment
 */
public class CartClearDialog extends AlertActionDialog {
    final CartFragment fragment;

    public CartClearDialog(CartFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return CartFragment.getOwnerActivity(this.fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return CartFragment.getOwnerActivity(this.fragment).getString(R.string.mess_clear_cart);
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }

    @Override
    public final void onOk() {
        // The dialog closes before the order is cleared and the cart closed.
        this.dismiss();
        // clearOrder runs before closeCart, so the cart closes on an order that is already
        // cleared. Cancel leaves the order as it was.
        this.fragment.saleContext.clearOrder(true);
        this.fragment.closeCart();
    }
}
