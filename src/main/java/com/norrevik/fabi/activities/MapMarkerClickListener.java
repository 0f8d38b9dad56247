/*
 * Opens a fixed latitude and longitude in the map activity when the view is clicked. The type code
 * picks a switch branch, but both branches make the same openLocation call, so type does not
 * change the result.
 */
package com.norrevik.fabi.activities;

import android.view.View;

public final class MapMarkerClickListener implements View.OnClickListener {

    public final double latitude;
    public final MapActivity activity;
    public final int type;
    public final double longitude;

    public MapMarkerClickListener(final MapActivity activity, final double latitude, final double longitude, int type) {
        this.type = type;
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                activity.openLocation(latitude, longitude);
                break;
            default:
                activity.openLocation(latitude, longitude);
                break;
        }
    }
}
