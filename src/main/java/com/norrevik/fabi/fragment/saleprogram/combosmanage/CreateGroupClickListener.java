/*
 * Routes clicks in the group customization dialog to CreateGroupCustomizationFragment by a code
 * fixed when the listener is built.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.view.View;

public final class CreateGroupClickListener implements View.OnClickListener {
    public final int action;
    public final CreateGroupCustomizationFragment fragment;

    public CreateGroupClickListener(CreateGroupCustomizationFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // onViewCreated wires 0 to the icon button (dismiss), 1 to add items, 2 to the
        // setting-more button (save), 3 to the minimum and 4 to the maximum; any code above 3
        // opens the maximum popup.
        switch (action) {
            case 0:
                this.fragment.dismiss();
                break;
            case 1:
                CreateGroupCustomizationFragment.showAddItemDialog(this.fragment);
                break;
            case 2:
                CreateGroupCustomizationFragment.saveGroup(this.fragment);
                break;
            case 3:
                CreateGroupCustomizationFragment.showMinChoicePopup(this.fragment);
                break;
            default:
                CreateGroupCustomizationFragment.showMaxChoicePopup(this.fragment);
        }
    }
}
