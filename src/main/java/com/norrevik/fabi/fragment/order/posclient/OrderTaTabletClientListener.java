/*
 * One callback object for the tablet order fragment that implements six listener interfaces. For
 * the network success and error callbacks, the type code given at construction picks which static
 * fragment hook receives the result. The split, confirm and done callbacks ignore the type and
 * always call the same hooks, so any instance can serve those roles. The type is therefore only
 * meaningful for request callbacks.
 */
package com.norrevik.fabi.fragment.order.posclient;

import app.net.response.PdaNetGResponse;
import app.net.response.StringResponse;
import com.norrevik.fabi.fragment.dialog.SimpleCallback;
import com.norrevik.fabi.fragment.order.posclient.orderaction.ActionDoneListener;
import com.norrevik.fabi.fragment.order.posclient.orderaction.SelectedItemsListener;
import com.norrevik.fabi.fragment.order.posclient.orderaction.TableActionCallback;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;

public final class OrderTaTabletClientListener implements SuccessListener, ErrorListener, SimpleCallback, TableActionCallback, SelectedItemsListener, ActionDoneListener {
    public final int type;
    public final OrderTaTabletClientFragment fragment;

    @Override
    public void onResponse(Object response) {
        // Types 0 and 6 expect StringResponse. 2 and every unlisted type expect PdaNetGResponse,
        // so a new type falls into onSplitOrderDone.
        switch(this.type) {
            case 0:
                OrderTaTabletClientFragment.onSaleUpdated(this.fragment, (StringResponse)response);
                break;
            case 2:
                OrderTaTabletClientFragment.onMergeOrderDone(this.fragment, (PdaNetGResponse)response);
                break;
            case 6:
                OrderTaTabletClientFragment.onOrderPaid(this.fragment, (StringResponse)response);
                break;
            default:
                OrderTaTabletClientFragment.onSplitOrderDone(this.fragment, (PdaNetGResponse)response);
        }

    }

    @Override
    public void onError(ApiException exception) {
        // Code 1 reports a failed action, 3 a failed order request and 4 a network error. Code 0,
        // 2 and every other unlisted code are treated as a local server timeout.
        switch(this.type) {
            case 1:
                OrderTaTabletClientFragment.onActionFailed(this.fragment, exception);
                break;
            case 3:
                OrderTaTabletClientFragment.onOrderRequestFailed(this.fragment, exception);
                break;
            case 4:
                OrderTaTabletClientFragment.onNetworkError(this.fragment, exception);
                break;
            default:
                OrderTaTabletClientFragment.onLocalServerTimeout(this.fragment, exception);
        }

    }

    @Override
    public void onItemsChanged(ArrayList remainingItems, ArrayList splitItems) {
        // Receives both lists from the split selection and forwards them unchanged to splitOrder.
        OrderTaTabletClientFragment.splitOrder(this.fragment, remainingItems, splitItems);
    }

    @Override
    public void confirm() {
        // Confirmation pushes the current sale back to its table.
        this.fragment.updateSaleInTable();
    }

    @Override
    public void onDone() {
        OrderTaTabletClientFragment.onMergeTableDone(this.fragment);
    }

    public OrderTaTabletClientListener(OrderTaTabletClientFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
