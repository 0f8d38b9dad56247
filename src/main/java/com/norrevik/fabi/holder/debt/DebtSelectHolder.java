/*
 * Shows one invoice as a selectable tile: the text "#shortId - <so_hd label>: tranNo" and an
 * amount, with background and text colors following the item's checked flag. A tap goes through
 * HolderClickListener with kind 6. toggleSelection flips the flag on the Transaction and asks
 * PickSaleDebtDialog to refresh using the listener's callback. The selection lives on the
 * Transaction, so bind restores it whenever a holder is reused.
 */
package com.norrevik.fabi.holder.debt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.DebtResponseListener;
import com.norrevik.fabi.dialog.PickSaleDebtDialog;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.util.CurrencyFormat;

import debt.Transaction;

public class DebtSelectHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;
    private Transaction item;
    private Activity mActivity;
    private DebtPaidListener listener;


    private TextView priceView, countView;
    private View selectionLayout;

    public DebtSelectHolder(Context context, View itemView, DebtPaidListener listener) {
        super(context, itemView);

        priceView = getView().findViewById(R.id.price);
        countView = getView().findViewById(R.id.count);
        selectionLayout = getView().findViewById(R.id.layout_sale);
        getView().setTag(this);

        getView().setOnClickListener(new HolderClickListener(this, 6));


        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        this.listener = listener;

    }

    /**
     * The listener passed to the constructor must be a DebtResponseListener or the cast below
     * throws; this method changes no view itself, so the new state shows only when bind runs
     * again.
     */
    public static void toggleSelection(DebtSelectHolder holder) {
        if (holder.item.isChecked()) {
            holder.item.setChecked(false);
        } else {
            holder.item.setChecked(true);
        }
        DebtResponseListener listener = (DebtResponseListener) holder.listener;
        PickSaleDebtDialog.refreshAdapter(listener.callback);
    }

    public final void bind(Object item) {
        this.item = (Transaction) item;


        String ma = "#" + this.item.getShortTranId() + " - "
                + App.getInstance().getStringRes(R.string.so_hd)
                + ": " + this.item.getTranNo();


        String countText = ma;

        countView.setTextColor(resources.getColor(R.color.text_black));
        countView.setText(countText);

        // A positive unpaid amount is shown; zero or a negative value falls back to the full
        // amount, e.g. unpaid 0 with amount 150000 shows 150000 formatted.
        if (this.item.getUnpaidAmount() > 0) {
            priceView.setText(CurrencyFormat.formatWithCurrency(this.item.getUnpaidAmount()));
        } else {
            priceView.setText(CurrencyFormat.formatWithCurrency(this.item.getAmount()));
        }

        // Both branches set the background and both text colors, so a reused tile does not keep
        // the previous item's look.
        if (this.item.isChecked()) {
            selectionLayout.setBackground(App.getInstance().getDrawable(
                    R.drawable.border_color_005ea5));
            countView.setTextColor(App.getInstance().getResources().getColor(R.color.white));
            priceView.setTextColor(App.getInstance().getResources().getColor(R.color.white));

        } else {
            selectionLayout.setBackground(App.getInstance().getDrawable(
                    R.drawable.border_color_f9f9f9_stroke_eee));
            countView.setTextColor(App.getInstance().getResources().getColor(R.color.text_black));
            priceView.setTextColor(App.getInstance().getResources().getColor(R.color.text_black));
        }
    }
}
