/*
 * Timeout dialog for a local POS action. Both buttons store 0 under the SYN_SHIFT_OFFLINE
 * preference key and start a sync. OK also ends the pending order change without success and
 * closes the activity. Cancel resets the retry counter and keeps the screen open.
 */
package com.norrevik.fabi.fragment.order.posclient;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertMessageDialog;
import com.norrevik.fabi.service.SynService;

public class OrderTaTabletTimeOutDialog extends AlertMessageDialog {
    final OrderTaTabletClientFragment fragment;

    public OrderTaTabletTimeOutDialog(OrderTaTabletClientFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.time_out_action_pos_local);
    }

    @Override
    public final void onOkClicked() {
        // This runs before the sync starts, so startSync30 sees the stored value.
        App.getInstance().getPrefs().putInt(0, "SYN_SHIFT_OFFLINE");
        SynService.startSync30();
        // The change is finished with false before the activity is finished.
        this.fragment.orderChange.finishChange(this.fragment.saleSession.getSale(), false);
        this.fragment.activity.finish();
        this.dismiss();
    }

    @Override
    public final void onCancelClicked() {
        App.getInstance().getPrefs().putInt(0, "SYN_SHIFT_OFFLINE");
        SynService.startSync30();
        // Only the retry count is reset. The sale and its pending change are left as they are.
        OrderTaTabletClientFragment.resetRetryCount(this.fragment);
        this.dismiss();
    }

    @Override
    public final String getHeaderText() {
        return null;
    }
}
