/*
 * Handles row actions from the export-VAT list. Showing a sale opens the VAT dialog for it in mode
 * 0. Toggling flips the sale's export flag in place, then redraws the whole list and refreshes the
 * fragment's buttons so they match the new selection.
 */
package com.norrevik.fabi.fragment.exportvat;

import com.norrevik.fabi.holder.vat.OrderActionListener;
import com.norrevik.fabi.model.sale.Sale;

public class ExportVATHolderListener implements OrderActionListener {
    final ExportVATFragment fragment;

    public ExportVATHolderListener(ExportVATFragment fragment) {
        this.fragment = fragment;
    }

    public final void showDetail(Sale sale) {
        this.fragment.showVatDialog(sale, 0);
    }

    public final void toggleSelected(Sale sale) {
        sale.setExportVat(!sale.isExportVat());
        ExportVATFragment.getAdapter(this.fragment).notifyDataSetChanged();
        this.fragment.updateButtons();
    }
}
