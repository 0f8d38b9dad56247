/*
 * Warns that some sales are unfinished and shows how many. On OK it continues the close anyway by
 * the same routing the not-owner dialog uses: background action 3, the payment-count dialog or the
 * PDA/EDC check.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

public class ShiftSaleNotDoneDialog2 extends AlertActionDialog {
  final ShiftNewFragment shiftFragment;
  final int saleCount;

  public ShiftSaleNotDoneDialog2(ShiftNewFragment shiftNewFragment, Context context, int saleCount) {
    super(context);
    shiftFragment = shiftNewFragment;
    this.saleCount = saleCount;
    // getMessageText reads saleCount, so setupButtons has to follow the assignment to get the real
    // count instead of the default 0.
    setupButtons();
  }

  @Override
  public final String getHeaderText() {
    return App.getInstance().getStringRes(R.string.warning);
  }

  @Override
  public final String getMessageText() {
    App instance = App.getInstance();
    int resMsg = R.string.mess_close_shift_sale_not_done;
    String msg = instance.getStringRes(resMsg);
    // For example, a saleCount of 2 turns "#number" into "2".
    msg = msg.replace("#number", String.valueOf(saleCount));
    return msg;
  }

  @Override
  public final void onCancel() {
    dismiss();
  }

  @Override
  public final void onOk() {
    // Config comes from PosHelper.storeConfig() here, not from a StoreInfo passed in.
    StoreConfig storeConfig = PosHelper.storeConfig();
    boolean countMoneyEnabled = storeConfig.isEnableCountMoneyFlag(1);
    if (countMoneyEnabled || ShiftNewFragment.getPermissions(shiftFragment).isManagerOrOwner()) {
      ShiftNewFragment shiftFragment = this.shiftFragment;
      shiftFragment.getClass();
      TaskManager.getInstance().execute(new ShiftNewActionRunnable(shiftFragment, 3));
    } else {
      boolean declareRevenueEnabled = storeConfig.isEnableCountMoneyFlag(0);
      if (declareRevenueEnabled) {
        shiftFragment.showCountPaymentDialog();
      } else {
        shiftFragment.checkPdaEdc();
      }
    }
    // Here dismiss runs after the next step has started, whereas the not-owner dialog dismisses
    // first.
    dismiss();
  }
}
