/*
 * Confirms removal of one customization group from CreateCustomizationManageFragment. OK removes
 * the group from the fragment's group list, refreshes the adapter and closes, while cancel only
 * closes the dialog.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.customization.CustomizationGroup;

public class DeleteCustomizationDialog extends AlertActionDialog {

    final CustomizationGroup customization;
    final CreateCustomizationManageFragment fragment;

    public DeleteCustomizationDialog(CreateCustomizationManageFragment cat,
            Context context, CustomizationGroup customization) {
        super(context);
        fragment = cat;
        this.customization = customization;
    }

    @Override
    public final String getHeaderText() {
        // Supplies no header text, and only the message is set.
        return null;
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.delete_cus);
    }

    @Override
    public final void onOk() {
        // Removes only the first group equal to the one given. If none matches, the list is
        // unchanged but the adapter is still refreshed.
        CreateCustomizationManageFragment.getGroups(this.fragment).remove(this.customization);
        CreateCustomizationManageFragment.getAdapter(this.fragment).notifyDataSetChanged();
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
