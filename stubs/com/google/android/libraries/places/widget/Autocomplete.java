// Stand-in for Places SDK 3.x (com.google.android.libraries.places; the registry serves only 6.x, whose API differs),
// written from its callers:
// builds the intent for the place search screen and reads its result.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    static final String EXTRA_ADDRESS = "places_address";
    static final String EXTRA_LAT_LNG = "places_lat_lng";
    static final String EXTRA_STATUS = "places_status";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent data) {
        return new Place(data.getStringExtra(EXTRA_ADDRESS), (LatLng) data.getParcelableExtra(EXTRA_LAT_LNG));
    }

    public static Status getStatusFromIntent(Intent data) {
        Status status = data == null ? null : (Status) data.getParcelableExtra(EXTRA_STATUS);
        return status != null ? status : new Status(com.google.android.gms.common.api.CommonStatusCodes.ERROR);
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;
        private TypeFilter typeFilter;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public IntentBuilder setTypeFilter(TypeFilter typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
