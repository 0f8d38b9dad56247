package com.norrevik.fabi.fragment.order.payment;

import android.view.View;

/**
 * Code 0 closes the dialog, code 1 reloads the transaction list, and any other code confirms
 * without a bank transaction.
 */
public final class TransactionListClickListener implements View.OnClickListener {
    public final int action;
    public final DialogListTransactionTeckFragment fragment;

    public TransactionListClickListener(DialogListTransactionTeckFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
    switch (this.action) {
      default:
        DialogListTransactionTeckFragment.confirmWithoutTransaction(this.fragment);
        break;
      case 1:
        this.fragment.loadTransactions();
        break;
      case 0:
        this.fragment.dismissDialog(false, false);
      }

    }
  }
