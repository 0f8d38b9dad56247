/*
 * Callback that CashItemHolder.onItemClicked invokes with the row's bound CashTransaction.
 */
package com.norrevik.fabi.holder.shift;

import com.norrevik.fabi.model.syberel.CashTransaction;

public interface CashClickListener {
    void onCashItemClicked(CashTransaction transaction);
}
