/*
 * Shows one device's cashier summary for a shift. The header holds device code, employee names and
 * sale count, and is marked with R.string.you when the device is this POS. Below it are the total
 * amount and two labelled lines for cash-sale amount and revenue by other means. The row and its
 * print button each get a ShiftClickListener. Both actions cast the listener to PaymentPdaCallback
 * and hand it the bound CashierSummary, either to show payment data or to print a check sheet.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.PaymentPdaCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.util.CurrencyFormat;

import app.report2.CashierSummary;

public class ShiftSummaryHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;

    private CashierSummary shift;
    private TextView deviceView;
    private TextView amountView;
    private TextView paymentCodView;
    private TextView paymentRemainingView;
    private View printView;


    private ShiftActionListener listener;

    public ShiftSummaryHolder(Context context, View itemView, ShiftActionListener listener) {
        super(context, itemView);
        this.listener = listener;

        View view = getView();
        amountView = view.findViewById(R.id.amount);
        deviceView = view.findViewById(R.id.device);
        paymentCodView = view.findViewById(R.id.payment_cod);
        paymentRemainingView = view.findViewById(R.id.payment_remaining);

        printView = view.findViewById(R.id.print);

        //set click listener
        getView().setOnClickListener(new ShiftClickListener(this, 0));
        // The print button has its own listener with action 1, separate from the whole-row action
        // 0, so tapping print does not open the payment data.
        printView.setOnClickListener(new ShiftClickListener(this, 1));
    }

    public final void bind(Object object) {
        shift = (CashierSummary) object;
        // equals is called on this POS's device code, so a null device code on the summary just
        // takes the else branch.
        if (App.getInstance().getPosConfig().getDeviceCode().equals(shift.getDeviceCode())) {
            // For example, device POS1, employees "A, B" and 12 sales give "POS1: A, B - 12 "
            // followed by the bill string and then the you string in parentheses.
            String header = (shift.getDeviceCode() + ": " + shift.getEmployeeNames() + " - " + shift.getNumberSale()) + " "
                    + App.getInstance().getStringRes(R.string.bill) + " (" + App.getInstance().getStringRes(R.string.you) + ")";
            deviceView.setText(header);
        } else {
            String header = (shift.getDeviceCode() + ": " + shift.getEmployeeNames() + " - " + shift.getNumberSale()) + " "
                    + App.getInstance().getStringRes(R.string.bill);
            deviceView.setText(header);
        }
        amountView.setText(CurrencyFormat.formatWithCurrency(shift.getAmount()));
        // Each line starts with "-" and ends with the formatted amount; PosHelper.appendLabel receives the label
        // resource, the separator and the builder in between.
        StringBuilder codBuilder = new StringBuilder("-");
        PosHelper.appendLabel(R.string.cash_sale_amount, ": ", codBuilder);
        paymentCodView.setText(codBuilder.append(CurrencyFormat.formatWithCurrency(shift.getAmountCod())).toString());
        // A fresh builder is used for this second line so its label and amount don't pile onto the
        // cash-sale line.
        StringBuilder remainingBuilder = new StringBuilder("-");
        PosHelper.appendLabel(R.string.revenue_by_other_means, ": ", remainingBuilder);
        paymentRemainingView.setText(remainingBuilder.append(CurrencyFormat.formatWithCurrency(shift.getAmountRemaining())).toString());
    }

    /**
     * This needs a prior bind. The listener must be a PaymentPdaCallback, or the cast throws.
     */
    public static void onView(ShiftSummaryHolder holder) {
        ((PaymentPdaCallback) holder.listener).onPaymentData(holder.shift);
    }

    /**
     * Like onView, this hands over the summary from the latest bind, but for printing.
     */
    public static void onPrint(ShiftSummaryHolder holder) {
        ((PaymentPdaCallback) holder.listener).printCheckSheet(holder.shift);
    }
}
