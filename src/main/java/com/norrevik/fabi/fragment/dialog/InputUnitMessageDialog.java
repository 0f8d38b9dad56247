/*
 * Confirmation alert for the unit input fragment whose wording depends on the type string. It
 * reads the fragment's current price and discount, fills them into a localised message, and on OK
 * asks the fragment to save its changes. Cancel closes both this alert and the fragment's dialog.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class InputUnitMessageDialog extends AlertActionDialog {
    final DialogInputUnitFragment fragment;
    final String type;

    public InputUnitMessageDialog(DialogInputUnitFragment fragment, Context context, String type) {
        super(context);
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final String getHeaderText() {
        return fragment.activity.getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        String message;
        // For "DIRECT_AMOUNT", #values gets the raw price field text, and for "DIRECT_DISCOUNT" it
        // gets the discount label. Any other type, null included, uses the combined message, with
        // #values as the discount and #amount as the price.
        if ("DIRECT_AMOUNT".equals(this.type)) {
            message = fragment.activity.getString(R.string.mess_amount_driect);
            String priceText = DialogInputUnitFragment.getPriceEdit(fragment).getText().toString();
            message = message.replace("#values", priceText);
        } else if ("DIRECT_DISCOUNT".equals(this.type)) {
            message = fragment.activity.getString(R.string.mess_discount_driect);
            String discountText = DialogInputUnitFragment.getDiscountLabel(fragment);
            message = message.replace("#values", discountText);
        } else {
            message = fragment.activity.getString(R.string.mess_discount_amount_driect);
            String discountText = DialogInputUnitFragment.getDiscountLabel(fragment);
            message = message.replace("#values", discountText);
            String priceText = DialogInputUnitFragment.getPriceEdit(fragment).getText().toString();
            // The price is inserted exactly as typed, with no reformatting.
            message = message.replace("#amount", priceText);
        }

        return message;
    }

    @Override
    public final void onCancel() {
        this.dismiss();
        fragment.dismissDialog(false, false);
    }

    @Override
    public final void onOk() {
        fragment.saveChanges();
        this.dismiss();
    }
}
