/*
 * Picker listener for merging orders. Choosing an existing sale merges it into the current order
 * through the fragment; choosing a bare table does nothing.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import com.norrevik.fabi.fragment.order.posclient.orderaction.TableOrderSelectionListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

public class OrderPhoneTableListener implements TableOrderSelectionListener {
    final OrderPhoneClientFragment fragment;
    public OrderPhoneTableListener(OrderPhoneClientFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public final void onTableSelected(DiningTable table) { }

    @Override
    public final void onSaleSelected(Sale sale) {
        OrderPhoneClientFragment.mergeOrder(fragment,sale);
    }


}
