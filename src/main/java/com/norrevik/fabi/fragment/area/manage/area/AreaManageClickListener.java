/*
 * Handles taps on the area list screen: action 0 goes back, and any other code opens an empty
 * create-area dialog, but only when the user holds the POS_AREA.CREATE permission; otherwise a
 * permission message is shown.
 */
package com.norrevik.fabi.fragment.area.manage.area;

import android.view.View;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public final class AreaManageClickListener implements View.OnClickListener {
    public final int action;
    public final AreaManageFragment fragment;

    public AreaManageClickListener(AreaManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                AreaManageFragment.onBackClick(fragment);
                break;
            }
            // The fragment passes 1 for its create button; every non-zero code lands here.
            default: {
                if (App.getInstance().getLocalDataStore().hasPermission("POS_AREA.CREATE")) {
                    fragment.showCreateDialog(null);
                } else {
                    PosHelper.toast(R.string.mess_permission);
                }
                break;
            }
        }
    }
}
