/*
 * Handles the local server's reply after a table is picked on the switch-table-and-merge screen.
 * On success it opens an order picker for that table; otherwise it reports the problem with a
 * toast. An instance is built for each request with the chosen table, and the fragment's progress
 * indicator is dismissed on every outcome.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import com.norrevik.fabi.util.ToastUtil;
import text.TextJoiner;

public class SwitchTableAndMergeOrderLocalCallback implements LocalResponseCallback {
    final SwitchTableAndMergeOrderPosClientFragment fragment;
    /**
     * The table the request was made for, passed unchanged to showOrderPicker on success.
     */
    final DiningTable table;

    public SwitchTableAndMergeOrderLocalCallback(SwitchTableAndMergeOrderPosClientFragment switchTableAndMergeOrderPosClientFragment, DiningTable table) {
        this.fragment = switchTableAndMergeOrderPosClientFragment;
        this.table = table;
    }

    @Override
    public final void onResponse(SocketMessage message) {
        this.fragment.dismissProgress();
        SwitchTableAndMergeOrderPosClientFragment switchTableAndMergeOrderPosClientFragment = this.fragment;
        DiningTable table = this.table;
        switchTableAndMergeOrderPosClientFragment.getClass();
        // There are three outcomes. No message means the local connection was lost, an ok message
        // opens the picker with its data list, and any other message shows its data as text.
        if (message != null) {
            if (message.isOk()) {
                switchTableAndMergeOrderPosClientFragment.showOrderPicker(message.getDataList(), table);
                return;
            }
            // Not ok: show the server's message to the user
            ToastUtil.showToastText(message.getData().toString());
            return;
        }
        ToastUtil.showToastResId(R.string.lost_conncet_local);
    }

    @Override
    public final void onError(ApiException exception) {
        SwitchTableAndMergeOrderPosClientFragment switchTableAndMergeOrderPosClientFragment = this.fragment;
        // On a transport error the progress indicator is dismissed first. A toast then combines
        // the network-error string with the exception through PosHelper.
        switchTableAndMergeOrderPosClientFragment.dismissProgress();
        exception.getMessage();
        PosHelper.toastWithError(exception, TextJoiner.join(switchTableAndMergeOrderPosClientFragment.getString(R.string.error_network), " "));
    }
}
