/*
 * Confirm dialog for removing a voucher from the phone cart. Its header text is null, and its
 * message comes from the fragment's activity.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class PhoneCartRemoveVoucherDialog extends AlertActionDialog {
    final PhoneCartDialogFragment fragment;

    public PhoneCartRemoveVoucherDialog(PhoneCartDialogFragment phoneCartDialogFragment, Context context) {
        super(context);
        this.fragment = phoneCartDialogFragment;
    }

    @Override
    public final String getHeaderText() {
        return null;
    }

    @Override
    public final String getMessageText() {
        return this.fragment.getActivity().getString(R.string.remove_voucher);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // OK restores the cached sale before closing, while cancel closes and leaves the sale
        // unchanged.
        this.fragment.restoreCachedSale();
        dismiss();
    }
}
