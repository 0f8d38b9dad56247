/*
 * Acts in one of two roles depending on the target object passed in. When the target is an
 * EditText, keypad presses go into that field. When it is a SaleVatInvoice, a sale response is
 * passed on as a finished VAT update.
 */
package com.norrevik.fabi.fragment.dialog;

import android.widget.EditText;

import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.DmSaleResponse;
import com.norrevik.fabi.model.sale.SaleVatInvoice;

public final class DialogSaleItemCallback implements KeyPressListener, SuccessListener {
    public final Object view;
    public final BaseDialogFragment fragment;

    public DialogSaleItemCallback(BaseDialogFragment fragment, Object target) {
        this.fragment = fragment;
        this.view = target;
    }

    @Override
    public void onKey(int n) {
        BaseDialogFragment baseDialogFragment = this.fragment;
        Object object = this.view;
        // The target must be an EditText here; any other type fails at the cast.
        baseDialogFragment.numberKeypad.applyKey((EditText) object, n);
    }

    @Override
    public void onResponse(Object object) {
        DmSaleResponse dmSaleResponse = (DmSaleResponse) object;
        // This path needs a DialogHistoryDetailWithLoadSaleFragment and a SaleVatInvoice target,
        // or one of the casts throws.
        DialogHistoryDetailWithLoadSaleFragment.onVatUpdated((DialogHistoryDetailWithLoadSaleFragment)this.fragment, (SaleVatInvoice)this.view, dmSaleResponse);
    }
}
