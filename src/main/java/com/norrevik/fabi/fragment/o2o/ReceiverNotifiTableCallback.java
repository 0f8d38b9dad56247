package com.norrevik.fabi.fragment.o2o;

import com.norrevik.fabi.holder.o2o.ReceiverSelectCallback;
import com.norrevik.fabi.holder.o2o.ReceiverTableCallback;

/**
 * Carries the table-receiver dialog to the rows of both of its lists; the rows read fragment.
 */
public final class ReceiverNotifiTableCallback implements ReceiverTableCallback, ReceiverSelectCallback {
    public final ReceiverNotifiTableFragment fragment;

    public ReceiverNotifiTableCallback(ReceiverNotifiTableFragment fragment) {
        this.fragment = fragment;
    }
}
