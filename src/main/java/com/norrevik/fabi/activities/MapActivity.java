package com.norrevik.fabi.activities;

import com.google.android.gms.maps.model.LatLng;
import com.norrevik.fabi.activities.posmini.MapPosMiniActivity;

/**
 * The location picker opened from the tablet screens. It is the POS mini map screen; its buttons and
 * markers reach it through these entry points. The picked place is returned as "KEY_DATA".
 */
public class MapActivity extends MapPosMiniActivity {

    /**
     * A tap on the map moves the single marker there.
     */
    public static void handleLocationPicked(MapActivity activity, LatLng latLng) {
        placeMarkerAt(activity, latLng);
    }

    /**
     * Confirms the marked place.
     */
    public static void onPrimaryButtonClick(MapActivity activity) {
        finishWithResult(activity);
    }

    /**
     * Searches for an address instead.
     */
    public static void onSecondaryButtonClick(MapActivity activity) {
        startAutocomplete(activity);
    }

    public final void openLocation(double latitude, double longitude) {
        moveCamera(latitude, longitude);
    }
}
