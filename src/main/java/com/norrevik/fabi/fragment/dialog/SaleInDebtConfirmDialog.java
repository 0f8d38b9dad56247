/*
 * Confirm alert for collecting one debt transaction. OK builds a TransactionFilter from the
 * current session's company, brand and store uids plus the transaction id. It hands that filter
 * and the debt amount to the fragment's submitDebtCollection, then closes.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.other.TransactionFilter;
import com.norrevik.fabi.model.store.DebtTransaction;
import app.config.SessionInfo;

public class SaleInDebtConfirmDialog extends AlertActionDialog {
    final com.norrevik.fabi.fragment.dialog.DialogSaleInDebtFragment fragment;
    final com.norrevik.fabi.model.store.DebtTransaction sale;
    public SaleInDebtConfirmDialog(
    		DialogSaleInDebtFragment inDebt,
            Context context, DebtTransaction debt) {
        super(context);
        fragment = inDebt;
        sale = debt;
    
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.title_confirm_paid_customer);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_confirm_paid_customer);
    }

    /**
     * Cancel only closes the alert and sends nothing.
     */
    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // The uids are read when OK is pressed, not when the alert was built, so the filter
        // reflects the session at that moment.
        final SessionInfo posConfig = App.getInstance().getPosConfig();
        final String compuid = posConfig.getCompanyUid();
        final String branduid = posConfig.getBrandUid();
        final String storeuid = posConfig.getStoreUid();
        final com.norrevik.fabi.model.other.TransactionFilter filter = new TransactionFilter();
        filter.setBrandUid(branduid);
        filter.setCompanyUid(compuid);
        filter.setStoreUid(storeuid);
        // The list of transaction ids gets a single id, taken from the DebtTransaction captured at
        // construction.
        filter.setListTranId(sale.getTranId());
        DialogSaleInDebtFragment
        .submitDebtCollection(fragment, filter, sale.getDebtAmount());
        // The alert closes only after submitDebtCollection has returned.
        dismiss();
    }
}
