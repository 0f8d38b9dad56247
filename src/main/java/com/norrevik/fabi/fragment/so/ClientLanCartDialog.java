/*
 * Asks the user to confirm removing one order held on the LAN server. Both texts are resolved
 * through the fragment's activity. Cancel only closes the dialog. OK sends a delete request for
 * this record's id and then closes.
 */
package com.norrevik.fabi.fragment.so;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;
import bill.BillRecord;

public class ClientLanCartDialog extends AlertActionDialog {

    final SoOrderClientLanFragment fragment;
    final BillRecord item;

    public ClientLanCartDialog(SoOrderClientLanFragment fragment, Context context, BillRecord item) {
        super(context);
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final String getHeaderText() {
        return SoOrderClientLanFragment.activityForCartTitle(this.fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return SoOrderClientLanFragment.activityForCartMessage(this.fragment).getString(R.string.mess_clear_cart);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // The request is only queued, so the dialog closes before the server replies; the list
        // reloads later, and only if the reply is "1".
        SoOrderClientLanFragment.deleteSoOrder(fragment, item.getId());
        dismiss();
    }
}
