/*
 * Routes clicks from InvoiceInfoDialog's views back to that dialog, with the type choosing the
 * action: 0 company, 1 individual, 2 close, 3 confirm export, 4 tax-code lookup, any other value
 * confirm no invoice.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public final class DialogClickListener2 implements View.OnClickListener {

    public final int type;
    public final InvoiceInfoDialog owner;

    public DialogClickListener2(InvoiceInfoDialog owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Each clickable view needs its own instance, since one type maps to exactly one action.
        switch (type) {
            case 0:
                InvoiceInfoDialog.selectCompany(owner);
                break;
            case 1:
                InvoiceInfoDialog.selectIndividual(owner);
                break;
            case 2:
                owner.dismiss();
                break;
            case 3:
                InvoiceInfoDialog.confirmExportInvoice(owner);
                break;
            case 4:
                InvoiceInfoDialog.lookupTaxCode(owner);
                break;
            default:
                InvoiceInfoDialog.confirmNoInvoice(owner);
                break;
        }
    }
}
