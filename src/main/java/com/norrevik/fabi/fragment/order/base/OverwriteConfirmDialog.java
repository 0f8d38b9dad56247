package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.sale.SaleDetail2;

/**
 * Confirmation alert for a weight amount: OK applies it to the given sale line through boan, and
 * cancel only records it as boan's last scale weight.
 */
public class OverwriteConfirmDialog extends AlertActionDialog {
    final BaseOrderAllNew boan;
    final SaleDetail2 sale;
    final String title;
    final String detail;
    /**
     * Both buttons use this amount; only OK changes the sale line.
     */
    final double amount;

    public OverwriteConfirmDialog(BaseOrderAllNew boan, Context context, SaleDetail2 sale, String title, String detail, double amount) {
        super(context);

        this.boan = boan;
        this.sale = sale;
        this.title = title;
        this.detail = detail;
        this.amount = amount;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.scale_confirm_title);
    }

    @Override
    public final String getMessageText() {
        // The message fills the overwrite string with the item name, then title, then detail, in
        // that order.
        return boan.getString(R.string.scale_order_confirm_overwrite, sale.getItemName(), title, detail);
    }

    @Override
    public final void onCancel() {
        // The amount is recorded even though it is not applied.
        BaseOrderAllNew.setLastScaleWeight(boan, amount);
        dismiss();
    }

    @Override
    public final void onOk() {
        boan.applyScaleWeight(sale, amount);
        this.dismiss();
    }
}
