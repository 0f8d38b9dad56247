/*
 * Adds the items chosen in a buffet choice to the current sale of an OrderMenuChoice screen, one
 * sale line per item, each carrying that item's quantity. After all lines are added, it updates
 * the stored sale notes, refreshes the item list and totals, and logs an analytics event.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

public class BuffetChoiceCallback implements BaseOrderMarkerA {
    final OrderMenuChoice choice;

    public BuffetChoiceCallback(OrderMenuChoice orderMenuChoice) {
        this.choice = orderMenuChoice;
    }

    public final void addItems(ArrayList items) {
        OrderMenuChoice choice = this.choice;
        choice.getClass();
        for (Object o : items) {
            ItemDetail item = (ItemDetail) o;
            SaleDetail2 item2 = choice.saleSession.createItemLine(item);
            item2.setQuantity(item.getQuantity());
            // onOrderUpdated runs after every added line and once more after the loop. An empty
            // list still triggers the final refresh and the log.
            choice.saleSession.addItemChecked(item2);
            choice.onOrderUpdated();
        }

        App.getInstance().getPosStore().updateSaleNotes(choice.saleSession.getSale());
        choice.onOrderUpdated();
        choice.itemAdapter.notifyDataSetChanged();
        this.choice.refreshTotals();
        AnalyticsLogger.logSimpleEvent("POS_BUFFET_CHOICE");
    }
}
