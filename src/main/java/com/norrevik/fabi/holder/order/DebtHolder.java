/*
 * Binds a DebtTransaction into a row showing "#" plus the id suffix, "- " plus the transaction
 * number, the date and time, and a labelled debt amount. The confirm view's click carries action
 * code 7. confirmDebt casts the listener to SaleInDebtCallback and opens the confirmation dialog
 * for the bound debt.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.dialog.SaleInDebtCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.store.DebtTransaction;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PosHelper;

public class DebtHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;
    private TextView tranIdView;
    private TextView tranNoView;
    private TextView tranDateView;
    private TextView moneyView;
    private TextView confirmView;
    private DebtTransaction debt;
    private DebtConfirmListener listener;

    public DebtHolder(Context context, View view, DebtConfirmListener listener) {
        super(context, view);
        this.listener = listener;
        tranIdView = getView().findViewById(R.id.tran_id);
        tranNoView = getView().findViewById(R.id.tran_no);
        tranDateView = getView().findViewById(R.id.tran_date);
        moneyView = getView().findViewById(R.id.money);
        confirmView = getView().findViewById(R.id.confirm);
        confirmView.setOnClickListener(new ActionClickListener(DebtHolder.this, 7));
    }

    public final void bindItem(Object o) {
        debt = (DebtTransaction) o;
        tranIdView.setText("#" + debt.getTranIdSuffix());
        tranNoView.setText("- " + debt.getTranNo());
        tranDateView.setText(DateUtils.DATE_TIME_SLASH_FORMAT.format(debt.getTranDate()));
        StringBuilder builder = new StringBuilder();
        // The label and ": " go into the builder first, then the formatted amount is appended.
        PosHelper.appendLabel(R.string.amount_debt, ": ", builder);
        moneyView.setText(builder.append(CurrencyFormat.formatWithCurrency(debt.getDebtAmount())).toString());
    }

    /**
     * Requires a prior bindItem, since it passes the stored debt.
     */
    public static void confirmDebt(DebtHolder debtConfirmHolder) {
        ((SaleInDebtCallback) debtConfirmHolder.listener).showConfirmDialog(debtConfirmHolder.debt);
    }
}
