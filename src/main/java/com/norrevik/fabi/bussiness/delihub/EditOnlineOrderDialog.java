/*
 * Confirmation dialog for submitting a deferred edit of an online order's menu. The message shows
 * the sale's transaction id and formatted total. OK dismisses first and then hands the sale, the
 * item list and the callback to DeferOnlineEditHelper.submitDeferEdit, while Cancel only dismisses
 * and never touches the callback.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.List;

public class EditOnlineOrderDialog extends AlertActionDialog {
    final List items;
    final OrderActionCallback callback;
    final Sale sale;

    public EditOnlineOrderDialog(Context context, Sale sale, List items, OrderActionCallback callback) {
        super(context);
        this.sale = sale;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.defer_online_edit_menu);
    }

    @Override
    public final String getMessageText() {
        String message = App.getInstance().getStringRes(R.string.defer_online_edit_confirm);
        // Every #code and #price placeholder in the string resource is replaced; a resource
        // without them comes back unchanged.
        message = message.replace("#code", sale.getTranId());
        String totalStr = CurrencyFormat.formatWithCurrency(sale.getTotalAmount());
        message = message.replace("#price", totalStr);
        return message;
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        dismiss();
        DeferOnlineEditHelper.submitDeferEdit(sale, items, callback);
    }
}
