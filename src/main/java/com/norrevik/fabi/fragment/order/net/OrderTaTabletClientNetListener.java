/*
 * One listener type covers several callback interfaces of the tablet order fragment, and each
 * callback forwards to a fragment method. confirm updates the sale in the table, onDone ends a
 * table merge, and onItemsChanged hands over the lists for a split. The error and success
 * callbacks both switch on the kind fixed at construction, so a single instance's kind decides
 * both of its handlers.
 */
package com.norrevik.fabi.fragment.order.net;

import app.net.response.PdaNetGResponse;

import com.norrevik.fabi.fragment.dialog.SimpleCallback;
import com.norrevik.fabi.fragment.order.posclient.orderaction.ActionDoneListener;
import com.norrevik.fabi.fragment.order.posclient.orderaction.SelectedItemsListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;

public final class OrderTaTabletClientNetListener implements SimpleCallback, ErrorListener, SuccessListener, SelectedItemsListener, ActionDoneListener {
    /**
     * Pick the kind for the pair it yields. For example, kind 1 sends errors to onActionFailed and
     * successes to onSwitchTableSuccess, while kind 3 sends errors to onNetworkError and successes
     * to onWaitingPosResponse.
     */
    public final int kind;
    public final OrderTaTabletClientNetFragment fragment;

    public OrderTaTabletClientNetListener(OrderTaTabletClientNetFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void confirm() {
        fragment.updateSaleInTable();
    }

    @Override
    public void onDone() {
        OrderTaTabletClientNetFragment.onMergeTableDone(this.fragment);
    }

    @Override
    public void onError(ApiException ex) {
        // Kinds 1, 2 and 5 have their own error handlers; 0, 3, 4, 6 and any other value go to
        // onNetworkError. Case 0 shares the default branch, and the position of the case labels
        // does not change which one matches.
        switch (kind) {
            case 0:
            default:
                OrderTaTabletClientNetFragment.onNetworkError(this.fragment, ex);
                break;

            case 1: {
                OrderTaTabletClientNetFragment.onActionFailed(this.fragment, ex);
                // Returning here has the same effect as the breaks in the other cases, because
                // nothing follows the switch.
                return;
            }
            case 2: {
                OrderTaTabletClientNetFragment.onRequestFailed(this.fragment, ex);
                break;
            }
            case 5: {
                OrderTaTabletClientNetFragment.onUpdateSaleError(this.fragment, ex);
                break;
            }
        }
    }

    @Override
    public void onItemsChanged(ArrayList remainingItems, ArrayList splitItems) {
        // Both lists are forwarded untouched, in the order they were received.
        OrderTaTabletClientNetFragment.splitOrder(fragment, remainingItems, splitItems);
    }

    @Override
    public void onResponse(Object response) {
        // Every success body is cast to PdaNetGResponse. Kinds 3, 4 and 6 have their own handling,
        // and 0, 1, 2, 5 and any other value finish through onSwitchTableSuccess.
        switch (kind) {
            case 0:
            default:
                OrderTaTabletClientNetFragment.onSwitchTableSuccess(this.fragment, (PdaNetGResponse) response);
                break;

            case 3: {
                OrderTaTabletClientNetFragment.onWaitingPosResponse(this.fragment, (PdaNetGResponse) response);
                return;
            }
            case 4: {
                OrderTaTabletClientNetFragment.onUpdateSaleSuccess(this.fragment, (PdaNetGResponse) response);
                break;
            }
            case 6:
                OrderTaTabletClientNetFragment.onPayOrderResponse(this.fragment, (PdaNetGResponse) response);
                break;
        }
    }
}
