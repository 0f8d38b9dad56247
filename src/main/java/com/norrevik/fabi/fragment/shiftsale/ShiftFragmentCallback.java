/*
 * Lets a ShiftFragment answer many listener interfaces through one adapter object. List loads,
 * confirm and cancel, cash-item clicks and popup-menu choices are each forwarded to a fragment
 * method. The type code set at construction matters only in onConfirm.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.fragment.cashmanagerment.CashInOutCancelCallback;
import com.norrevik.fabi.fragment.dialog.ActionCallback;
import com.norrevik.fabi.fragment.dialog.ConfirmCallback;
import com.norrevik.fabi.fragment.dialog.ListLoadListener;
import com.norrevik.fabi.holder.shift.CashClickListener;
import com.norrevik.fabi.holder.shift.ShiftItemListener;
import com.norrevik.fabi.holder.shift.ShiftSaleListener;
import com.norrevik.fabi.model.syberel.CashTransaction;

import java.util.ArrayList;

public final class ShiftFragmentCallback
    implements ShiftSaleListener, ShiftItemListener, CashInOutCancelCallback,
    ConfirmCallback, PopupMenu.OnMenuItemClickListener, ActionCallback, CashClickListener, ListLoadListener {
  public final int type;
  public final ShiftFragment fragment;

  public ShiftFragmentCallback(ShiftFragment fragment, int i) {
    this.type = i;
    this.fragment = fragment;
  }

  @Override
  public void onListLoaded(ArrayList list) {
    ShiftFragment.applyClosingCounts(fragment, list);
  }

  @Override
  public void onConfirm() {
    // Type 3 turns the confirm into a shift-close attempt; every other type only refreshes the
    // shift views.
    switch (type) {
      case 3:
        fragment.attemptCloseShift(); return;
      default:
        fragment.updateShiftViews();
    }
  }

  @Override
  public void onCancel() {
    // Any cancel reloads the cash entries, whatever the type code.
    fragment.loadCashEntries();
  }

  @Override
  public void onCashItemClicked(CashTransaction cashTransaction) {
    ShiftFragment shiftFragment = this.fragment;
    shiftFragment.getClass();
    // The dialog receives the clicked transaction together with that transaction's own type value.
    shiftFragment.openCashInOutDialog(cashTransaction, cashTransaction.getType());
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    ShiftFragment.onCashMenuSelected(fragment, menuItem);
    // The fragment handles the choice first, and then false tells the PopupMenu the click was not
    // consumed.
    return false;
  }
}
