/*
 * Reacts to taps on the customization group rows of the create-combo screen.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import com.norrevik.fabi.holder.combo.CustomizeListener;
import com.norrevik.fabi.model.customization.CustomizationGroup;

public class CustomizationCallback implements CustomizeListener {
    final CreateComboManageFragment fragment;

    public CustomizationCallback(CreateComboManageFragment fragment) {
        this.fragment = fragment;
    }

    public void onDeleteClick(CustomizationGroup customizationGroup) {
        // A delete tap opens the group's detail through showCustomizationDetail; the row is not
        // removed here.
        CreateComboManageFragment.showCustomizationDetail(this.fragment, customizationGroup);
    }

    public void onItemClick(CustomizationGroup customizationGroup) {
        // The group's position in the list and the replacing mark are both recorded before the
        // editor opens for that group.
        CreateComboManageFragment.setEditIndex(this.fragment, CreateComboManageFragment.indexOfCustomization(this.fragment, customizationGroup));
        CreateComboManageFragment.markReplacing(this.fragment);
        this.fragment.openCustomizationEditor(customizationGroup);
    }
}
