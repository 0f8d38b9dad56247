/*
 * Sends a tapped list area to its fragment's edit dialog, and gives the create dialog a handle on
 * that fragment for reloading the list.
 */
package com.norrevik.fabi.fragment.area.manage.area;

import com.norrevik.fabi.model.table.Floor;

import tableview.AreaListListener;

public final class AreaManageCallbackImpl implements AreaListListener, AreaManageCallback {

    public final AreaManageFragment fragment;

    public AreaManageCallbackImpl(AreaManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAreaClick(Floor area) {
        fragment.showCreateDialog(area);
    }
}
