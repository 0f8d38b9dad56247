/*
 * Maps dialog taps to actions: 0 closes without saving, 1 saves, and any other code, which the
 * dialog gives the active switch as 2, syncs the status from the switch.
 */
package com.norrevik.fabi.fragment.area.manage.area;

import android.view.View;

public final class CreateAreaClickListener implements View.OnClickListener {
    public final int action;
    public final CreateAreaManageFragment fragment;

    public CreateAreaClickListener(CreateAreaManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                fragment.dismissDialog(false, false);
                break;
            }
            case 1: {
                CreateAreaManageFragment.saveArea(fragment);
                break;
            }

            default: {
                CreateAreaManageFragment.toggleActive(fragment);
                break;
            }
        }
    }
}
