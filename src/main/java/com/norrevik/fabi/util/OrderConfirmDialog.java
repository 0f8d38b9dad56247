/*
 * A PIN prompt bound to one sale: once the PIN checks out, it reprints that sale's order through
 * SaleChangeUtil and then dismisses itself.
 */
package com.norrevik.fabi.util;

import android.content.Context;

import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.dialog.PinRequestDialog;
import com.norrevik.fabi.model.sale.Sale;

public class OrderConfirmDialog extends PinRequestDialog {
    final Sale saleInfo;

    public OrderConfirmDialog(Context context, String title, String message, Sale saleInfo) {
        super(context, title, message);
        this.saleInfo= saleInfo;
    }

    @Override
    public final void onPinVerified(boolean isVerified) {
        // A failed check neither reprints nor dismisses here.
        if(isVerified) {
            SaleChangeUtil.reprintSaleOrder(saleInfo);
            dismiss();
        }
    }
}
