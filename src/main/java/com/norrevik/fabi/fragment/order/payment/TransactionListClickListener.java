package com.norrevik.fabi.fragment.order.payment;

import android.view.View;

/**
 * Code 0 reloads the transaction list with both flags false, code 1 closes the dialog, and any
 * other code shows the details.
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
        DialogListTransactionTeckFragment.showDetails(this.fragment);
        break;
      case 1:
        this.fragment.closeDialog();
        break;
      case 0:
        this.fragment.loadTransactions(false, false);
      }

    }
  }
