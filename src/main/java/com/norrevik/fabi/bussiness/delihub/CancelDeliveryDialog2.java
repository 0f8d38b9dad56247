/*
 * Cancels an online delivery order from a reason dialog. The header is a string resource whose
 * #code and #price placeholders are filled from the order. Dismissing and submitting both close
 * the dialog and post the SINGLE_DIALOG_SHIP_RETRY event, so the ship-retry dialog comes back
 * either way. Submitting queues the CANCELLED status change and writes the local cancel log right
 * away, without waiting for the server's answer.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import com.google.gson.JsonObject;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.CancelOrderFoodbookDialog;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;

import app.config.SessionInfo;

public class CancelDeliveryDialog2 extends CancelOrderFoodbookDialog {

    final Context context;
    final OrderDetail order;

    /**
     * The first context goes to the base dialog; context2 is kept only for the resource lookup in
     * getHeaderText.
     */
    public CancelDeliveryDialog2(Context context, OrderDetail order, Context context2) {
        super(context);
        this.order = order;
        this.context = context2;
    }

    @Override
    public final OrderDetail getFoodbook() {
        return order;
    }

    @Override
    public final String getHeaderText() {
        // Every #code is replaced by the foodbook code and every #price by the computed item total
        // formatted with the currency.
        return this.context.getResources().getString(R.string.header_cancel_delivery)
                .replace("#code", this.order.getFoodbookCode())
                .replace("#price", CurrencyFormat.formatWithCurrency(this.order.getAmountTotalItemComputed()));
    }

    @Override
    public final void onCancelRequested() {
        dismiss();
        AppEvents.postDialog("SINGLE_DIALOG_SHIP_RETRY");
    }

    /**
     * Sends the CANCELLED status with {@code reason} as note, records the cancel log,
     * then dismisses and posts the ship-retry dialog event.
     */
    @Override
    public final void submitReason(String reason, String note) {
        String code = this.order.getFoodbookCode();
        ApiRequest restful = new ApiRequest();
        SessionInfo config = App.getInstance().getPosConfig();
        PosFoodbookApi api = PosHelper.foodbookApi();
        JsonObject data = new JsonObject();
        data.addProperty("device_id", config.getDeviceId());
        data.addProperty("foodbook_code", code);
        data.addProperty("status", "CANCELLED");
        data.addProperty("note", reason);
        // Both callbacks are NoOpCallback instances, so the request's outcome changes nothing
        // here; the log and dismiss below run whether it succeeds or fails.
        restful.enqueue2(api.changeOrderStatus(data), new NoOpCallback(7), new NoOpCallback(8));
        DeliveryUtils.recordOnlineCancel(this.order, reason);

        dismiss();
        AppEvents.postDialog("SINGLE_DIALOG_SHIP_RETRY");
    }
}
