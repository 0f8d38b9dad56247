/*
 * Sends a long press on the phone cart dialog to one of two context menus, chosen by the kind code
 * given at construction.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.view.View;

public final class PhoneCartLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final PhoneCartDialogFragment fragment;

    public PhoneCartLongClickListener(PhoneCartDialogFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0:
                this.fragment.showVoucherContextMenu();
                break;
            default:
                this.fragment.showShipFeeContextMenu();
        }
        // Returning false reports the long press as not consumed.
        return false;
    }
}
