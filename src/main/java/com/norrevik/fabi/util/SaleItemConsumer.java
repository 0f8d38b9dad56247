/*
 * Callback that takes one SaleDetail at a time; SaleItemIndexer implements it.
 */
package com.norrevik.fabi.util;

import com.norrevik.fabi.model.sale.SaleDetail;

public interface SaleItemConsumer {
    void accept(SaleDetail detail);
}
