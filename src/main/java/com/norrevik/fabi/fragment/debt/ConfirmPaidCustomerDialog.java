/*
 * Asks the user to confirm that a customer's outstanding debt has been paid. On OK it builds a
 * transaction filter from the current session's company, brand and store and the customer's phone.
 * It then passes that filter, with the debt summary's amount, to the reconciliation fragment's
 * payment submission. Cancel only closes the dialog.
 */
package com.norrevik.fabi.fragment.debt;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.other.TransactionFilter;
import app.config.SessionInfo;
import debt.DebtSummary;

public class ConfirmPaidCustomerDialog extends AlertActionDialog {
    /**
     * Receives the payment request on OK; the dialog holds no result handling of its own.
     */
    final DebtReconciliationFragment fragment;
    final DebtSummary debt;

    public ConfirmPaidCustomerDialog(DebtReconciliationFragment fragment, Context context, DebtSummary debt) {
        super(context);
        this.fragment = fragment;
        this.debt = debt;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.title_confirm_paid_customer);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_confirm_paid_customer);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        final String companyUid, storeUid, brandUid;
        // Company, brand and store IDs are read from the session config when OK is pressed, not
        // when the dialog is built.
        final SessionInfo info = App.getInstance().getPosConfig();
        companyUid = info.getCompanyUid();
        brandUid = info.getBrandUid();
        storeUid = info.getStoreUid();
        final TransactionFilter filter = new TransactionFilter();
        filter.setBrandUid(brandUid);
        filter.setCompanyUid(companyUid);
        filter.setStoreUid(storeUid);
        // The filter is narrowed to one customer by phone, and the amount sent is the summary's
        // full debt amount, not a value the user types.
        filter.setListCustomerPhone(this.debt.getCustomerPhone());

        DebtReconciliationFragment.submitPayment(fragment, filter, this.debt.getDebtAmount());
        // The dialog closes right after the submission is handed off; the outcome is reported
        // through the fragment.
        dismiss();
    }
}
