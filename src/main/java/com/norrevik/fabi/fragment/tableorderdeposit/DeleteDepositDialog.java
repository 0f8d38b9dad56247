/*
 * Confirmation dialog for deleting one booking deposit. On OK it marks the sale as cancelled
 * through SaleSyncUtils, then removes it from the fragment's bookings list and refreshes the
 * adapter before closing.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.SaleSyncUtils;

public class DeleteDepositDialog extends AlertActionDialog {
    final BookingsManagementFragment fragment;
    final Sale deposit;

    public DeleteDepositDialog(BookingsManagementFragment fragment, Context context, Sale deposit) {
        super(context);
        this.fragment = fragment;
        this.deposit = deposit;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.title_confirm_delete_deposit);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_confirm_delete_deposit);
    }

    @Override
    public final void onOk() {

        // The status update is applied before the local list changes, so the row leaves the screen
        // only after this call returns.
        SaleSyncUtils.applySaleUpdate(deposit, "CANCELLED", true);

        // List.remove(Object) takes out only the first element equal to this Sale.
        BookingsManagementFragment.getBookings(fragment).remove(deposit);
        BookingsManagementFragment.getBookingsAdapter(fragment).notifyDataSetChanged();
        dismiss();
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }
}
