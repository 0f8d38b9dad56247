/*
 * Holds a sale order and its item list, both fixed at construction. The references are stored as
 * given, so later changes to the list or the Sale are visible to whoever reads this event.
 */
package com.norrevik.fabi.model.eventbus;

import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleItemsEvent implements Serializable {
    private final ArrayList<SaleDetail2> saleItems;
    private final Sale saleOrder;

    public SaleItemsEvent(ArrayList<SaleDetail2> arrayList, Sale sale) {
        this.saleItems = arrayList;
        this.saleOrder = sale;
    }

    public final Sale getSaleOrder() {
        return this.saleOrder;
    }

    /**
     * Returns the live list as a raw ArrayList, so callers cast its elements to SaleDetail2.
     */
    public final ArrayList getSaleItems() {
        return this.saleItems;
    }
}
