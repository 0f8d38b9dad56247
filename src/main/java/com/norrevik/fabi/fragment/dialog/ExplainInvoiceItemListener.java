/*
 * Handles item events from the invoice-difference list for its fragment. Selecting a sale opens
 * its detail. Removing a sale takes it out of the confirmed reconciliation list, refreshes the
 * confirmed badge and the filtered list, and hides the detail panel if it was showing that sale.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

import com.norrevik.fabi.holder.shift.ReportItemListener;
import com.norrevik.fabi.model.PaymentReconciliation;
import com.norrevik.fabi.model.sale.Sale;

public class ExplainInvoiceItemListener implements ReportItemListener {
    final DialogExplainInvoiceDiffFragment fragment;

    public ExplainInvoiceItemListener(DialogExplainInvoiceDiffFragment fragment) {
        this.fragment = fragment;
    }

    public final void onItemSelected(Sale sale) {
        fragment.showInvoiceDetail(sale);
    }

    public final void onItemRemoved(Sale sale) {
        // Remove from confirmed list
        for (int i = 0; i < DialogExplainInvoiceDiffFragment.getConfirmedList(fragment).size(); i++) {
            // Entries with a null transaction id are skipped rather than compared.
            if (((PaymentReconciliation) DialogExplainInvoiceDiffFragment.getConfirmedList(fragment).get(i)).getTranId() != null
                    && ((PaymentReconciliation) DialogExplainInvoiceDiffFragment.getConfirmedList(fragment).get(i)).getTranId().equals(sale.getTranId())) {
                DialogExplainInvoiceDiffFragment.getConfirmedList(fragment).remove(i);
                break;
            }
        }
        fragment.updateConfirmedBadge();

        // Refresh the list with current filter
        String currentFilter = DialogExplainInvoiceDiffFragment.getSearchEditText(fragment).getText().toString();
        fragment.filterInvoices(currentFilter);

        // If removed from the currently showing in detail, hide detail
        if (DialogExplainInvoiceDiffFragment.getSelectedInvoice(fragment) != null
                && DialogExplainInvoiceDiffFragment.getSelectedInvoice(fragment).getTranId().equals(sale.getTranId())) {
            DialogExplainInvoiceDiffFragment.getLayoutDetail(fragment).setVisibility(View.GONE);
            DialogExplainInvoiceDiffFragment.getConfirmButton(fragment).setVisibility(View.GONE);
            DialogExplainInvoiceDiffFragment.clearSelectedInvoice(fragment);
        }
    }
}
