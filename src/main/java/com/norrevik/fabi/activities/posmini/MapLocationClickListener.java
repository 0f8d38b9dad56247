/*
 * A click listener that moves the map camera to a coordinate fixed at construction. The activity
 * attaches it to its my-location button with the store's coordinates.
 */
package com.norrevik.fabi.activities.posmini;

import android.view.View;

public final class MapLocationClickListener implements View.OnClickListener {

    public final int mode;
    public final MapPosMiniActivity activity;
    public final double lat;
    public final double lng;

    public MapLocationClickListener(MapPosMiniActivity activity, double lat, double lng, int param) {

        this.mode = param;
        this.activity = activity;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public final void onClick(View view) {
        // Every mode, including the 0 and 1 the activity passes, takes this same branch.
        switch (mode) {
            case 0:
            default:
                activity.moveCamera(lat, lng);
                break;
        }
    }

}
