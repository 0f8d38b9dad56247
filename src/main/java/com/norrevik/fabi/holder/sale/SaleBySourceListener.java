package com.norrevik.fabi.holder.sale;

/**
 * Listener of the sale rows of the sale-by-source report; SaleBySourceHolder casts it to
 * SaleBySourceCallback to open the tapped sale.
 */
public interface SaleBySourceListener {
}
