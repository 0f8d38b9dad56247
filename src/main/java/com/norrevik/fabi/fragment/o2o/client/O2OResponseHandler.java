/*
 * Listener that combines a fragment, a Serializable payload and a requestType, and reads the
 * payload as a different class in each branch. Types 0 and 1 treat the payload as a DiningTable:
 * they clear loading, close progress, confirm every item against that table and open the
 * go-to-table dialog with the returned sale. Any other type treats the fragment as
 * OrderO2OClientFragment and the payload as an OrderRequest. It passes the fetched orders to
 * onOrdersLoaded and then sends a PROCESS_O2O_ORDER command carrying the table name to the local
 * server. Every failure, whatever the type, takes the same single path.
 */
package com.norrevik.fabi.fragment.o2o.client;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.localserver.api.LocalServerClient;
import com.norrevik.fabi.util.ToastUtil;

import app.model.order.OrderRequest;
import app.net.response.DmRevisionObjectsResponse;
import app.net.response.PdaNetGResponse;
import app.net.response.DmSaleResponse;

import java.io.Serializable;

/**
 * One listener for several calls, chosen by requestType. For types 0 and 1 payload is a DiningTable; the
 * default branch expects an OrderRequest and an OrderO2OClientFragment.
 */
public final class O2OResponseHandler implements SuccessListener, ErrorListener {
    public final BaseOrderO2O fragment;

    /**
     * Read as DiningTable in onError and in types 0 and 1, and as OrderRequest in the default
     * branch.
     */
    public final Serializable payload;

    public final int requestType;

    public O2OResponseHandler(BaseOrderO2O fragment, Serializable payload, int requestType) {
        this.requestType = requestType;
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public void onError(ApiException error) {
        // The switch is not used here. The payload's table name becomes the reason attached to the
        // analytics event before the failure toast appears.
        DiningTable table = (DiningTable) payload;
        fragment.dismissProgress();
        AnalyticsLogger.logReasonEvent("POS_O2O_CONFIRM_CLOUD_FAIL", table.getTableName());
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.o2o_confirm_cloud_fail));
    }

    @Override
    public void onResponse(Object object) {
        switch (requestType) {
            case 0: {
                DiningTable table = (DiningTable) this.payload;
                DmSaleResponse response = (DmSaleResponse) object;
                BaseOrderO2O fragment = this.fragment;
                fragment.loading = false;
                fragment.dismissProgress();
                // Items are confirmed before detailItems is cleared, so confirmAllItems still
                // works on the loaded details.
                fragment.confirmAllItems(table);
                fragment.detailItems.clear();
                // The dialog receives the sale and the extra string from the same response.
                fragment.showGoTableDialog(response.getData(), response.getExtra(), table);
            }
            break;
            case 1: {
                DiningTable table = (DiningTable) this.payload;
                PdaNetGResponse response = (PdaNetGResponse) object;
                BaseOrderO2O fragment = this.fragment;
                fragment.loading = false;
                fragment.dismissProgress();
                // When the response has no data, progress is closed but nothing is confirmed and
                // no dialog appears.
                if (response.getData() != null) {
                    fragment.confirmAllItems(table);
                    // This response has no extra value, so an empty string takes its place.
                    fragment.showGoTableDialog(response.getData().getSale(), "", table);
                }
            }
            break;
            default: {
                OrderO2OClientFragment fragment = (OrderO2OClientFragment) this.fragment;
                OrderRequest order = (OrderRequest) this.payload;
                // The order list is filled before the command goes out, so the screen already
                // shows the orders when the local server gets PROCESS_O2O_ORDER.
                fragment.onOrdersLoaded(((DmRevisionObjectsResponse) object).getData());
                final LocalServerClient api = App.getInstance().getLocalServerApi();
                SocketMessage message = PosHelper.commandMessage("PROCESS_O2O_ORDER");
                // The command's data is the table name from the request payload.
                message.setData(order.getTableName());
                api.send(message, new NoOpLocalServerListener(fragment));
            }
        }
    }
}
