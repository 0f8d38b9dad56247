/*
 * Acts as the popup-menu listener for the bill filter and as the area picker listener. Both events
 * are forwarded to static handlers on AreaFragment.
 */
package com.norrevik.fabi.fragment.order.area;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.model.table.Floor;

import tableview.AreaItemListener;

public final class AreaMenuListener implements PopupMenu.OnMenuItemClickListener, AreaItemListener {
    public final AreaFragment fragment;
    public AreaMenuListener(AreaFragment fragment) {this.fragment = fragment;}
    @Override
    public void onAreaSelected(Floor selectedArea) {
        AreaFragment.setSelectedArea(fragment, selectedArea);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The filter handler runs first, and false is then returned in every case.
        AreaFragment.onBillFilterSelected(fragment, menuItem);
        return false;
    }
}
