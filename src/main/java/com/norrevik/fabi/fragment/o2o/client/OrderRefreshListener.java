/*
 * Callback for a local-server order refresh. On success the returned sale data is handed to the
 * base order, and on failure a network error toast is shown. The progress indicator is dismissed
 * in both cases.
 */
package com.norrevik.fabi.fragment.o2o.client;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import com.norrevik.fabi.util.NetworkUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;
import text.TextJoiner;

public class OrderRefreshListener implements LocalResponseCallback {

    final BaseOrderO2O baseOrder;

    public OrderRefreshListener(BaseOrderO2O baseOrder) {
        this.baseOrder = baseOrder;
    }

    @Override
    public void onResponse(SocketMessage response) {
        BaseOrderO2O.readTagOnLock(this.baseOrder);
        response.getClass();
        response.toString();

        // Apart from dismissing progress, a reply that is not OK is dropped without any message.
        if (response.isOk()) {
            BaseOrderO2O.onSaleDetailReceived(this.baseOrder, response.getDataAsSaleOt(), response);
        }

        this.baseOrder.dismissProgress();
    }

    @Override
    public void onError(ApiException error) {
        this.baseOrder.dismissProgress();
        BaseOrderO2O.readTagOnConfirm(this.baseOrder);

        error.getMessage();
        String msg = BaseOrderO2O.refreshHost(this.baseOrder).getString(R.string.error_network);
        PosSettings posSettings = PosHelper.settings();
        // The toast joins the localized network error, the API's display message and this device's
        // local IP addresses. It ends with the configured POS server IP in parentheses, so both
        // addresses can be compared on screen.
        ToastUtil.showToastText(TextJoiner.join(msg, " ").append(error.getDisplayMessage()).append("\nmyIp: ").append(NetworkUtil.getLocalIpAddresses()).append(" - Pos Server   (").append(posSettings.getServerIp()).append(")").toString());
    }
}
