/*
 * Confirmation dialog shown before the discount's apply scope switches between items and
 * categories. Its header and message come from string resources. Confirming clears the fragment's
 * selected ids, loads the list for the other scope, sets the mode and shows the matching view.
 * Cancelling only dismisses the dialog.
 */
package com.norrevik.fabi.fragment.saleprogram.discount;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.promotion.Promotion;

public class ChangeItemDiscountDialog extends AlertActionDialog {

    final ApplyDiscountFragment fragment;
    /**
     * The scope being left. It must not be null, because onOk calls equals on it.
     */
    final String type;

    public ChangeItemDiscountDialog(ApplyDiscountFragment fragment, Context context, String type) {
        super(context);
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_change_item_discount);
    }

    @Override
    public final void onOk() {
        // Cleared first so that ids picked under the old scope are not carried into the new one.
        ApplyDiscountFragment.clearSelectedIds(this.fragment);
        if (type.equals(Promotion.CATEGORY_SCOPE)) {
            this.fragment.getAllItem();
            ApplyDiscountFragment.setModeApply(this.fragment, Promotion.ITEM_SCOPE);
            this.fragment.showApplyForItem();
        }
        // type is final and setModeApply does not change it, so this test sees the same value as
        // the check above.
        if (type.equals(Promotion.ITEM_SCOPE)) {
            this.fragment.getCategory();
            ApplyDiscountFragment.setModeApply(this.fragment, Promotion.CATEGORY_SCOPE);
            this.fragment.showApplyForCate();
        }
        // Reached for any type, including one matching neither scope; in that case only the ids
        // are cleared.
        this.dismiss();
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }
}
