/*
 * Shows one CashTransaction row with a reprint button, and onReprintClicked opens the cash dialog
 * for the transaction stored by the last bind. Only that button reacts to clicks, not the whole
 * row. Unlike CashItemHolder, the name line shows only the employee email and the note line leaves
 * out the profession name.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.cashmanagerment.CashManagermentCallback;
import com.norrevik.fabi.fragment.cashmanagerment.CashManagermentFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PosHelper;

public class CashReprintHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private CashTransaction cashTransaction;
    /**
     * Must also be a CashManagermentCallback, because onReprintClicked casts it to that type to
     * reach its fragment.
     */
    private CashReprintListener listener;

    private TextView nameView;
    private TextView valueView;
    private TextView timeView;
    private ImageView typeIconView;
    private TextView amountView;
    private View reprintButton;


    public CashReprintHolder(Context context, View itemView, CashReprintListener listener) {
        super(context, itemView);
        this.listener = listener;

        View rootView = getView();
        nameView = rootView.findViewById(R.id.name);
        valueView = rootView.findViewById(R.id.value);
        timeView = rootView.findViewById(R.id.time);
        typeIconView = rootView.findViewById(R.id.type_cash);
        amountView = rootView.findViewById(R.id.amount);
        reprintButton = rootView.findViewById(R.id.reprint);

        // Clicks are handled on the reprint view only, through an ActionClickListener built from
        // this holder and 21.
        reprintButton.setOnClickListener(new ActionClickListener(this, 21));
    }

    // Called when the reprint button is clicked; hands the bound transaction to the owning fragment.
    public static void onReprintClicked(CashReprintHolder holder) {
        // bind must have run first, or showCashDialog receives a null transaction.
        CashManagermentFragment.showCashDialog(((CashManagermentCallback) holder.listener).fragment, holder.cashTransaction);
    }

    public final void bind(Object object) {
        cashTransaction = (CashTransaction) object;
        String amountText = null;
        // Only the exact string IN gets a plus sign and the cash-in icon; every other type is
        // shown as outgoing with a minus sign, and a null type throws.
        if (cashTransaction.getType().equals("IN")) {
            amountText = "+" + CurrencyFormat.formatWithCurrency(cashTransaction.getAmount());
            typeIconView.setImageResource(R.drawable.ic_cash_in);
        } else {
            amountText = "-" + CurrencyFormat.formatWithCurrency(cashTransaction.getAmount());
            typeIconView.setImageResource(R.drawable.ic_cash_out);
        }
        amountView.setText(amountText);
        nameView.setText(cashTransaction.getEmployeeEmail());
        StringBuilder builder = new StringBuilder();
        PosHelper.appendLabel(R.string.note, ": ", builder);
        // The label comes first, then the note; a null note appends the text null.
        valueView.setText(builder.append(cashTransaction.getNote()).toString());
        timeView.setText(DateUtils.DATE_TEXT_MONTH_TIME_FORMAT.format(cashTransaction.getTime()));
    }

}
