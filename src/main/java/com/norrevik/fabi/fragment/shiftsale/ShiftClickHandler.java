/*
 * Handles a click for one of three shift screens, using an int kind fixed at construction to pick
 * the action and to choose what types the stored fragment and payload are cast to. Kind 0 opens
 * history on a ShiftFragment for a StoreConfig. Kind 1 syncs shifts on a ShiftNewFragment and may
 * also show a toast, depending on PosSettings. Any other kind opens history on a
 * ShiftReportFragmentPhone for a ShiftReport.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.store.StoreConfig;
import app.config.PosSettings;
import app.report2.ShiftReport;

import java.io.Serializable;
import com.norrevik.fabi.util.PosHelper;

public final class ShiftClickHandler implements View.OnClickListener {

    public final int kind;
    public final BaseFragment fragment;
    public final java.io.Serializable payload;

    public ShiftClickHandler(BaseFragment fragment, java.io.Serializable payload, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Serializable payload = this.payload;
        BaseFragment fragment = this.fragment;
        // The caller must pair kind with matching fragment and payload types, because the casts
        // run only at click time; a mismatch throws ClassCastException then, not in the
        // constructor. The default branch covers every kind except 0 and 1, so 2 or -1 both land
        // there.
        switch (kind) {
            default: {
                ShiftReportFragmentPhone reportFragment = (ShiftReportFragmentPhone) fragment;
                ShiftReport shiftReport = (ShiftReport) payload;
                ShiftReportFragmentPhone.onHistoryClick(reportFragment, shiftReport);
                return;
            }
            case 1:
                ShiftNewFragment shiftNewFragment = (ShiftNewFragment) fragment;
                PosSettings settings = (PosSettings) payload;
                // The sync always runs first, so on a mini POS the toast is shown in addition to
                // the sync, not instead of it.
                shiftNewFragment.syncShifts();
                if (settings.isPosMini()) {
                    PosHelper.toast(R.string.mess_open_shift_posmini);
                }
                return;
            case 0:
                ShiftFragment shiftFragment = (ShiftFragment) fragment;
                StoreConfig store = (StoreConfig) payload;
                ShiftFragment.onHistoryClick(shiftFragment, store);
        }
    }
}
