/*
 * Routes clicks for a ChosePaymentFragment by an action code fixed at construction. The branches
 * submit the payment, clear the QR view and the selected method, close the payment, open the save,
 * MoMo and transaction dialogs, or reset the change state for cash-like methods.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.view.View;

import com.norrevik.fabi.adapter.other.PaymentMethodAdapter;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

public final class ChosePaymentActionListener implements View.OnClickListener {
    /**
     * Codes 0 through 7 have their own branches; every other value falls to the default, which
     * submits with 1.
     */
    public final int action;
    public final ChosePaymentFragment fragment;

    public ChosePaymentActionListener(ChosePaymentFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
    switch (this.action) {
      default:
        this.fragment.submitPayment(1);
        break;
      case 1:
        final ChosePaymentFragment fragment3 = this.fragment;
        // Hides the QR layout and clears the adapter's selection; notifyDataSetChanged makes the
        // list redraw without the old selection.
        fragment3.qrLayout.setVisibility(View.GONE);
            final PaymentMethodAdapter paymentAdapter = fragment3.paymentAdapter;
            paymentAdapter.selectedMethod = null;
            paymentAdapter.notifyDataSetChanged();
        break;
      case 3:
        final ChosePaymentFragment fragment4 = this.fragment;
        final PaymentMethod method3 = fragment4.paymentAdapter.selectedMethod;
        // A confirmation is shown only when a QR or cash method is selected; with no selection, or
        // any other type, the payment closes directly.
        if ((method3 != null) && (method3.isPaymentTypeQr() || method3.isPaymentTypeCash())) {
            fragment4.showCloseConfirm();
        } else {
            fragment4.closePayment();
        }
        break;
      case 4:
        // Code 4 submits with 0, while the default submits with 1.
        this.fragment.submitPayment(0);
        break;
      case 5:
        final ChosePaymentFragment viceScreenPayment3 = this.fragment;
            viceScreenPayment3.showSaveInformation();
        break;
      case 6:
        final ChosePaymentFragment viceScreenPayment4 = this.fragment;
            ChosePaymentFragment.showMomoSetup(viceScreenPayment4);
        break;
      case 7:
        final ChosePaymentFragment viceScreenPayment5 = this.fragment;
        viceScreenPayment5.showTransactionList();
        break;
      case 2:
        final ChosePaymentFragment fragment6 = this.fragment;
        final PaymentMethod method6 = fragment6.paymentAdapter.selectedMethod;
        // Codes 2 and 0 do the same reset, and only for a selected cash-like method: the change
        // text goes back to the order's remaining amount, collected method ids are cleared, the
        // status text is emptied and cancelled is set false.
        if (method6 != null && method6.isCashLike()) {
            fragment6.cancelled = false;
            fragment6.updateChangeText(AutoCheckPaymentBusiness.getRemainingAmount(fragment6.order));
            fragment6.methodIds.clear();
            fragment6.statusView.setText("");
        }
        break;
      case 0:
        final ChosePaymentFragment fragment7 = this.fragment;
        final PaymentMethod method7 = fragment7.paymentAdapter.selectedMethod;
        if (method7 != null && method7.isCashLike()) {
            fragment7.updateChangeText(AutoCheckPaymentBusiness.getRemainingAmount(fragment7.order));
            fragment7.methodIds.clear();
            fragment7.statusView.setText("");
            fragment7.cancelled = false;
        }
      }
    }
  }
