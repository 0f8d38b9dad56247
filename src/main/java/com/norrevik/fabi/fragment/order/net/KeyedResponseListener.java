/*
 * Handles a paged sale response by first reloading the tables of the area named by the stored key,
 * then assigning the returned bills to those tables. When the data is null it shows the empty
 * state instead.
 */
package com.norrevik.fabi.fragment.order.net;

import app.net.response.PagedSaleResponse;

import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;

/**
 * SuccessListener that reloads the tables of an area
 * and assigns the received bills to them.
 */
public class KeyedResponseListener implements SuccessListener {
    final BaseAreaNetClient client;
    final String key;

    public KeyedResponseListener(final BaseAreaNetClient client, final String key) {
        this.client = client;
        this.key = key;
    }
    @Override
    public final void onResponse(Object response) {
        PagedSaleResponse resp = (PagedSaleResponse)response;
        // Tables are reloaded before the bills are assigned, so the assignment sees the area's
        // freshly loaded tables.
        BaseAreaNetClient.reloadTablesForArea(this.client, this.key);
        final BaseAreaNetClient client = this.client;
        final ArrayList sales = resp.getData();
        // Only a null list counts as no data. An empty list still goes through assignment and
        // hides the empty state.
        if (sales != null) {
            client.assignBillsToTables(sales);
            client.showEmptyState(false);
        } else {
            client.showEmptyState(true);
        }
    }
}
