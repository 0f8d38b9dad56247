/*
 * Handles the result of applying one voucher code in the voucher input dialog. On success it
 * confirms the promotion to the dialog's callback. Then, if the store allows several vouchers, it
 * appends the code and price to the added list and clears the input; otherwise it closes the
 * dialog. An error shows its message in the error text view.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.voucher.VoucherCallback;
import com.norrevik.fabi.util.PosHelper;

public class VoucherInputCallback implements VoucherCallback {
    final DialogInputVoucherFragment fragment;
    final String voucherCode;

    public VoucherInputCallback(DialogInputVoucherFragment fragment, String voucherCode) {
        this.fragment = fragment;
        this.voucherCode = voucherCode;
    }

    @Override
    public final void onSucess(double price) {
        // Confirmation runs before the branch, so it happens in both single and multi-voucher
        // modes.
        DialogInputVoucherFragment.getCallback(fragment).onPromoConfirmed();
        if (PosHelper.storeConfig().hasMultiVoucher()) {
            DialogInputVoucherFragment.appendVoucherCodeAdded(fragment, voucherCode, price);
            // Clearing the input leaves it ready for the next code while the dialog stays open.
            DialogInputVoucherFragment.getAddSaleEdit(fragment).setText("");
        } else {
            fragment.dismissDialog(false, false);
        }
    }

    @Override
    public final void onSucessButNotAction() {
        // A success without an action closes the dialog only in single-voucher mode; in multi mode
        // nothing changes.
        if (!PosHelper.storeConfig().hasMultiVoucher()) {
            fragment.dismissDialog(false, false);
        }
    }

    @Override
    public final void onError(String msg) {
        // The error view is made visible after its text is set.
        DialogInputVoucherFragment.getErrorText(fragment).setText(msg);
        DialogInputVoucherFragment.getErrorText(fragment).setVisibility(View.VISIBLE);
    }
}
