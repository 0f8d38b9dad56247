/*
 * Relays order-action events to an OrderTaTabletFragment: a data change redraws the menu adapter,
 * and a request shows a toast before the fragment reloads its data.
 */
package com.norrevik.fabi.fragment.order;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionMarker;
import com.norrevik.fabi.util.ToastUtil;

public class KdsActionCallback implements OrderActionMarker {
    final OrderTaTabletFragment fragment;

    public KdsActionCallback(OrderTaTabletFragment fragment) {
        this.fragment = fragment;
    }

    public void onDataChanged() {
        OrderTaTabletFragment.menuAdapterOf(fragment).notifyDataSetChanged();
    }

    public void onKdsRequest() {
        ToastUtil.showToastResId(R.string.send_kds_request);
        fragment.reloadData();
    }
}
