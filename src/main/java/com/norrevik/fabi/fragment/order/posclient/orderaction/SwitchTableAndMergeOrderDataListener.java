/*
 * Receives the paged sale list for the switch-table screen and hands it to the fragment.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import app.net.response.PagedSaleResponse;
import com.norrevik.fabi.restful.SuccessListener;

public class SwitchTableAndMergeOrderDataListener implements SuccessListener<PagedSaleResponse> {
    final SwitchTableAndMergeOrderPosClientFragment fragment;

    public SwitchTableAndMergeOrderDataListener(SwitchTableAndMergeOrderPosClientFragment switchTableAndMergeOrderPosClientFragment) {
        this.fragment = switchTableAndMergeOrderPosClientFragment;
    }

    @Override
    public final void onResponse(PagedSaleResponse response) {
        // A response that arrives after the fragment is no longer added is dropped without any
        // effect.
        if (this.fragment.isAdded()) {
            // A response with no data calls setLoading(true) instead of onSalesLoaded.
            if (response.getData() == null) {
                this.fragment.setLoading(true);
            } else {
                SwitchTableAndMergeOrderPosClientFragment.onSalesLoaded(this.fragment, response.getData());
            }
        }
    }
}
