/*
 * Runs the main activity unchanged except for the layout resource it reports,
 * activity_main_tablet.
 */
package com.norrevik.fabi.activities.phone;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.MainActivity;

public class MainPhoneActivity extends MainActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tablet;
    }

}
