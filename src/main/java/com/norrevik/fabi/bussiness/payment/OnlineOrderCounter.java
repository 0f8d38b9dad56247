/*
 * Logs a failed save through the dispatcher as a SAVE_FAIL reconciliation entry, with mode
 * deciding how the error text is chosen.
 */
package com.norrevik.fabi.bussiness.payment;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;

public final class OnlineOrderCounter implements ErrorListener {
    public final int mode;

    public final OrderActionDispatcher dispatcher;

    public OnlineOrderCounter(OrderActionDispatcher dispatcher, int mode) {
        this.mode = mode;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onError(ApiException e) {
        switch (mode) {
            case 0:
                dispatcher.logQrRecon(QrBillCreator.PaymentResult.SAVE_FAIL, e.getMessage());
                break;
            default:
                // Outside mode 0, a 404 status is shown as the qr_recon_server_outdated string
                // resource instead of the exception message; other statuses, and every error in
                // mode 0, keep the raw message.
                String errMsg = (e.getStatus() == 404)
                        ? App.getInstance().getStringRes(R.string.qr_recon_server_outdated)
                        : e.getMessage();
                dispatcher.logQrRecon(QrBillCreator.PaymentResult.SAVE_FAIL, errMsg);
                break;
        }
    }
}
