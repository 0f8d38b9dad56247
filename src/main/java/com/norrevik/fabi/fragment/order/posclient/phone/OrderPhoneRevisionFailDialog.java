/*
 * Alert shown when an order revision fails. OK finishes the cart order's pending change, clears
 * its cached copy through a new PayOrderManager, and finishes the host only if it is an
 * OrderActivity. Cancel just dismisses. The message is the supplied note, or the default
 * revision-failed string when the note is null or empty.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.dialog.AlertMessageDialog;

public class OrderPhoneRevisionFailDialog extends AlertMessageDialog {
    /**
     * Optional text shown in place of the default message.
     */
    final String note;
    final OrderPhoneClientFragment fragment;
    public OrderPhoneRevisionFailDialog(OrderPhoneClientFragment fragment, Context context, String note) {
        super(context);
        this.fragment=fragment;
        this.note=note;
    }

    @Override
    public final void onOkClicked() {
        OrderPhoneClientFragment.getOrderChangeTracker(fragment).finishChange(OrderPhoneClientFragment.getCart(fragment).getOrder(), false);
        new PayOrderManager( OrderPhoneClientFragment.getHostActivity(fragment)).clearCachedSale( OrderPhoneClientFragment.getCart(fragment).getOrder());
        // Any other host activity stays open, and only the dialog closes.
        if ( OrderPhoneClientFragment.getHostActivity(fragment) instanceof OrderActivity) {
            OrderPhoneClientFragment.getHostActivity(fragment).finish();
        }
        dismiss();
    }

    @Override
    public final void onCancelClicked() {
        dismiss();
    }

    @Override
    public final String getHeaderText() {
        return null;
    }

    @Override
    public final String getMessageText() {
        if (TextUtils.isEmpty(note)) {
            return App.getInstance().getStringRes(R.string.mess_revision_fail);
        } else {
            return note;
        }
    }
}
