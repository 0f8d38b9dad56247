/*
 * Click handler that starts or prints one payment method on a ChosePaymentFragment, with action
 * fixed at construction. Codes 0, 2 and 3 start a payment request, 4 starts QR creation, 1 prints
 * a QR receipt for the method id, and any other code opens the EDC QR payment. Codes 0, 2, 3 and 4
 * show noticeView before starting.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.view.View;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.util.AppEvents;

public final class PaymentOptionClickListener implements View.OnClickListener {
    public final int action;
    public final ChosePaymentFragment fragment;
    /**
     * Passed to every branch; code 1 calls getPaymentMethodId on it, so it must be non-null there.
     */
    public final PaymentMethod method;

    public PaymentOptionClickListener(ChosePaymentFragment fragment, PaymentMethod method, int action) {
      this.action = action;
      this.fragment = fragment;
      this.method = method;
    }

    @Override
    public final void onClick(final View view) {
      switch (this.action) {
        default:
          this.fragment.showEdcQrPayment(method);
          break;
        case 4:
          final BaseChoosePayment payment = this.fragment;
          // Codes 2 and 0 also hide the hint before starting.
          payment.noticeView.setVisibility(View.VISIBLE);
          payment.startQrCreation(method);
          break;
        // Code 3 differs from code 2 only in leaving hintView as it is.
        case 3:
          final BaseChoosePayment payment2 = this.fragment;
          payment2.noticeView.setVisibility(View.VISIBLE);
          payment2.startPaymentRequest(method);
          break;
        case 2:
          final BaseChoosePayment payment3 = this.fragment;
          payment3.noticeView.setVisibility(View.VISIBLE);
          payment3.hintView.setVisibility(View.GONE);
          payment3.startPaymentRequest(method);
          break;
        case 1:
          final ChosePaymentFragment fragment3 = this.fragment;
          fragment3.printQrReceipt(fragment3.order, method.getPaymentMethodId());
          break;
        case 0:
          final ChosePaymentFragment fragment4 = this.fragment;
          fragment4.noticeView.setVisibility(View.VISIBLE);
          fragment4.hintView.setVisibility(View.GONE);
          // The window QR clear is posted only for the provider code TYPE_DORVAFEN_QR. It goes
          // before the sale's layout event and before the request starts.
          if ("TYPE_DORVAFEN_QR".equals(App.getInstance().getPosConfig().getDisplayQrType())) {
              AppEvents.postWindowAction("CLEAR_QR");
          }
          // The sale's layout event is posted on every code 0 click, whatever the QR display type.
          AppEvents.postSaleAction(fragment4.order, "INVI_LAYOUT_QR");
          fragment4.startPaymentRequest(method);
      }
    }
  }
