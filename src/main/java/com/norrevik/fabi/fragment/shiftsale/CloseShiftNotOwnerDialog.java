package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

/**
 * Warns, on the order-history screen, that the shift belongs to another user. OK goes on with the
 * unfinished-sale warning when unfinished sales exist, else with loading the close report.
 */
public class CloseShiftNotOwnerDialog extends AlertActionDialog {
    final HistoryOrderFragment orderFragment;
    final int unfinishedCount;

    public CloseShiftNotOwnerDialog(HistoryOrderFragment orderFragment, Context context, int unfinishedCount) {
        super(context);
        this.orderFragment = orderFragment;
        this.unfinishedCount = unfinishedCount;
        setupButtons();
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        // The super constructor asks before the fields are set; setupButtons fills the text again.
        if (orderFragment == null) return "";
        String message = App.getInstance().getStringRes(R.string.close_shift_not_owner);
        return message.replace("#name", HistoryOrderFragment.getShift(orderFragment).getShortShiftId());
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        dismiss();
        if (unfinishedCount > 0) {
            orderFragment.showContinueDialog(unfinishedCount);
        } else {
            orderFragment.loadShiftOrders();
        }
    }
}
