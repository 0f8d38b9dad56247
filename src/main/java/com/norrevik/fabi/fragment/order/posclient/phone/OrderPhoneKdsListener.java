/*
 * Confirmation listener for the send-KDS request. On confirm it shows the request toast and
 * reloads the fragment's data; cancel does nothing.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.order.posclient.orderaction.ConfirmListener;
import com.norrevik.fabi.util.ToastUtil;

public class OrderPhoneKdsListener implements ConfirmListener {
    final OrderPhoneClientFragment fragment;
    public OrderPhoneKdsListener(OrderPhoneClientFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public final void onConfirm() {
        ToastUtil.showToastResId(R.string.send_kds_request);
        fragment.reloadData();
    }

    @Override
    public final void onCancel() { }
}
