/*
 * Handles a tap on a VAT invoice row. It opens the VAT dialog for that invoice only when the
 * EXPORT_VAT.EXPORT permission is held, and otherwise shows a permission message and leaves the
 * screen as it was.
 */
package com.norrevik.fabi.fragment.exportvat;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.vat.ExportVatListener;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.util.ToastUtil;

public class VATInvoiceHolderListener implements ExportVatListener {
    final VATInvoiceFragment fragment;

    public VATInvoiceHolderListener(VATInvoiceFragment fragment) {
        this.fragment = fragment;
    }

    public final void selectSale(SaleVatInvoice invoice) {
        if (!PosHelper.hasPermission("EXPORT_VAT.EXPORT")) {
            ToastUtil.showToastResId(R.string.mess_permission);
        } else {
            this.fragment.showVatDialog(invoice);
        }
    }
}
