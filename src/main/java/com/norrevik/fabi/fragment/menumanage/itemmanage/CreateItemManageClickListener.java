/*
 * Routes clicks on the item-creation screen to CreateItemManageFragment using a fixed actionId
 * chosen when the listener is attached, so one class serves every button. The clicked view is
 * forwarded only for the back action.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.view.View;

public final class CreateItemManageClickListener implements View.OnClickListener {

    public final int actionId;
    public final CreateItemManageFragment fragment;

    public CreateItemManageClickListener(CreateItemManageFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Ids 0 to 8 cover the menus, back, image, save, toggles, unit and category. Any other id
        // opens the price dialog with null, whereas the edit callback passes an existing
        // ItemPrice.
        switch (actionId) {
            case (0):
                CreateItemManageFragment.showItemClassMenu(fragment);
                break;
            case (1):
                CreateItemManageFragment.showItemGroupMenu(fragment);
                break;
            case (2):
                CreateItemManageFragment.onBackClicked(fragment, view);
                break;
            case (3):
                CreateItemManageFragment.openItemImagePicker(fragment);
                break;
            case (4):
                CreateItemManageFragment.saveItem(fragment);
                break;
            case (5):
                CreateItemManageFragment.onActiveChanged(fragment);
                break;
            case (6):
                CreateItemManageFragment.openUnitDialog(fragment);
                break;
            case (7):
                CreateItemManageFragment.onAddCategoryClicked(fragment);
                break;
            case (8):
                CreateItemManageFragment.onShowOnMenuChanged(fragment);
                break;
            default:
                fragment.openItemPriceDialog(null);
                break;
        }
    }
}
