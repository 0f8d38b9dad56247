/*
 * Handles table taps on the pick-table screen by passing the chosen table to the fragment, unless
 * a phone in local mode has no local server registration. Long presses are ignored.
 */
package com.norrevik.fabi.fragment.o2o;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.service.localserver.LocalServerClient;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import tableview.TableChangeListener;

public class PickTableListener implements TableChangeListener {
    final PickTableFragment fragment;

    public PickTableListener(PickTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTableLongClick(DiningTable table) {
    }

    @Override
    public final void onTableClick(DiningTable table) {
        // The tap is blocked only when local mode is on, no local server registration exists and
        // the device is not a tablet. On a tablet, or outside local mode, the table is always
        // passed on.
        if (PickTableFragment.getPosSettings(this.fragment).isLocalMode() && !LocalServerClient.isRegistered() && !KeyboardUtils.isTablet()) {
            ToastUtil.showToastText(App.getInstance().getString(R.string.time_out_local));
        } else {
            PickTableFragment.onTableSelected(this.fragment, table);
        }
    }
}
