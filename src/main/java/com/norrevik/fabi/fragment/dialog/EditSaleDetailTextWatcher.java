/*
 * Keeps the quantity field of the sale-detail dialog and the sale's quantity in step, holding the
 * value within 0 to 9999.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.CurrencyFormat;

public class EditSaleDetailTextWatcher implements TextWatcher {
    final DialogEditSaleDetailO2OFragment fragment;

    public EditSaleDetailTextWatcher(DialogEditSaleDetailO2OFragment dialogEditSaleDetailO2OFragment) {
        this.fragment = dialogEditSaleDetailO2OFragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        double ds = CurrencyFormat.parsePlainAmount(editable.toString());
        // For example, typing 12000 parses above 9999, so clamped is true and 9999 is used; typing
        // -3 becomes 0.
        boolean clamped = ds < 0.0d || ds > 9999.0d;
        if (ds < 0.0d) {
            ds = 0.0d;
        } else if (ds > 9999.0d) {
            ds = 9999.0d;
        }
        // The sale gets the clamped value, and a clamped value is shown in the field too.
        DialogEditSaleDetailO2OFragment.getSale(this.fragment).setQuantity(ds);
        // The watcher is detached before the rewrite because replacing the Editable fires
        // afterTextChanged again; without this step the watcher would re-enter itself.
        DialogEditSaleDetailO2OFragment.getQuantityInput(this.fragment).removeTextChangedListener(this);
        if (clamped) {
            // The cast to long drops no digits here, because a clamped value is always exactly 0
            // or 9999.
            editable.replace(0, editable.length(), String.valueOf((long) ds));
        }
        DialogEditSaleDetailO2OFragment.getQuantityInput(this.fragment).addTextChangedListener(this);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }
}
