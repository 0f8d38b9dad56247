/*
 * Shared click listener whose kind selects both the action and how the fragment and payload are
 * cast: kinds 0 and 1 expect an OrderMenuChoice with a StoreConfig, and any other kind a
 * DialogCheckInFragment with a Member.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.other.Member;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.ToastUtil;

import java.io.Serializable;

public final class FragmentClickListener2 implements View.OnClickListener {

    public final int kind;
    public final Fragment fragment;
    public final Serializable data;

    public FragmentClickListener2(Fragment fragment, Serializable data, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                {
                    OrderMenuChoice menu = (OrderMenuChoice) fragment;
                    StoreConfig config = (StoreConfig) data;
                    // If the store config rejects the sale's transaction date, a data-lock toast
                    // is shown instead of calling onViewReady.
                    if (!config.isAllowedAt(menu.saleSession.getSale().getTranDate())) {
                        ToastUtil.showToastResId(R.string.data_lock_validate_time);
                    } else {
                        menu.onViewReady();
                    }
                    return;
                }
            case 1:
                OrderMenuChoice.showServiceChargeInput((OrderMenuChoice) fragment, (StoreConfig) data);
                return;
            default:
                // Any kind other than 0 or 1 lands here; a fragment or payload of another type
                // throws ClassCastException.
                DialogCheckInFragment.openExchangePoint((DialogCheckInFragment) fragment, (Member) data);
                return;
        }
    }
}
