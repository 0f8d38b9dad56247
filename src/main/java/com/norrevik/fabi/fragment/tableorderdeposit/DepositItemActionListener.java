package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.deposit.DepositActionListener;
import com.norrevik.fabi.model.sale.Sale;

/**
 * Each action is gated by PosHelper.hasPermission with its own key: BOOKING.VIEW to open, BOOKING.MOVE to change
 * table, BOOKING.CREATE to pay. When that returns false, the permission message goes to PosHelper.toast.
 */
public class DepositItemActionListener implements DepositActionListener {

    final DepositManagementFragment fragment;

    public DepositItemActionListener(DepositManagementFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onItemOpen(Sale deposit) {
        if (PosHelper.hasPermission("BOOKING.VIEW")) {
            fragment.createDeposit(deposit);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    @Override
    public final void onItemEdit(Sale deposit) {
        if (PosHelper.hasPermission("BOOKING.MOVE")) {
            DepositManagementFragment.showTablePicker(fragment, deposit);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    @Override
    public final void onItemPay(Sale deposit) {
        if (PosHelper.hasPermission("BOOKING.CREATE")) {
            DepositManagementFragment.showActionDialog(fragment, deposit);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }
}
