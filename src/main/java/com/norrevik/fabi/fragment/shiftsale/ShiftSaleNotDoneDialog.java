/*
 * A warning shown before a shift is closed while some sales are unfinished, with their count in
 * the message. OK continues the close and Cancel only dismisses. setupButtons runs after count is
 * set, so the text it fills in carries the real number.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

public class ShiftSaleNotDoneDialog extends AlertActionDialog {
    final ShiftFragment shiftFragment;
    final int count;

    public ShiftSaleNotDoneDialog(ShiftFragment context, Context context1, int count) {
        super(context1);
        this.shiftFragment = context;
        this.count = count;
        setupButtons();
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.warning);
    }

    @Override
    public final String getMessageText() {
        String message = App.getInstance().getStringRes(R.string.mess_close_shift_sale_not_done);
        // "#number" is replaced by the count, so a count of 3 puts "3" in its place.
        return message.replace("#number", String.valueOf(count));
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }

    @Override
    public final void onOk() {
        // The money-count flag comes from the app's POS data here, not from store info as in
        // ShiftNotOwnerDialog. When enabled, a ShiftFragmentRunnable of type 1 is queued on
        // TaskManager; otherwise the shift report opens.
        if (App.getInstance().getPosData().getExtraData().isEnableCountMoneyFlag(0)) {
            TaskManager.getInstance().execute(new ShiftFragmentRunnable(shiftFragment, 1));
        } else {
            shiftFragment.showShiftReport();
        }
        this.dismiss();
    }
}
