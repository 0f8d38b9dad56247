package com.norrevik.fabi.fragment.shiftsale;

import android.view.View;

import com.norrevik.fabi.model.store.StoreConfig;

/**
 * Opens the shift history of ShiftNewFragment: 1 from the view-more link, 0 from the shift list.
 */
public final class ShiftStoreClickListener implements View.OnClickListener {
    public final ShiftNewFragment fragment;
    public final StoreConfig storeConfig;
    public final int action;

    public ShiftStoreClickListener(ShiftNewFragment fragment, StoreConfig storeConfig, int action) {
        this.fragment = fragment;
        this.storeConfig = storeConfig;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 1) {
            ShiftNewFragment.checkDetailPermission(fragment, storeConfig);
        } else {
            ShiftNewFragment.openShiftHistoryList(fragment, storeConfig);
        }
    }
}
