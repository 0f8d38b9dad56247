package com.norrevik.fabi.fragment.tableorderdeposit;

import com.google.protobuf.a0_2;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.deposit.DepositActionListener;
import com.norrevik.fabi.model.sale.Sale;

/**
 * Each action is gated by a0_2.z with its own key: BOOKING.VIEW to open, BOOKING.MOVE to change
 * table, BOOKING.CREATE to pay. When that returns false, the permission message goes to a0_2.p.
 */
public class DepositItemActionListener implements DepositActionListener {

    final DepositManagementFragment fragment;

    public DepositItemActionListener(DepositManagementFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onItemOpen(Sale deposit) {
        if (a0_2.z("BOOKING.VIEW")) {
            fragment.createDeposit(deposit);
        } else {
            a0_2.p(R.string.mess_permission);
        }
    }

    @Override
    public final void onItemEdit(Sale deposit) {
        if (a0_2.z("BOOKING.MOVE")) {
            DepositManagementFragment.showTablePicker(fragment, deposit);
        } else {
            a0_2.p(R.string.mess_permission);
        }
    }

    @Override
    public final void onItemPay(Sale deposit) {
        if (a0_2.z("BOOKING.CREATE")) {
            DepositManagementFragment.showActionDialog(fragment, deposit);
        } else {
            a0_2.p(R.string.mess_permission);
        }
    }
}
