/*
 * Mirrors a denomination count field into its CashCount and keeps the totals current. Only
 * afterTextChanged acts. It stores the parsed count, recomputes that row's total text, then calls
 * DialogInPutCountMoneyFragment.updateTotal for the whole dialog.
 */
package com.norrevik.fabi.holder.shift;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.fragment.dialog.DialogInPutCountMoneyFragment;
import com.norrevik.fabi.fragment.dialog.MultiTargetDialogListener;
import com.norrevik.fabi.util.CurrencyFormat;

public class CountTextWatcher implements  TextWatcher {

    final CountInputHolder holder;

    public CountTextWatcher(CountInputHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // pass
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // pass
    }

    /**
     * The holder's listener must be a MultiTargetDialogListener whose listener field is a
     * DialogInPutCountMoneyFragment, or the casts throw ClassCastException.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        if (!s.toString().isEmpty()) {
            // The parsed value is cast to int before it is stored as the count.
            int count = (int) CurrencyFormat.parsePlainAmount(s.toString());
            CountInputHolder.getItem(holder).setCount(count);
        } else {
            // An empty field means a count of 0, which matches how CountInputHolder.bind shows a
            // zero count.
            CountInputHolder.getItem(holder).setCount(0);
        }
        // The row total is refreshed first and the dialog-wide total second, so both reflect the
        // new count.
        CountInputHolder.getTotalView(holder).setText(CurrencyFormat.formatWithCurrency(CountInputHolder.getItem(holder).getAmount() * CountInputHolder.getItem(holder).getCount()));
        //updateTotal
        DialogInPutCountMoneyFragment.updateTotal((DialogInPutCountMoneyFragment) ((MultiTargetDialogListener) CountInputHolder.getListener(holder)).listener);
    }
}
