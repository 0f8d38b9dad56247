/*
 * Routes clicks in the create or edit source dialog by the mode number fixed at construction. The
 * dialog gives mode 0 to its close icon, 1 to its save control and 2 to the active switch.
 */
package com.norrevik.fabi.fragment.source;

import android.view.View;

public final class CreateSourceClickListener implements View.OnClickListener {
    public final int mode;
    public final CreateSourceManageFragment fragment;

    public CreateSourceClickListener(CreateSourceManageFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 0: close, 1: save, otherwise: active switch toggled
        switch (mode) {
            case 0:
                fragment.dismiss();
                break;
            case 1:
                CreateSourceManageFragment.saveSource(fragment);
                break;
            // Any mode other than 0 or 1 lands here, so mode 2 is only the value the dialog
            // happens to use.
            default:
                CreateSourceManageFragment.updateActiveStatus(fragment);
                break;
        }
    }
}
