/*
 * Turns text typed in an OrderItemHolder's count field into the item's picked amount, clamped
 * between 0 and the line quantity, then refreshes the dimming and notifies the holder's listener.
 */
package com.norrevik.fabi.holder.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.CurrencyFormat;

public class QuantityTextWatcher implements TextWatcher {
    final OrderItemHolder holder;

    public QuantityTextWatcher(OrderItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Skips writes made by the holder itself and rows that are not yet bound.
        if (!OrderItemHolder.isUpdating(holder) && OrderItemHolder.getItem(holder) != null) {
            String input = editable.toString();
            double value;
            if (input.isEmpty()) {
                value = 0;
            } else {
                value = CurrencyFormat.parseCurrencyAmount(input);
                // The clamp changes only the stored value, not the text: typing 5 on a line of 3
                // stores 3 while the field still shows 5.
                if (value > OrderItemHolder.getItem(holder).getQuantity()) value = OrderItemHolder.getItem(holder).getQuantity();
                if (value < 0) value = 0;
            }
            OrderItemHolder.getItem(holder).setVoucherDiscount(value);
            holder.updateAlpha();
            holder.notifyChanged();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
}
