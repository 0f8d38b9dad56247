/*
 * Handles taps on a customization group row. A plain click opens the group dialog. An edit goes
 * ahead only with the POS_CUS.EDIT or POS_CUS.STORE_CREATE_EDIT permission, and otherwise shows a
 * permission toast.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.customize.GroupListener;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import app.account.SavedSession;

public class CreateCustomizationItemListener implements GroupListener {
    final CreateCustomizationManageFragment fragment;

    public CreateCustomizationItemListener(CreateCustomizationManageFragment fragment) {
        this.fragment = fragment;
    }

    public final void onGroupClick(CustomizationGroup group) {
        CreateCustomizationManageFragment.showGroupDialog(this.fragment, group);
    }

    public final void onGroupEdit(CustomizationGroup group) {
        SavedSession local = App.getInstance().getLocalDataStore();
        if (local.hasPermission("POS_CUS.EDIT") || local.hasPermission("POS_CUS.STORE_CREATE_EDIT")) {
            CreateCustomizationManageFragment fragment = this.fragment;
            // The group's position, found by indexOfGroup from the group object, and the replacing
            // flag are both set on the fragment before showGroupEditor is called.
            CreateCustomizationManageFragment.setSelectedIndex(fragment, CreateCustomizationManageFragment.indexOfGroup(fragment, group));
            CreateCustomizationManageFragment.enableReplacing(this.fragment);
            CreateCustomizationManageFragment fragment2 = this.fragment;
            fragment2.showGroupEditor(CreateCustomizationManageFragment.getCustomization(fragment2), CreateCustomizationManageFragment.isEditMode(this.fragment), group);
            return;
        }
        // Reached when the user holds neither permission, and nothing on the fragment is changed.
        PosHelper.toast(R.string.mess_permission);
    }
}
