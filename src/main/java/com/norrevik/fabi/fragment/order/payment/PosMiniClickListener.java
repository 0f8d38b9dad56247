/*
 * Handles payment method taps on the mini POS payment screen. Mode 0 shows the notice, hides the
 * hint and creates a QR for the method on the device. Any other mode sends the payment request to
 * the card terminal and confirms that with a toast.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.util.ToastUtil;

/**
 * OnClickListener dùng chung cho ChosePaymentPosMiniFragment
 */
public final class PosMiniClickListener implements View.OnClickListener {
    public final int mode;
    public final ChosePaymentPosMiniFragment fragment;
    public final PaymentMethod method;

    public PosMiniClickListener(ChosePaymentPosMiniFragment s, PaymentMethod mp, int i) {
        this.mode = i;
        this.fragment = s;
        this.method = mp;
    }

    @Override
    public final void onClick(View ignored) {

        switch (this.mode) {
            case 0:

                // Both views are checked for null, so layouts without a notice or hint still reach
                // startQrCreation.
                if (this.fragment.noticeView != null) {
                    this.fragment.noticeView.setVisibility(View.VISIBLE);
                }
                if (this.fragment.hintView != null) {
                    this.fragment.hintView.setVisibility(View.GONE);
                }
                this.fragment.startQrCreation(this.method);

                break;
            default:

                // The toast appears right after the request is started and does not wait for the
                // terminal's answer.
                this.fragment.startPaymentRequest(this.method);
                App app = App.getInstance();
                String message = app.getStringRes(R.string.send_qr_to_edc);
                ToastUtil.showToastText(message);

        }
    }
}
