/*
 * Confirmation dialog for deleting one debt payment, built on AlertActionDialog with fixed title
 * and message strings. Confirming asks TransactionDebtByCustomerFragment to delete the held
 * transaction and then closes the dialog.
 */
package com.norrevik.fabi.fragment.debt;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

import debt.Transaction;

public class DeleteTransactionDialog extends AlertActionDialog {

    final TransactionDebtByCustomerFragment fragment;
    final Transaction transaction;

    public DeleteTransactionDialog(TransactionDebtByCustomerFragment fragment, Context context, Transaction transaction) {
        super(context);
        this.fragment = fragment;
        this.transaction = transaction;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.title_del_transaction);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_del_transaction);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // The delete is started before dismiss, so the fragment already holds the request when the
        // dialog goes away.
        TransactionDebtByCustomerFragment.deleteTransaction(fragment, transaction);
        dismiss();
    }
}
