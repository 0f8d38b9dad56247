/*
 * Empty marker type; ExportVatHolder casts its instance to ExportVATHolderListener.
 */
package com.norrevik.fabi.holder.vat;

public interface OrderActionListener {
}
