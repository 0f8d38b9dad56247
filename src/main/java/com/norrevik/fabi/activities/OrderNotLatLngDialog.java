/*
 * Shows a notice dialog whose header and message come from the map activity's string resources. OK
 * and cancel both only dismiss it, so it has no other effect.
 */
package com.norrevik.fabi.activities;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class OrderNotLatLngDialog extends AlertActionDialog {

    final MapActivity activity;

    public OrderNotLatLngDialog(MapActivity mapActivity, Context context) {
        super(context);
        this.activity = mapActivity;
    }

    @Override
    public final String getHeaderText() {
        return activity.getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return activity.getString(R.string.mess_order_not_lat_lng);
    }

    @Override
    public final void onOk() {
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
