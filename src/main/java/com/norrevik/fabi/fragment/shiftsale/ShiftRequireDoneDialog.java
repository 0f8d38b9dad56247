/*
 * A plain warning that every sale must be finished first. Both buttons only dismiss it, so the
 * close does not go on from this dialog.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class ShiftRequireDoneDialog extends AlertActionDialog {
  final ShiftNewFragment shiftFragment;

  public ShiftRequireDoneDialog(ShiftNewFragment shiftNewFragment, Context context) {
    super(context);
    shiftFragment = shiftNewFragment;
  }

  @Override
  public final String getHeaderText() {
    return App.getInstance().getStringRes(R.string.warning);
  }

  @Override
  public final String getMessageText() {
    return App.getInstance().getStringRes(R.string.require_done_all_sale);
  }

  @Override
  public final void onCancel() {
    dismiss();
  }

  @Override
  public final void onOk() {
    dismiss();
  }
}
