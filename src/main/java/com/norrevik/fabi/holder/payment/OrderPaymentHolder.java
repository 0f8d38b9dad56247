/*
 * Renders one received MoMo payment in TransactionMomoAdapter's list, with print and not-print
 * buttons. The constructor decides once which buttons show, from the adapter's `checked` flag and
 * the store's payment-screen print settings. `bind` fills in the amount, the time with an optional
 * order note, and the trading code, and dims the row when the payment already carries a sale id.
 * Button clicks go through HolderClickListener to the static `print` and `markNotPrinted` methods,
 * which pass the bound payment to OrderPaymentListener.
 */
package com.norrevik.fabi.holder.payment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.TransactionMomoAdapter;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

public class OrderPaymentHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;
    private OrderPaymentListener listener;
    private TextView timeView, amountView, tranIdView;
    protected TextView printButton, notPrintButton;
    private View rootView;
    private TransactionMomoAdapter adapter;
    private PaymentResult payment;

    public OrderPaymentHolder(Context context, View view, TransactionMomoAdapter adapter, OrderPaymentListener listener) {
        super(context, view);
        this.listener = listener;
        this.adapter = adapter;

        View convertView = getView();
        timeView = convertView.findViewById(R.id.time);
        amountView = convertView.findViewById(R.id.amount);
        tranIdView = convertView.findViewById(R.id.tran_id);
        printButton = convertView.findViewById(R.id.payment_print);
        notPrintButton = convertView.findViewById(R.id.payment_not_print);

        // Action codes 0 and 1 select the not-print and print paths in HolderClickListener.
        notPrintButton.setOnClickListener(new HolderClickListener(this, 0));
        printButton.setOnClickListener(new HolderClickListener(this, 1));

        // Button visibility is set only here, not in `bind`, so a change to the adapter's
        // `checked` flag after a holder is created does not affect that holder.
        if (this.adapter.checked) {
            printButton.setVisibility(View.GONE);
            notPrintButton.setVisibility(View.GONE);
        } else {
            StoreConfig storeConfig = PosHelper.storeConfig();
            // Setting 1 or print flag 0 keeps only the print button, and setting 2 or print flag 1
            // keeps only the not-print button. Because the first test wins, a store with setting 1
            // and flag 1 shows only the print button.
            if (storeConfig.getDisablePrintButtonInPaymentScreen() == 1 || storeConfig.isPaymentScreenPrintFlag(0)) {
                printButton.setVisibility(View.VISIBLE);
                notPrintButton.setVisibility(View.GONE);
            } else if (storeConfig.getDisablePrintButtonInPaymentScreen() == 2 || storeConfig.isPaymentScreenPrintFlag(1)) {
                printButton.setVisibility(View.GONE);
                notPrintButton.setVisibility(View.VISIBLE);
            } else {
                printButton.setVisibility(View.VISIBLE);
                notPrintButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bind(Object o) {
        this.payment = (PaymentResult) o;
        // The amount is always prefixed with "+", for example "+" followed by the
        // currency-formatted amount.
        amountView.setText("+" + CurrencyFormat.formatWithCurrency(payment.getAmount()));
        String timeText = "";
        // With an order note such as Table 5, the text reads "Table 5" in quotes, then a line
        // break, then the response time. Without a note it is the time alone.
        if (!TextUtils.isEmpty(payment.getOrderInfo())) {
            timeText += "\"" + payment.getOrderInfo() + "\"" + "\n";
            timeText += DateUtils.DATE_TIME_SLASH_FORMAT.format(payment.getResponseTime());
        } else {
            timeText += DateUtils.DATE_TIME_SLASH_FORMAT.format(payment.getResponseTime());
        }
        timeView.setText(timeText);

        // A non-empty sale id appends its last five characters. For SALE000123456 (13 characters),
        // `substring(8, 13)` gives 23456, so the text ends with " - #23456".
        String saleIdPos = payment.getSaleIdPos();
        StringBuilder tranIdBuilder = new StringBuilder();
        PosHelper.appendLabel(R.string.trading_code, ": ", tranIdBuilder);
        String tranIdText = tranIdBuilder.append(payment.getTransId()).toString();
        if (!TextUtils.isEmpty(saleIdPos)) {
            String saleCode = "";
            try {
                int saleIdLength = saleIdPos.length();
                saleCode = saleIdPos.substring(saleIdLength - 5, saleIdLength);
            } catch (Exception e) {
                // ids shorter than five characters leave the code empty
            }
            // When the code stays empty the text ends with " - #", and the row is still dimmed.
            tranIdText += " - #" + saleCode;
            // Half opacity marks payments already tied to a sale, and the else branch resets
            // recycled rows to full opacity.
            getView().setAlpha(0.5f);
        } else {
            getView().setAlpha(1.0f);
        }
        tranIdView.setText(tranIdText);

    }

    /**
     * Passes the currently bound payment, or null if the holder was never bound.
     */
    public static void print(OrderPaymentHolder holder) {
        holder.listener.onPrintClick(holder.payment);
    }

    /**
     * Same bound payment as `print`, sent to the not-print callback.
     */
    public static void markNotPrinted(OrderPaymentHolder holder) {
        holder.listener.onNotPrintClick(holder.payment);
    }


}
