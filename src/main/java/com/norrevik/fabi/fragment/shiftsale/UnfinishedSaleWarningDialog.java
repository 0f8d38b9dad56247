package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

/**
 * Warns, on the order-history screen, that count sales are not done. OK goes on with loading the
 * close report.
 */
public class UnfinishedSaleWarningDialog extends AlertActionDialog {
    final HistoryOrderFragment orderFragment;
    final int count;

    public UnfinishedSaleWarningDialog(HistoryOrderFragment orderFragment, Context context, int count) {
        super(context);
        this.orderFragment = orderFragment;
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
        return message.replace("#number", String.valueOf(count));
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        dismiss();
        orderFragment.loadShiftOrders();
    }
}
