/*
 * Serves the LAN order fragment as its network success listener, error listener and
 * pull-to-refresh listener, with kind choosing how a success is read. Kind 0 treats the reply as a
 * list of bill records and passes it to showOrders. Every other kind treats the reply as a string
 * result and reloads the list only when that string is "1". Errors log the stack trace and pass
 * null to showOrders, which stops the spinner and empties the grid.
 */
package com.norrevik.fabi.fragment.so;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.SaleDetailsListResponse;
import app.net.response.StringResponse;
import bill.BillRecord;

import java.util.ArrayList;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ClientLanCallback implements SuccessListener, ErrorListener, SwipeRefreshLayout.OnRefreshListener {

    public final SoOrderClientLanFragment fragment;
    public final int kind;

    public ClientLanCallback(SoOrderClientLanFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        error.printStackTrace();
        // With null, showOrders clears the list and stops the refresh spinner but leaves the
        // delete-all button as it was.
        this.fragment.showOrders(null);
    }

    // Pull-to-refresh reloads the list
    @Override
    public void onRefresh() {
        // kind is not checked here, so any instance set as the refresh listener reloads the list.
        this.fragment.loadOrders();
    }

    @Override
    public void onResponse(Object response) {
        switch (this.kind) {
            default: {
                StringResponse stringResponse = (StringResponse) response;
                // Only an exact "1" causes a reload; any other value leaves the current list on
                // screen.
                if (stringResponse.getData().equals("1")) {
                    this.fragment.loadOrders();
                    return;
                }
                return;
            }
            case 0: {
                SaleDetailsListResponse listResponse = (SaleDetailsListResponse) response;
                ArrayList<BillRecord> data = listResponse.getData();
                this.fragment.showOrders(data);
                return;
            }
        }
    }
}
