/*
 * Click handler for a ChosePaymentFragment whose data argument depends on action: code 0 prints a
 * VietQr receipt for the order with data as a String, and any other code opens the
 * exchange-currency dialog with data as an ArrayList.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public final class PaymentItemClickListener implements View.OnClickListener {
    public final int action;
    public final ChosePaymentFragment fragment;
    /**
     * Its type must match the action code, or the cast in onClick throws ClassCastException.
     */
    public final Serializable data;

    public PaymentItemClickListener(ChosePaymentFragment fragment, Serializable data, int action) {
      this.action = action;
      this.fragment = fragment;
      this.data = data;
    }

    @Override
    public final void onClick(final View view) {
      switch (this.action) {
        default:
          ChosePaymentFragment.showExchangeCurrencyDialog(fragment, (ArrayList) data);
          break;
        case 0:
          final ChosePaymentFragment fragment2 = this.fragment;
          fragment2.printVietQrReceipt(fragment2.order, (String) data);
      }
    }
  }
