/*
 * Row holder for one payment on a debt, showing a numbered line with the payment method name, the
 * paid amount and a relative date. It stores a PaymentListener but registers no click listeners,
 * so binding only sets text.
 */
package com.norrevik.fabi.holder.debt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import debt.Transaction;

public class PaymentHolder extends RecyclerItemHolder {
    public static final int TYPE = 0;

    private Transaction order;

    private TextView priceView;
    private TextView countView;
    private TextView timeView;
    private View layoutView;
    private Activity activity;

    private PaymentListener listener;

    public PaymentHolder(Context context, View v, PaymentListener listener) {
        super(context, v);

        View view = getView();
        priceView = view.findViewById(R.id.price);
        countView = view.findViewById(R.id.count);
        timeView = view.findViewById(R.id.time);
        layoutView = view.findViewById(R.id.layout_sale);

        // The context must be an Activity, or construction throws ClassCastException.
        activity = (Activity) context;

        this.listener = listener;
    }

    public final void bind(Object object) {
        order = (Transaction) object;

        StringBuilder builder = new StringBuilder();
        // Produces text such as "<times label> <stt>: <payment method label> (<method name>)",
        // with a space after the first label.
        PosHelper.appendLabel(R.string.times, " ", builder);
        countView.setText(builder.append(order.getStt())
                .append(": ").append(App.getInstance().getStringRes(R.string.payment_method))
                .append(" (").append(order.getPaymentMethodName()).append(")").toString());

        // Shows getPaidAmount, whereas OrderHolder shows getAmount.
        priceView.setText(CurrencyFormat.formatWithCurrency(order.getPaidAmount()));
        // Unlike OrderHolder, the date string is set as plain text and not parsed as HTML.
        timeView.setText(DateUtils.formatRelativeDay(order.getTxnDate()));
    }
}
