/*
 * Confirmation dialog for deleting one customization group from the create-combo screen; it has no
 * header and shows the delete_cus message.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.customization.CustomizationGroup;

public class DeleteCustomizationDialog extends AlertActionDialog {
    final CreateComboManageFragment fragment;
    final CustomizationGroup customization;

    public DeleteCustomizationDialog(CreateComboManageFragment fragment, Context context, CustomizationGroup customization) {
        super(context);
        this.fragment = fragment;
        this.customization = customization;
    }

    @Override
    public String getHeaderText() {
        return null;
    }

    @Override
    public String getMessageText() {
        return App.getInstance().getStringRes(R.string.delete_cus);
    }

    @Override
    public void onOk() {
        // Removes the group from the fragment's customization list, then notifies its combo
        // adapter so the list redraws before the dialog closes.
        CreateComboManageFragment.getCustomizations(this.fragment).remove(this.customization);
        CreateComboManageFragment.getComboAdapter(this.fragment).notifyDataSetChanged();
        this.dismiss();
    }

    @Override
    public void onCancel() {
        // Cancel only closes the dialog and leaves the list unchanged.
        this.dismiss();
    }
}
