/*
 * A listener object that keeps a reference to the fragment and is handed to both the flat-list
 * adapter and the group adapter, as the type of both interfaces.
 */
package com.norrevik.fabi.fragment.setting.itemservicelog;

import com.norrevik.fabi.adapter.ItemServiceLogGroupListener;
import com.norrevik.fabi.adapter.ItemServiceLogListener;

/**
 * Listener dùng chung cho adapter log và adapter nhóm.
 */
public final class LogAdapterListener implements ItemServiceLogListener, ItemServiceLogGroupListener {

    public final ItemServiceLogFragment fragment;

    public LogAdapterListener(ItemServiceLogFragment fragment) {
        this.fragment = fragment;
    }
}
