/*
 * Routes an area selection to one of two fragments' static onAreaSelected handlers, picked by the
 * index given at construction. Index 0 casts the client to AreaClientNetFragment, and any other
 * value casts it to AreaClientNetPositionFragment.
 */
package com.norrevik.fabi.fragment.order.net;

import com.norrevik.fabi.model.table.Floor;
import tableview.AreaItemListener;

public final class AreaSelectCallback implements AreaItemListener {
    public final int selectedIndex;
    public final BaseAreaNetClient client;

    public AreaSelectCallback(BaseAreaNetClient client, int i) {
        this.selectedIndex = i;
        this.client = client;
    }

    @Override
    public final void onAreaSelected(Floor floor) {
        // The client must be of the type its index selects, or the cast throws ClassCastException.
        switch (selectedIndex) {
            case 0:
                AreaClientNetFragment.onAreaSelected((AreaClientNetFragment) client, floor);
                break;
            default:
                AreaClientNetPositionFragment.onAreaSelected((AreaClientNetPositionFragment) client, floor);
                break;
        }
    }
}
