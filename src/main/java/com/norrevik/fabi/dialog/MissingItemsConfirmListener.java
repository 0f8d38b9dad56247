/*
 * Handles the confirm button of PrintMissingWarningDialog by collecting the items whose checkboxes
 * are ticked, passing them to PrintWarningHelper.addIgnoredItems, and then closing the dialog.
 */
package com.norrevik.fabi.dialog;

import android.view.View;
import android.widget.CheckBox;

import com.norrevik.fabi.bussiness.orderchange.PrintWarningHelper;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

public class MissingItemsConfirmListener implements View.OnClickListener {
    final ArrayList checkBoxes;
    final PrintMissingWarningDialog owner;

    public MissingItemsConfirmListener(PrintMissingWarningDialog owner, ArrayList checkBoxes) {
        this.owner = owner;
        this.checkBoxes = checkBoxes;
    }

    @Override
    public final void onClick(View v) {
        try {
            ArrayList<SaleDetail2> ignoredItems = new ArrayList();

            // Checkbox i pairs with item i because the dialog creates one box per item in list
            // order; with boxes 0 and 2 ticked, items 0 and 2 are passed on.
            for(int index = 0; index < this.checkBoxes.size(); ++index) {
                CheckBox checkBox = (CheckBox)this.checkBoxes.get(index);
                if (checkBox.isChecked()) {
                    ignoredItems.add((SaleDetail2)PrintMissingWarningDialog.getItems(this.owner).get(index));
                }
            }

            if (!ignoredItems.isEmpty()) {
                PrintWarningHelper.addIgnoredItems(this.owner.getContext(), ignoredItems);
            }
        } catch (Exception e) {
            int DEFAULT_VALUE = PrintMissingWarningDialog.DEFAULT_VALUE;
        }

        // Runs after the try, so the dialog closes even when collecting or saving the items
        // throws.
        this.owner.dismiss();
    }
}
