/*
 * Warns before a shift closes while reconciliation totals are pending, filling the count and the
 * formatted total into a string template. OK dismisses the dialog and continues through
 * checkBeforeClose. Cancel dismisses it, reloads the QR warning and opens CateLauncher tab 1 in
 * the host activity.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.CateLauncher;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.PaymentTotals;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.util.CurrencyFormat;

public class ShiftNewReconWarningDialog extends AlertActionDialog {
  final ShiftNewFragment shiftFragment;
  final PaymentTotals reconInfo;

  public ShiftNewReconWarningDialog(ShiftNewFragment shiftNewFragment, Context context, PaymentTotals reconInfo) {
    super(context);
    this.shiftFragment = shiftNewFragment;
    this.reconInfo = reconInfo;
    setupButtons();
  }

  @Override
  public final String getHeaderText() {
    return App.getInstance().getStringRes(R.string.warning);
  }

  @Override
  public final String getMessageText() {
    // The super constructor asks before the fields are set; setupButtons fills the text again.
    if (reconInfo == null) return "";
    App instance = App.getInstance();
    int resWarn = R.string.qr_recon_close_shift_warning;
    String warnText = instance.getStringRes(resWarn);
    // "#number" becomes the total count and "#amount" becomes the currency-formatted total; for
    // example, a count of 3 becomes "3".
    warnText = warnText.replace("#number", String.valueOf(reconInfo.getTotalCount()));
    return warnText.replace("#amount", CurrencyFormat.formatWithCurrency(reconInfo.getTotal()));
  }

  @Override
  public final void onCancel() {
    dismiss();
    shiftFragment.loadQrWarning();
    BaseActivity shiftHostActivity = ShiftNewFragment.getHostActivity(shiftFragment);
    int selectedTab = CateActivity.TYPE_MENU_ITEM_MANAGE;
    CateLauncher.openCateWithTab(shiftHostActivity, 1);
  }

  @Override
  public final void onOk() {
    dismiss();
    shiftFragment.checkBeforeClose();
  }
}
