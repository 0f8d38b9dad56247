/*
 * Used by the item-id grouped view: the selected order is set to COMPLETE and saved as passed,
 * with no lookup in the done list, and the done list is then reloaded.
 */
package com.norrevik.fabi.fragment.kds;

import com.norrevik.fabi.holder.order.OrderSelectListener2;
import com.norrevik.fabi.model.sale.OrderSaleDetail;

public class OrderCompleteListener implements OrderSelectListener2 {
    
    
        final NotifiKDSFragment fragment;

        public OrderCompleteListener(NotifiKDSFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onOrderSelected(final OrderSaleDetail saleDetail) {


            saleDetail.setStatus("COMPLETE");
            NotifiKDSFragment.getSaleDatabase(fragment).updateOrder(saleDetail);
            fragment.refreshNotifiOrders();

        }
    }
