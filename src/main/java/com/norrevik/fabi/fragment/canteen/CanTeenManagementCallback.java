/*
 * Routes scanner and network results back to CanTeenManagementFragment, with kind choosing the
 * branch. Kind 0 is handed to the barcode listener and uses onScan; kinds 1 and 2 handle the
 * ticket-statistics list; 3 and 4 handle the scanned-ticket lookup; 5 handles the completion
 * update.
 */
package com.norrevik.fabi.fragment.canteen;

import app.net.response.FoodbookItemResponse;
import app.net.response.InboxListResponse2;
import app.net.response.OtherResponse;

import com.norrevik.fabi.model.canteen.CanteenStockReport;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ScanCallback;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

public final class CanTeenManagementCallback implements ScanCallback, ErrorListener, SuccessListener {
    /**
     * Set at construction. onError matches only 2 and onResponse matches 1 and 3; every other kind
     * takes the default branch.
     */
    public final int kind;
    public final CanTeenManagementFragment fragment;

    public CanTeenManagementCallback(CanTeenManagementFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException apiException) {
        switch (kind) {
            case 2:
                fragment.setItems(null);
                ToastUtil.showToastText(apiException.getMessage());
                break;

            default:
                // Kind 4, the failed ticket lookup, lands here. Passing null makes the fragment
                // dismiss its progress and report an empty result.
                fragment.handleScanResult(null);
                ToastUtil.showToastText(apiException.getMessage());
                break;
        }
    }

    @Override
    public void onScan() {
        CanTeenManagementFragment.searchOrder(fragment);
    }

    @Override
    public void onResponse(Object data) {
        switch (kind) {
            case 1: {
                InboxListResponse2 response = (InboxListResponse2) data;
                ArrayList<CanteenStockReport> items = response.getData();
                fragment.setItems(items);
                break;
            }

            case 3: {
                FoodbookItemResponse response = (FoodbookItemResponse) data;
                OrderDetail order = response.getData();
                fragment.handleScanResult(order);
                break;
            }

            default: {
                OtherResponse response = (OtherResponse) data;
                // Kind 5, the completion update, only refreshes the statistics list; the response
                // body is not read.
                fragment.reloadOrders();
                break;
            }
        }
    }
}
