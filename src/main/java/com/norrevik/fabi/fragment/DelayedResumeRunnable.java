package com.norrevik.fabi.fragment;

import com.norrevik.fabi.model.eventbus.ServerResponseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The home screen's resume steps: 0 re-checks the payments put off while it was away; 1 refreshes
 * the connection icon and the KDS badge and checks the store's expiry.
 */
public final class DelayedResumeRunnable implements Runnable {
    public final HomeFragment fragment;
    public final int step;

    public DelayedResumeRunnable(HomeFragment fragment, int step) {
        this.fragment = fragment;
        this.step = step;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) {
            return;
        }
        if (step == 0) {
            HomeFragment.flushPendingMessages(fragment);
        } else {
            fragment.updateConnectionIcon();
            fragment.updateKdsBadge();
            EventBus.getDefault().post(new ServerResponseEvent("ACTION_EXPIRE_STORE"));
        }
    }
}
