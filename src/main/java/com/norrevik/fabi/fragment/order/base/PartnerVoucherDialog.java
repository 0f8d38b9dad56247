/*
 * Notice about vouchers on partner-run channels. OK closes the notice and then opens voucher input
 * on OrderMenuChoice; Cancel only closes.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class PartnerVoucherDialog extends AlertActionDialog {
    final OrderMenuChoice menu;

    public PartnerVoucherDialog(OrderMenuChoice fragment, Context context) {
        super(context);
        this.menu = fragment;
    }

    @Override
    public final String getHeaderText() {
        return this.menu.activity.getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return this.menu.activity.getString(R.string.voucher_for_run_partner_chanel);
    }

    @Override
    public final void onOk() {
        // Dismissing first means the voucher input opens after this alert is gone.
        dismiss();
        this.menu.showVoucherInput();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
