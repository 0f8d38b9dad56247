/*
 * Handles the two controls of the source list screen by mode. Mode 0 goes back through the
 * activity. Any other mode opens an empty create dialog when the session holds POS_SOURCE.CREATE,
 * and otherwise shows a permission toast.
 */
package com.norrevik.fabi.fragment.source;

import android.view.View;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public final class SourceClickListener implements View.OnClickListener {
    public final int mode;
    public final SourceManageFragment fragment;

    public SourceClickListener(SourceManageFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 0: back, otherwise: create a new source if permitted
        switch (mode) {
            case 0:
                SourceManageFragment.goBack(fragment);
                break;
            default:
                if (App.getInstance().getLocalDataStore().hasPermission("POS_SOURCE.CREATE")) {
                    // Passing null makes the dialog run in create mode.
                    fragment.openCreateDialog(null);
                } else {
                    PosHelper.toast(R.string.mess_permission);
                }
                break;
        }
    }
}
