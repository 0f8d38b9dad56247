/*
 * Shows a notice telling the user to check a delivery provider's connection, choosing the message
 * from the provider code passed in. Both texts come from App string resources.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

/*
 * Notice dialog asking to check the Ahamove or Grab connection
 * Both buttons just close it
 */
public class CartConnectErrorDialog extends AlertActionDialog {
    final CartFragment fragment;
    /**
     * The provider code is read only to choose the message text.
     */
    final String deliveryProvider;

    public CartConnectErrorDialog(CartFragment fragment, Context context, String deliveryProvider) {
        super(context);
        this.fragment = fragment;
        this.deliveryProvider = deliveryProvider;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        // Calling equals on the literal makes a null provider simply compare false. Any value
        // other than AHAMOVE, null included, therefore gets the Grab message.
        return "AHAMOVE".equals(this.deliveryProvider)
        ? App.getInstance().getStringRes(R.string.mess_check_connect_ahamove)
        : App.getInstance().getStringRes(R.string.mess_check_connect_grab);
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }

    @Override
    public final void onOk() {
        this.dismiss();
    }
}
