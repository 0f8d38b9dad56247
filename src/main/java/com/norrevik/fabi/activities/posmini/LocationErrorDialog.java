/*
 * Shows an informational alert whose header and message both come from the activity's string
 * resources. OK and cancel only dismiss it, so no action follows.
 */
package com.norrevik.fabi.activities.posmini;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class LocationErrorDialog extends AlertActionDialog {

    /**
     * Used only to look up strings; the Context given to the constructor goes to the base dialog.
     */
    final MapPosMiniActivity activity;

    public LocationErrorDialog(MapPosMiniActivity activity, Context context) {
        super(context);
        this.activity = activity;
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
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        dismiss();
    }
}
