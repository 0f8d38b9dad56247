/*
 * Asks for confirmation of the order, using the POS name from config. OK reloads the fragment's
 * data, while Cancel releases the fragment's lock; both dismiss the dialog.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.util.SalePosUtil;

public class PhoneOrderConfirmDialog extends AlertActionDialog {
    final OrderPhoneClientFragment fragment;
    public PhoneOrderConfirmDialog(OrderPhoneClientFragment fragment, Context context) {
        super(context);
        this.fragment=fragment;
    }
    @Override
    public final void onOk() {
        fragment.reloadData();
        dismiss();
    }
    @Override
    public final void onCancel() {
        fragment.releaseLock();
        dismiss();
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        String prompt = App.getInstance().getStringRes(R.string.confirm_order_question);
        // The POS name fills the format placeholder in the question string. String.format ignores
        // the extra argument if the string has no placeholder.
        prompt = String.format(prompt, App.getInstance().getPosConfig().getPosName());
        return  prompt;
    }
}
