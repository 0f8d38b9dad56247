/*
 * Routes a click on a map screen button by a fixed action code: 0 runs the primary button handler,
 * 1 goes back as the back key would, and any other value runs the secondary handler.
 */
package com.norrevik.fabi.activities;

import android.view.View;

public final class MapActionClickListener implements View.OnClickListener{

    public final int action;
    public final MapActivity activity;

    public MapActionClickListener(final MapActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

        @Override
        public final void onClick(View view) {
                switch (action) {
                case 0:
                MapActivity.onPrimaryButtonClick(activity);
                break;
                case 1:
                activity.onBackPressed();
                break;
                default:
                MapActivity.onSecondaryButtonClick(activity);
                break;
        }
    }
}
