/*
 * Waiting dialog shown while a MoMo AIO session awaits payment. Each check, automatic or manual,
 * arrives through setLoading. It builds a new SaleSessionResultHandler bound to this dialog and
 * queries checkPaymentStatus with the session id, and the handler later updates or dismisses this
 * dialog. The manual-payment button and its action depend on host flags, and cancelling hands
 * control back to the host through onFinish.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.MomoRecheckDialog2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;
import app.config.SessionInfo;

public class SaleSessionWaitingDialog extends MomoRecheckDialog2 {

    final PaymentSessionHost host;
    final Sale order;
    final String sessionId;
    final double amount;


    public SaleSessionWaitingDialog(
            Context context,
            Sale order,
            String sessionId,
            PaymentSessionHost host,
            double amount) {

        super(context);

        this.order = order;
        this.sessionId = sessionId;
        this.host = host;
        this.amount = amount;
    }

    @Override
    public final String getTitle() {

        return App.getInstance()
                .getStringRes(R.string.sale_session_waiting_title);
    }

    @Override
    public final String getMessage() {


        String tableName =
                order.getTableNameOrEmpty();

        // When the table name is empty, the short name is used. A null result becomes an empty
        // string in the message.
        if (TextUtils.isEmpty(tableName)) {
            tableName = order.getTableShortName();
        }

        // The amount shown is the sale's current remaining amount, not the amount captured when
        // the session was created.
        return App.getInstance()
                .getStringRes(R.string.sale_session_waiting_message)
                .replace(
                        "#amount",
                        CurrencyFormat
                                .formatWithCurrency(
                                        order.getRemainingAmount()))
                .replace(
                        "#table",
                        tableName == null
                                ? ""
                                : tableName);
    }

    @Override
    public final boolean showManualButton() {

        // The manual-payment button appears only while the host has payment enabled.
        return host.isPaymentEnabled();
    }

    @Override
    public final void onManualConfirm() {

        // When manual payment is allowed, this does nothing further. Otherwise a failure toast is
        // shown.
        if (host.isManualPaymentAllowed()) {
            return;
        }

        ToastUtil.showToastResId(
                R.string.sale_session_open_payment_manual_fail);
    }

    @Override
    public final void onCancelWait() {

        host.onFinish();
    }

    @Override
    public final void setLoading(boolean isAutoRecheck) {

        // showErrors is tied to isAutoRecheck, so automatic checks display unpaid messages and
        // manual ones leave the text as it is.
        SaleSessionResultHandler result =
                new SaleSessionResultHandler(
                        this,
                        host,
                        order,
                        amount,
                        isAutoRecheck);

        // With no session id, nothing can be checked. An unpaid result with a null message leaves
        // the dialog unchanged and keeps rechecking.
        if (sessionId == null
                || sessionId.isEmpty()) {

            result.onResult(
                    false,
                    0,
                    null,
                    null,
                    false);

            return;
        }

        try {

            SessionInfo sessionInfo =
                    App.getInstance()
                            .getPosConfig();

            PosFoodbookApi api =
                    App.getInstance()
                            .createApiService();

            // The auto flag selects which of two codes is sent. Success and error replies go to
            // separate callback instances that share one handler.
            new ApiRequest()
                    .enqueue2(
                            api.checkPaymentStatus(
                                    sessionInfo.getSourceSale(),
                                    sessionInfo.getBrandId(),
                                    "MOMO_QR_AIO",
                                    sessionId,
                                    PosHelper.autoValue(
                                            isAutoRecheck
                                                    ? "10"
                                                    : "09")),
                            new SaleSessionCheckCallback(result),
                            new SaleSessionCheckCallback(result));

        } catch (Exception exception) {

            exception.getMessage();

            // A failure while building the request is shown as a check error. It does not stop
            // rechecking.
            result.onResult(
                    false,
                    0,
                    null,
                    App.getInstance()
                            .getStringRes(
                                    R.string.sale_session_check_error),
                    false);
        }
    }
}
