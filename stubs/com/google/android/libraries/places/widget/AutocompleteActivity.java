// Stand-in for Places SDK 3.x (com.google.android.libraries.places; the registry serves only 6.x, whose API differs),
// written from its callers.
// The place search needs Google's Places service, which this stand-in cannot reach: the screen
// closes at once with RESULT_ERROR and a status saying so.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent().putExtra(Autocomplete.EXTRA_STATUS,
                new Status(CommonStatusCodes.API_NOT_CONNECTED, "Places service not available"));
        setResult(RESULT_ERROR, result);
        finish();
    }
}
