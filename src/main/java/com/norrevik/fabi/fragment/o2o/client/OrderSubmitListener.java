/*
 * Callback for submitting a sale to the local server. Both outcomes first reset the submitting
 * state and dismiss progress. An OK reply passes the returned sale data to the base order, a
 * locked reply opens a table dialog with the reply's user-client data and the original sale, and
 * any other reply toasts its data. Network errors toast the error together with the device and
 * server IPs.
 */
package com.norrevik.fabi.fragment.o2o.client;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import com.norrevik.fabi.util.NetworkUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;
import text.TextJoiner;

public class OrderSubmitListener implements LocalResponseCallback {
    final Sale sale;
    final BaseOrderO2O baseOrder;

    public OrderSubmitListener(BaseOrderO2O baseOrder, Sale sale) {
        this.baseOrder = baseOrder;
        this.sale = sale;
    }

    @Override
    public void onResponse(SocketMessage response) {
        // The reset runs before any branch, so the submitting state is cleared even if a later
        // step throws.
        BaseOrderO2O.resetSubmitting(this.baseOrder);
        this.baseOrder.dismissProgress();
        if (response.isOk()) {
            BaseOrderO2O.onSaleDetailReceived(this.baseOrder, response.getDataAsSaleOt(), response);
        } else if (response.isLocked()) {
            BaseOrderO2O.showTableDialog(this.baseOrder, response.getDataAsUserClient(), this.sale);
        } else {
            ToastUtil.showToastText(response.getData().toString());
        }
    }

    @Override
    public void onError(ApiException error) {
        BaseOrderO2O.resetSubmitting(this.baseOrder);
        this.baseOrder.dismissProgress();
        BaseOrderO2O.readTagOnSubmit(this.baseOrder);
        error.getMessage();
        String msg = BaseOrderO2O.submitResultHost(this.baseOrder).getString(R.string.error_network);
        PosSettings posSettings = PosHelper.settings();
        ToastUtil.showToastText(TextJoiner.join(msg, " ").append(error.getDisplayMessage()).append("\nmyIp: ").append(NetworkUtil.getLocalIpAddresses()).append(" - Pos Server   (").append(posSettings.getServerIp()).append(")").toString());
    }

}
