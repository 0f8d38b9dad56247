// Stand-in for Places SDK 3.x (com.google.android.libraries.places; the registry serves only 6.x, whose API differs),
// written from its callers.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }
}
