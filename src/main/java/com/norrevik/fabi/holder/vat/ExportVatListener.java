/*
 * Empty marker type; VatInvoiceHolder casts its instance to VATInvoiceHolderListener.
 */
package com.norrevik.fabi.holder.vat;

public interface ExportVatListener {
}
