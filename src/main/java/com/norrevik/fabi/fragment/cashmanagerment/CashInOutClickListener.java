/*
 * Turns a view click into one CreateCashInOutFragment action, picked by the integer code fixed at
 * construction, so one listener class can serve several buttons on the same fragment.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

import android.view.View;

public final class CashInOutClickListener implements View.OnClickListener {

    public final int action;
    public final CreateCashInOutFragment cashFragment;

    public CashInOutClickListener(CreateCashInOutFragment cashInOutFragment, int action) {
        this.action = action;
        this.cashFragment = cashInOutFragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 and 2 both submit, with true and false respectively. Code 1 dismisses with both
        // flags false. Code 3 opens the profession picker. Any other value, including negatives,
        // opens the payment method picker.
        switch (action) {
            case 0: {
                cashFragment.submit(true);
                break;
            }

            case 1: {
                cashFragment.dismissDialog(false, false);
                break;
            }

            case 2: {
                cashFragment.submit(false);
                break;
            }

            case 3: {
                CreateCashInOutFragment.openProfessionPicker(cashFragment);
                break;
            }

            default: {
                CreateCashInOutFragment.openPaymentMethodPicker(cashFragment);
                break;
            }

        }
    }
}
