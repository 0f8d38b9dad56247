/*
 * Cart item listener bound to the phone cart dialog. It overrides no method, so every callback
 * keeps the interface's own behaviour.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import com.norrevik.fabi.holder.order.CartItemListener;

public class PhoneCartDialogHolderListener implements CartItemListener {
    final PhoneCartDialogFragment fragment;

    public PhoneCartDialogHolderListener(PhoneCartDialogFragment phoneCartDialogFragment) {
        this.fragment = phoneCartDialogFragment;
    }
}
