/*
 * Forwards a date popup choice to the static handler of the screen that opened the popup. Kind 0
 * casts the fragment to ItemServiceLogFragment, and any other kind casts it to QrReconLogFragment,
 * so kind and fragment must be paired correctly or the cast throws ClassCastException.
 */
package com.norrevik.fabi.fragment.setting.itemservicelog;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.setting.qrreconlog.QrReconLogFragment;

/**
 * Xử lý popup chọn ngày cho ItemServiceLogFragment (kind 0) hoặc QrReconLogFragment.
 */
public final class DateMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final int kind;
    public final BaseFragment fragment;

    public DateMenuListener(BaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The value returned tells PopupMenu whether the item was consumed. Unknown item ids
        // return false from either handler.
        switch (kind) {
            case 0:
                return ItemServiceLogFragment.onDateMenuItemClick((ItemServiceLogFragment) fragment, item);
            default:
                return QrReconLogFragment.onDateMenuItemClick((QrReconLogFragment) fragment, item);
        }
    }
}
