/*
 * Tablet version of the main screen that changes only the layout it returns.
 */
package com.norrevik.fabi.activities.tablet;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.MainActivity;

public class MainTabletActivity extends MainActivity {
    @Override
    public final int getLayoutId() {
        return R.layout.activity_fragment_no_homebar;
    }

}
