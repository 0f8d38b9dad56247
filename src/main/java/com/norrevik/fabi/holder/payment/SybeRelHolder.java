/*
 * Renders one cash payment line as a method name and a currency-formatted amount.
 */
package com.norrevik.fabi.holder.payment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.syberel.CashPaymentLine;
import com.norrevik.fabi.util.CurrencyFormat;

public class SybeRelHolder extends RecyclerItemHolder {
    public final static int VIEW_TYPE = 0;

    private TextView nameView, countView;

    public SybeRelHolder(Context context, View view) {
        super(context, view);
        View convertView = getView();
        nameView = convertView.findViewById(R.id.name);
        countView = convertView.findViewById(R.id.count);
    }

    @Override
    public void bind(Object o) {
        CashPaymentLine pos = (CashPaymentLine) o;

        nameView.setText(pos.getPaymentMethodName());
        // Despite the view's name, it shows the line's amount formatted with currency, not a
        // count.
        countView.setText(CurrencyFormat.formatWithCurrency(pos.getAmount()));
    }


}
