/*
 * Confirmation dialog for deleting one deposit sale: it shows the delete title and message, closes
 * on cancel, and on OK cancels the sale, deletes it locally, drops it from the shown list and
 * closes.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.SaleSyncUtils;

public class DepositDeleteConfirmDialog extends AlertActionDialog {

    final DepositManagementFragment fragment;
    /**
     * List.remove uses equals, so the fragment's deposit list must hold a Sale equal to this one,
     * or the row stays on screen even though it was deleted from the database.
     */
    final Sale deposit;

    public DepositDeleteConfirmDialog(DepositManagementFragment f, Context ctx, Sale saleDeposit) {
        super(ctx);
        this.fragment = f;
        this.deposit = saleDeposit;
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
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // The order matters: the sale is marked cancelled and deleted from the local table before
        // it is removed from the shown list and the adapter refreshed.
        SaleSyncUtils.applySaleUpdate(deposit, "CANCELLED", true);
        DepositManagementFragment.getDatabase(fragment).deleteByTranId(deposit.getTranId());
        DepositManagementFragment.getDeposits(fragment).remove(deposit);
        DepositManagementFragment.getAdapter(fragment).notifyDataSetChanged();
        // dismiss runs last, so the dialog closes only after every earlier step has returned
        // without throwing.
        dismiss();
    }
}
