/*
 * Confirmation dialog for a direct price or discount change on a sale line. Its message comes from
 * a resource chosen by discount type, with placeholders filled from the fragment's price input and
 * formatted discount. Confirming saves the edits or shows the topping dialog; cancelling closes
 * this dialog and the edit fragment.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class SaleDirectDiscountDialog extends AlertActionDialog {
    final DialogEditSaleDetailFragment fragment;
    final String discountType;

    public SaleDirectDiscountDialog(DialogEditSaleDetailFragment fragment, Context context, String discountType) {
        super(context);
        this.fragment = fragment;
        this.discountType = discountType;
    }

    @Override
    public final String getHeaderText() {
        return DialogEditSaleDetailFragment.hostActivityOf(this.fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        String str;
        // DIRECT_AMOUNT fills #values with the price text, and DIRECT_DISCOUNT fills it with the
        // formatted discount. Any other type, null included, fills #values with the discount and
        // #amount with the price.
        if ("DIRECT_AMOUNT".equals(this.discountType)) {
            str = DialogEditSaleDetailFragment.baseActivityOf(this.fragment).getString(R.string.mess_amount_driect).replace("#values", DialogEditSaleDetailFragment.getPriceInput(this.fragment).getText().toString());
        } else if ("DIRECT_DISCOUNT".equals(this.discountType)) {
            str = DialogEditSaleDetailFragment.ownerActivityOf(this.fragment).getString(R.string.mess_discount_driect).replace("#values", DialogEditSaleDetailFragment.formatDiscountValue(this.fragment));
        } else {
            str = DialogEditSaleDetailFragment.parentActivityOf(this.fragment).getString(R.string.mess_discount_amount_driect).replace("#values", DialogEditSaleDetailFragment.formatDiscountValue(this.fragment)).replace("#amount", DialogEditSaleDetailFragment.getPriceInput(this.fragment).getText().toString());
        }
        return str;
    }

    @Override
    public final void onCancel() {
        dismiss();
        this.fragment.dismiss();
    }

    @Override
    public final void onOk() {
        // The topping dialog is shown only when note-on-delete is enabled and the sale is among
        // the original items; otherwise the edits are saved straight away.
        if (!DialogEditSaleDetailFragment.getStore(this.fragment).isNoteDeleteItemEnabled() || !DialogEditSaleDetailFragment.getOrderChangeBusiness(this.fragment).containsOriginal(DialogEditSaleDetailFragment.getSale(this.fragment))) {
            this.fragment.saveEdits();
        } else {
            this.fragment.showToppingDialog();
        }
        dismiss();
    }
}
