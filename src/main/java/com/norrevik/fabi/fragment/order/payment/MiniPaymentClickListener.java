/*
 * Routes clicks from many views of the mini POS payment screen through one listener class; the int
 * given at construction picks the action. Each mode either resets the fragment's cash or QR state,
 * or calls a fragment method such as submitPayment, the barcode scanner, the keyboard handlers or
 * the transaction list.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.view.View;

import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;

/**
 * OnClickListener dùng chung cho ChosePaymentPosMiniFragment
 */
public final class MiniPaymentClickListener implements View.OnClickListener {
    public final int mode;
    public final ChosePaymentPosMiniFragment fragment;

    public MiniPaymentClickListener(ChosePaymentPosMiniFragment s, int i) {
        this.mode = i;
        this.fragment = s;
    }

    @Override
    public final void onClick(View ignored) {
        // Modes 3 and 6 both submit with argument 1, while every number without its own case,
        // including negatives, submits with argument 0.
        switch (this.mode) {
            case 0:
                // Clearing resets change text, collected method ids, status text and the cancelled
                // flag. It only runs for a cash-like selected method, so a click on any other
                // method, or with none selected, is ignored.
                if (this.fragment.paymentAdapter.selectedMethod != null && this.fragment.paymentAdapter.selectedMethod.isCashLike()) {
                    this.fragment.changeView.setText("");
                    this.fragment.methodIds.clear();
                    this.fragment.statusView.setText("");
                    this.fragment.cancelled = false;
                }
                break;
            case 1:
                // Unlike mode 0, this fills the change text from the order's current remaining
                // amount instead of emptying it.
                if (this.fragment.paymentAdapter.selectedMethod != null && this.fragment.paymentAdapter.selectedMethod.isCashLike()) {
                    this.fragment.cancelled = false;
                    this.fragment.updateChangeText(AutoCheckPaymentBusiness.getRemainingAmount(this.fragment.order));
                    this.fragment.methodIds.clear();
                    this.fragment.statusView.setText("");
                }
                break;
            case 2:
                // A QR or cash method asks for confirmation before closing, whereas any other
                // method, or no selection at all, clears the QR state at once.
                if (this.fragment.paymentAdapter.selectedMethod != null && (this.fragment.paymentAdapter.selectedMethod.isPaymentTypeQr() || this.fragment.paymentAdapter.selectedMethod.isPaymentTypeCash())) {
                    this.fragment.showCloseConfirm();
                } else {
                    this.fragment.clearQrState();
                }
                break;
            case 3:
                this.fragment.submitPayment(1);
                break;
            case 4:
                ChosePaymentPosMiniFragment.openBarcodeScanner(this.fragment);
                break;
            case 5:
                ChosePaymentPosMiniFragment.onCloseKeyboardClick(this.fragment);
                break;
            case 6:
                this.fragment.submitPayment(1);
                break;
            case 7:
                ChosePaymentPosMiniFragment.handleQrLayoutClick(this.fragment);
                break;
            case 8:
                ChosePaymentPosMiniFragment.onKeyboardLayoutClick(this.fragment);
                break;
            case 9:
                this.fragment.showTransactionList();
                break;
            default:
                this.fragment.submitPayment(0);
                break;
        }
    }
}
