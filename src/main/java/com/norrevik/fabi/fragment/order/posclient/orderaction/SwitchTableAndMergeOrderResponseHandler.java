/*
 * Shared success and error handler for the switch-table screen's requests. The integer action code
 * changes only the error path.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import app.net.response.LockSaleResponse;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class SwitchTableAndMergeOrderResponseHandler implements ErrorListener, SuccessListener<LockSaleResponse> {
    public final int action;
    public final SwitchTableAndMergeOrderPosClientFragment fragment;

    public SwitchTableAndMergeOrderResponseHandler(SwitchTableAndMergeOrderPosClientFragment switchTableAndMergeOrderPosClientFragment, int i) {
        this.action = i;
        this.fragment = switchTableAndMergeOrderPosClientFragment;
    }

    @Override
    public void onError(final ApiException exception) {
        // Code 0 belongs to the sale-list load: on error it only sets loading again, and only
        // while the fragment is added. Any other code treats the error as a failed order lock.
        switch (this.action) {
            case 0:
                SwitchTableAndMergeOrderPosClientFragment current = this.fragment;
                if (current.isAdded()) {
                    current.setLoading(true);
                    exception.getMessage();
                }
                return;
            default:
                SwitchTableAndMergeOrderPosClientFragment.onLockOrderError(this.fragment, exception);
                return;
        }
    }

    @Override
    public void onResponse(LockSaleResponse response) {
        // Success always goes to the lock-order handler, whatever the code.
        SwitchTableAndMergeOrderPosClientFragment.onLockOrderResponse(this.fragment, response);
    }
}
