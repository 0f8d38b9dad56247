/*
 * A warning dialog asking whether to use a draft order, holding that order's id. On confirm it
 * refreshes the fragment only when the sale session is not locked, finishes the host activity,
 * schedules a local action for orderId through App, and then dismisses; cancel only dismisses.
 */
package com.norrevik.fabi.fragment.order;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class DraftOrderDialog extends AlertActionDialog {
    final OrderTaTabletFragment fragment;
    final String orderId;

    public DraftOrderDialog(OrderTaTabletFragment fragment, Context context, String orderId) {
        super(context);
        this.fragment = fragment;
        this.orderId = orderId;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.warning);
    }

    @Override
    public final String getMessageText(){
        return App.getInstance().getStringRes(R.string.use_draft_order);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // A locked session skips the refresh but still finishes and schedules.
        if (!OrderTaTabletFragment.getSaleSession(fragment).isLocked()) {
            fragment.onRefresh();
        }
        OrderTaTabletFragment.activityOf(fragment).finish();
        App.getInstance().scheduleLocalAction(orderId);
        dismiss();
    }
}
