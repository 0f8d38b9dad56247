package com.norrevik.fabi.fragment.o2o;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.ConfirmDialog;

/**
 * Lists, in red, the ordered items the table's buffet package does not take; they were dropped
 * from the orders. The base constructor asks for the texts before fragment is set, so they are
 * filled again by setupViews.
 */
public class OrderO2ORemoveDialog extends ConfirmDialog {
    final OrderO2OFragment fragment;

    public OrderO2ORemoveDialog(OrderO2OFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        if (fragment == null) {
            return "";
        }
        String items = "<br><font color=\"red\">" + OrderO2OFragment.buildRejectedNoteHtml(fragment) + "</font><br>";
        return ("\n" + OrderO2OFragment.dialogHost(fragment).getString(R.string.buffet_o2o_remove)).replace("[#buffet]", items);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onOk() {
        dismiss();
    }
}
