/*
 * Confirmation dialog for using a CRM voucher. OK dismisses the dialog and passes the stored
 * voucher and voucher number to the owner's useVoucher. Cancel dismisses the dialog, marks the
 * owner done and reports onSucessButNotAction through the owner's callback.
 */
package com.norrevik.fabi.bussiness.voucher;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.foodbook.VoucherResponse;

/** Hộp thoại xác nhận dùng voucher CRM. */
public class VoucherConfirmDialog extends AlertActionDialog {
    final VoucherBusiness owner;
    final String message;
    final VoucherResponse voucher;
    final String voucherNo;

    public VoucherConfirmDialog(VoucherBusiness owner, Context ctx, String message, VoucherResponse voucher, String voucherNo) {
        super(ctx);
        this.owner = owner;
        this.message = message;
        this.voucher = voucher;
        this.voucherNo = voucherNo;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.crm_vc);
    }

    @Override
    public final String getMessageText() {
        return message;
    }

    @Override
    public final void onCancel() {
        dismiss();
        // On cancel, the state is set to done before the callback hears that nothing was applied.
        VoucherBusiness.setStateDone(owner);
        VoucherBusiness.getCallback(owner).onSucessButNotAction();
    }

    @Override
    public final void onOk() {
        dismiss();
        // Dismiss the dialog first, then let the owner send the use request with the voucher and
        // number kept from construction.
        owner.useVoucher(voucher, voucherNo);
    }
}
