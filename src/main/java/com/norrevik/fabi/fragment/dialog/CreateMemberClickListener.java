/*
 * Dispatches clicks in the create-member dialog to fragment actions by a mode set once in the
 * constructor, so the dialog can attach one instance per control.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

/**
 * Mode 0 calls dismiss(), 1 submits the member, 2 opens the gender menu, 3 handles
 * membership type. Any other value opens the birthday picker.
 */
public final class CreateMemberClickListener implements View.OnClickListener {

    public final int mode;
    public final DialogCreateMemberFragment fragment;

    public CreateMemberClickListener(DialogCreateMemberFragment dialogCreateMemberFragment, int i) {
        this.mode = i;
        this.fragment = dialogCreateMemberFragment;
    }

    @Override
    public void onClick(View view) {
        // Case 0 calls dismiss on the held fragment, while cases 1 to 3 and the default pass the
        // fragment to static helpers; any unknown mode, negative ones included, opens the birthday
        // picker.
        switch (mode) {
            case 0:
                fragment.dismiss();
                return;
            case 1:
                DialogCreateMemberFragment.submitMember(fragment);
                return;
            case 2:
                DialogCreateMemberFragment.showGenderMenu(fragment);
                return;
            case 3:
                DialogCreateMemberFragment.onMembershipTypeClick(fragment);
                return;
            default:
                DialogCreateMemberFragment.showBirthdayPicker(fragment);
                return;
        }
    }
}
