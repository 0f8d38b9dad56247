package com.norrevik.fabi.fragment.o2o;

import com.norrevik.fabi.fragment.dialog.DoneCallback;
import com.norrevik.fabi.restful.SuccessListener;

/**
 * A request cancelled, by the reason dialog or as not available: its order leaves the list.
 */
public final class OrderO2OCallback implements DoneCallback, SuccessListener {
    public final OrderO2OFragment fragment;
    public final int position;

    public OrderO2OCallback(OrderO2OFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onDone() {
        fragment.dismissProgress();
        fragment.removeOrderAt(position);
    }

    @Override
    public void onResponse(Object response) {
        onDone();
    }
}
