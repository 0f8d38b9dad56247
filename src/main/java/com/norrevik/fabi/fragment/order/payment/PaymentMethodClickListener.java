/*
 * Click handler on a BaseChoosePayment. Code 0 starts a payment with the adapter's selected
 * method, and any other code copies text through KeyboardUtils when the fragment is attached to an
 * activity.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.norrevik.fabi.adapter.other.PaymentMethodAdapter;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.util.KeyboardUtils;

public final class PaymentMethodClickListener implements View.OnClickListener {
    public final int action;
    public final BaseChoosePayment payment;
    public final String text;

    public PaymentMethodClickListener(BaseChoosePayment payment, String text, int action) {
        this.action = action;
        this.payment = payment;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                final BaseChoosePayment payment = this.payment;
                final PaymentMethodAdapter paymentAdapter = payment.paymentAdapter;
                // A null adapter counts as no selection, so the click then does nothing.
                final PaymentMethod selectedMethod = (paymentAdapter != null) ? paymentAdapter.selectedMethod : null;
                // Payment starts only when a method is selected, text equals its payment method id
                // and pendingId is empty; the error view is hidden and loses its click listener
                // before startPayment runs.
                if (selectedMethod != null && (text != null) && text.equals(selectedMethod.getPaymentMethodId()) && TextUtils.isEmpty(payment.pendingId)) {
                    payment.errorView.setOnClickListener(null);
                    payment.errorView.setVisibility(View.GONE);
                    payment.startPayment(selectedMethod);
                    break;
                }
                break;
            }
            default: {
                Fragment fragment = this.payment;
                // getActivity returns null while the fragment is detached, and copying is then
                // skipped.
                if (fragment.getActivity() != null) {
                    KeyboardUtils.copyText(fragment.getActivity(), this.text);
                }
                break;
            }
        }
    }

}
