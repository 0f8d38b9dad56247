/*
 * Asks the user to confirm removing one order stored on the device. OK deletes the record by id
 * through the fragment's DAO, reloads the grid and closes; cancel only closes.
 */
package com.norrevik.fabi.fragment.so;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;
import bill.BillRecord;

public class SoCartDialog extends AlertActionDialog {

    final SoOrderFragment fragment;
    final BillRecord item;

    public SoCartDialog(SoOrderFragment fragment, Context context, BillRecord item) {
        super(context);
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final String getHeaderText() {
        return SoOrderFragment.activityForCartTitle(this.fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return SoOrderFragment.activityForCartMessage(this.fragment).getString(R.string.mess_clear_cart);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // The DAO call returns a result directly, so the reload on the next line already sees the
        // store without this record.
        SoOrderFragment.getOrderDao(fragment).deleteById(this.item.getId());
        fragment.loadOrders();
        dismiss();
    }
}
