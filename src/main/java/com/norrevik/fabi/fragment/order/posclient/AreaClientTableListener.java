/*
 * Handles taps on tables in the area fragment. A tap is ignored while the client's isRefreshing
 * flag is set. Otherwise it sets the flag and either opens the table's only transaction or fetches
 * its orders. A ResetFlagTask clears the flag after a delay. A long press always fetches the
 * orders, with auto-selection off.
 */
package com.norrevik.fabi.fragment.order.posclient;

import com.norrevik.fabi.model.table.DiningTable;
import tableview.TableChangeListener;

public class AreaClientTableListener implements TableChangeListener {
    final AreaClientFragment fragment;

    public AreaClientTableListener(AreaClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTableClick(DiningTable table) {
        BaseAreaClient client = this.fragment;
        if (client.isRefreshing) {
            return;
        } else {
            client.isRefreshing = true;
        }
        client.autoSelectSingle = true;

        // Exactly one transaction id opens that transaction directly. Zero or two or more ids go
        // through fetchTableOrders instead.
        if (table.getTranIds().size() == 1) {
            client.requestOpenTable(table, (String) table.getTranIds().get(0));
        } else {
            client.fetchTableOrders(table);
        }

        // Blocks repeated selections for half a second
        AreaClientFragment.getHandler(this.fragment).postDelayed(new ResetFlagTask(this,0), 500L);
    }

    @Override
    public final void onTableLongClick(DiningTable table) {
        BaseAreaClient client = this.fragment;
        client.autoSelectSingle = false;
        // No isRefreshing guard applies here, so long presses are never throttled.
        client.fetchTableOrders(table);
    }
}
