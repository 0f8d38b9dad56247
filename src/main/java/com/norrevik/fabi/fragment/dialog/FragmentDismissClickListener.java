/*
 * One click listener shared by many dialog fragments. The action code chosen at construction fixes
 * which concrete fragment type the held Fragment is cast to. Most codes close their dialog with
 * dismissDialog(false, false). Code 3 goes through the unpaid-items dialog's close handler, and
 * code 11 goes through the MoMo transaction dialog's goBack. The fragment passed in must match its
 * code, because each branch casts it.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentDismissClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Typed as the base Fragment so that one class can serve every dialog listed in onClick.
     */
    public final Fragment fragment;

    public FragmentDismissClickListener(Fragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case returns at once, so exactly one branch runs per click.
        switch (this.action) {
            case 0:
                ((DialogExchangeCurrencyFragment) this.fragment).dismissDialog(false, false);
                return;
            case 1:
                ((DialogExpansionServiceChargeFragment) this.fragment).dismissDialog(false, false);
                return;
            case 2:
                ((DialogHistoryPaidTransactionDebtFragment) this.fragment).dismissDialog(false, false);
                return;
            case 3:
                DialogListUnpaidItemsFragment.onCloseClicked((DialogListUnpaidItemsFragment) this.fragment);
                return;
            case 4:
                ((DialogPickSaleDeliFragment) this.fragment).dismissDialog(false, false);
                return;
            case 5:
                ((DialogPrinterDeviceFragment) this.fragment).dismissDialog(false, false);
                return;
            case 6:
                ((DialogSaleChangeLogFragment) this.fragment).dismissDialog(false, false);
                return;
            case 7:
                ((DialogSaleInDebtFragment) this.fragment).dismissDialog(false, false);
                return;
            case 8:
                ((DialogSelectMethodDepositFragment) this.fragment).dismissDialog(false, false);
                return;
            case 9:
                ((DialogSetupNewUiPaymentFragment) this.fragment).dismissDialog(false, false);
                return;
            case 10:
                ((DialogSetupQrMomoStaticQrFragment) this.fragment).dismissDialog(false, false);
                return;
            case 11:
                DialogTransactionMomoFragment.goBack((DialogTransactionMomoFragment) this.fragment);
                return;
            case 12:
                ((DialogViewDetailTransactionDebtFragment) this.fragment).dismissDialog(false, false);
                return;
            // Any code outside 0 to 12 lands here and treats the fragment as the cash-method view
            // dialog; a fragment of another type makes the cast throw ClassCastException.
            default:
                ((DialogViewMethodCashFragment) this.fragment).dismissDialog(false, false);
                return;
        }
    }
}
