/*
 * Confirmation dialog that shows a base order's comma-separated order codes as a numbered red HTML
 * list inside a localized buffet-removal message. Both buttons only close it.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.ConfirmDialog;

public class BuffetRemoveDialog extends ConfirmDialog {

    final BaseOrderO2O baseOrder;

    public BuffetRemoveDialog(BaseOrderO2O baseOrder, Context context) {
        super(context);
        this.baseOrder = baseOrder;
        setupViews();
    }

    @Override
    public String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        // The base constructor asks before baseOrder is set; setupViews fills the text again.
        if (baseOrder == null) {
            return "";
        }
        String buffetOrders = "<br><font color=\"red\">";
        int no = 1;
        String orderList = "";
        // Each code gets a running number, so "A1,B2" yields "1. A1<br>2. B2<br>". An empty code
        // string still yields "1. <br>", because split returns one empty element.
        for (final String o : baseOrder.orderCode.split(",")) {
            orderList += (no++
            ) + ". " + o + "<br>";
        }
        buffetOrders = buffetOrders + orderList + "</font><br>";
        String msg = "\n" + BaseOrderO2O.removeDialogHost(this.baseOrder).getString(R.string.buffet_o2o_remove);
        // Only the literal "[#buffet]" placeholder is replaced, and text without it is shown
        // unchanged.
        msg = msg.replace("[#buffet]", buffetOrders);
        return msg;
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }

    @Override
    public void onOk() {
        this.dismiss();
    }
}
