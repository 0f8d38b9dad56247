/*
 * Declares the callbacks for OrderSummaryHolder3. It calls onViewDetail with the change log bound
 * at click time.
 */
package com.norrevik.fabi.holder.order;

import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.sale.SaleDetail2;

public interface OrderSummaryListener {
    void onItemSelected(SaleChangeLog orderGroup, SaleDetail2 item);

    void onViewDetail(SaleChangeLog orderGroup);
}
