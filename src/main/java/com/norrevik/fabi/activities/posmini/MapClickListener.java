/*
 * A single click listener that the map activity reuses for several views, picking the action from
 * the mode fixed at construction.
 */
package com.norrevik.fabi.activities.posmini;

import android.view.View;

public final class MapClickListener implements View.OnClickListener {

    public final int mode;
    public final MapPosMiniActivity activity;

    public MapClickListener(MapPosMiniActivity activity, int param) {
        this.mode = param;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The activity passes 0 for the address field, 1 for back and 2 for confirm. Any value
        // other than 0 or 1 returns the selection and finishes.
        switch (mode) {
            case 0:
                MapPosMiniActivity.startAutocomplete(activity);
                break;
            case 1:
                activity.onBackPressed();
                break;
            default:
                MapPosMiniActivity.finishWithResult(activity);
                break;
        }
    }
}
