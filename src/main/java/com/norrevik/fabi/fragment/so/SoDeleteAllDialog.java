/*
 * Asks the user to confirm wiping every order stored on the device. OK clears the DAO, then
 * reloads the fragment so the grid empties and the delete-all button is hidden.
 */
package com.norrevik.fabi.fragment.so;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class SoDeleteAllDialog extends AlertActionDialog {

    final SoOrderFragment fragment;

    public SoDeleteAllDialog(SoOrderFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return SoOrderFragment.activityForDeleteAllTitle(this.fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return SoOrderFragment.activityForDeleteAllMessage(this.fragment).getString(R.string.mess_clear_so);
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }

    @Override
    public final void onOk() {
        SoOrderFragment.getOrderDao(this.fragment).deleteAll();
        // The reload reads the now empty store, and loadOrders hides the delete-all button when
        // the list is empty.
        this.fragment.loadOrders();
        this.dismiss();
    }
}
