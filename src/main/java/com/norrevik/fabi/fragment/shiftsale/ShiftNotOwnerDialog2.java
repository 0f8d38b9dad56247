/*
 * Tells the user that the shift belongs to another user and names the owner. On OK it picks the
 * next close step from the store config, the caller's role and the pending count; Cancel only
 * dismisses.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

public class ShiftNotOwnerDialog2 extends AlertActionDialog {
  final ShiftNewFragment shiftFragment;
  final StoreInfo store;
  final int tableIndex;

  public ShiftNotOwnerDialog2(ShiftNewFragment shiftNewFragment, Context context, StoreInfo store, int tableIndex) {
    super(context);
    this.shiftFragment = shiftNewFragment;
    this.store = store;
    this.tableIndex = tableIndex;
    setupButtons();
  }

  @Override
  public final String getHeaderText() {
    return App.getInstance().getStringRes(R.string.thongbao);
  }

  @Override
  public final String getMessageText() {
    // The super constructor asks before the fields are set; setupButtons fills the text again.
    if (shiftFragment == null) return "";
    App instance = App.getInstance();
    int resMsg = R.string.close_shift_not_owner;
    String msg = instance.getStringRes(resMsg);
    // A null owner name would make replace throw NullPointerException.
    String shiftOwnerName = ShiftNewFragment.getCurrentShift(shiftFragment).getUserName();
    msg = msg.replace("#name", shiftOwnerName);
    return msg;
  }

  @Override
  public final void onCancel() {
    dismiss();
  }

  @Override
  public final void onOk() {
    StoreConfig extraData = store.getExtraData();
    dismiss();
    // A positive tableIndex means sales are still open. A store that requires all sales done gets
    // the blocking dialog; otherwise the not-done warning is shown with the count.
    boolean isPendingTable = tableIndex > 0;
    if (isPendingTable) {
      boolean isRequireDoneAllSale = extraData.isRequireDoneAllSale();
      if (isRequireDoneAllSale) {
        shiftFragment.showRequireDoneDialog();
      } else {
        shiftFragment.showSaleNotDoneDialog(this.tableIndex);
      }
    } else {
      boolean countMoneyEnabled = extraData.isEnableCountMoneyFlag(1);
      // With no open sales, either count-money flag 1 or a manager/owner role runs
      // ShiftNewActionRunnable code 3 in the background. Otherwise flag 0 opens the payment-count
      // dialog, and with neither flag set the PDA/EDC check runs.
      if (countMoneyEnabled || ShiftNewFragment.getPermissions(shiftFragment).isManagerOrOwner()) {
        ShiftNewFragment shiftFragment = this.shiftFragment;
        shiftFragment.getClass();
        TaskManager.getInstance().execute(new ShiftNewActionRunnable(shiftFragment, 3));
      } else {
        boolean declareRevenueEnabled = extraData.isEnableCountMoneyFlag(0);
        if (declareRevenueEnabled) {
          shiftFragment.showCountPaymentDialog();
        } else {
          shiftFragment.checkPdaEdc();
        }
      }
    }
  }
}
