/*
 * Confirm dialog for upsizing a buffet item. The message names the item, and OK hands the item to
 * UpSizeBuffetFragment.editAndDismiss before closing; Cancel only closes.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.ConfirmDialog;
import com.norrevik.fabi.model.item.ItemDetail;

public class UpSizeBuffetDialog extends ConfirmDialog {
    final UpSizeBuffetFragment fragment;
    final ItemDetail item;

    public UpSizeBuffetDialog(UpSizeBuffetFragment upSizeBuffetFragment, Context context, ItemDetail itemDetail) {
        super(context);
        this.fragment = upSizeBuffetFragment;
        this.item = itemDetail;
    }

    @Override
    public final String getMessageText() {
        // Every #item placeholder is replaced with the item name inside a font tag colored
        // #0560A6, e.g. name X becomes <font color="#0560A6">X</font>.
        return App.getInstance().getStringRes(R.string.mess_up_size_buffe).replace("#item", "<font color=\"#0560A6\">" + this.item.getItemName() + "</font>");
    }

    @Override
    public final String getHeaderText() {
        return null;
    }

    @Override
    public final void onOk() {
        // editAndDismiss runs before this dialog is dismissed.
        UpSizeBuffetFragment.editAndDismiss(this.fragment, this.item);
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
