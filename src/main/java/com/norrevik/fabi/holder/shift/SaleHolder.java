/*
 * Shows one sale in a shift's sale list: table name, device code, transaction id and number, and a
 * multi-line payment breakdown. The row gets an ActionClickListener with code 22. bind rebuilds
 * the payment text from the sale's SalePayment list each time it is called.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.util.CurrencyFormat;
import text.TextJoiner;

import java.util.ArrayList;

public class SaleHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;

    private Sale sale;
    private ShiftItemListener2 listener;

    private TextView nameView;
    private TextView deviceView;
    private TextView tranIdView;
    private TextView tranNoView;
    private TextView paymentView;

    public SaleHolder(Context context, View itemView, ShiftItemListener2 listener) {
        super(context, itemView);
        this.listener = listener;

        View view = getView();
        nameView = view.findViewById(R.id.name);
        deviceView = view.findViewById(R.id.device);
        tranIdView = view.findViewById(R.id.tran_id);
        tranNoView = view.findViewById(R.id.tran_no);
        paymentView = view.findViewById(R.id.payment);

        getView().setOnClickListener(new ActionClickListener(this, 22));
    }

    public static void onSelect(SaleHolder holder) {
        holder.listener.getClass();
    }

    public final void bind(Object object) {
        sale = (Sale) object;

        // getTableNameOrEmpty is used for the name, so a sale without a table still binds a
        // string.
        nameView.setText(sale.getTableNameOrEmpty());
        deviceView.setText(sale.getDeviceCode());

        tranIdView.setText(sale.getTranId());
        tranNoView.setText(sale.getTranNo());


        // The text starts empty, so a sale with no payments leaves the payment view blank; the
        // trailing-newline trim below is skipped for empty text.
        String text = "";
        ArrayList<SalePayment> paymentList = sale.getSalePayments();
        // Each payment adds its method name, ": ", the currency-formatted amount and a newline,
        // joined through TextJoiner with a " " separator. Two payments therefore give two lines,
        // and the final newline is removed afterwards.
        for (SalePayment payment : paymentList) {
            text = TextJoiner.join(text, " ")
                    .append(payment.getPaymentMethodName()).append(": ")
                    .append(CurrencyFormat.formatWithCurrency(payment.getAmount()))
                    .append("\n").toString();
        }

        // drop the trailing line break
        paymentView.setText(text.isEmpty() ? text : text.substring(0, text.length() - 1));
    }


}
