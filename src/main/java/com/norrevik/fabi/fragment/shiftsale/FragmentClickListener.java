/*
 * Routes a click to one of three fragment handlers, chosen by the type fixed at construction. Type
 * 0 calls HistoryDetaillFragment.reloadFooter, type 1 calls ShiftReportFragment.onBackClick with
 * the clicked view, and any other value calls ShiftReportFragmentPhone.onBackClick.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.view.View;

import com.norrevik.fabi.fragment.BaseFragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final int type;
    public final BaseFragment fragment;

    public FragmentClickListener(BaseFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            // The fragment is cast to the class that matches the type, so pairing a type with the
            // wrong fragment throws ClassCastException when clicked.
            case 0: {
                HistoryDetaillFragment.reloadFooter((HistoryDetaillFragment) fragment);
                break;
            }
            case 1: {
                ShiftReportFragment.onBackClick((ShiftReportFragment) fragment, v);
                break;
            }
            default: {
                ShiftReportFragmentPhone.onBackClick((ShiftReportFragmentPhone) fragment, v);
                break;
            }
        }
    }
}
