/*
 * Delivers the local server's table message to the switch-table fragment, and errors are folded
 * into the same path.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;

public class SwitchTableAndMergeOrderServerCallback implements LocalResponseCallback {
    final SwitchTableAndMergeOrderPosClientFragment fragment;

    public SwitchTableAndMergeOrderServerCallback(SwitchTableAndMergeOrderPosClientFragment switchTableAndMergeOrderPosClientFragment) {
        this.fragment = switchTableAndMergeOrderPosClientFragment;
    }

    @Override
    public final void onResponse(SocketMessage message) {
        SwitchTableAndMergeOrderPosClientFragment.onTablesMessage(this.fragment, message);
    }

    @Override
    public final void onError(ApiException exception) {
        // A failure reaches onTablesMessage as a null message. That method is therefore the one
        // place that handles both a table list and its absence.
        SwitchTableAndMergeOrderPosClientFragment.onTablesMessage(this.fragment, null);
        exception.getMessage();
    }
}
