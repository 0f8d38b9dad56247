/*
 * Shows a debt customer's phone, name and remaining amount, and on click opens that customer
 * through a DebtSaleCateLauncher. The constructor tags the row with the holder and attaches a
 * HolderClickListener with code 5. onDebtClicked casts the stored DebtListener and passes the
 * Customer from the last bind.
 */
package com.norrevik.fabi.holder.debt;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.debt.DebtSaleCateLauncher;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.PrefsHelper;

import debt.Customer;

/**
 * Holder of a summary about customer debt
 */
public class StoreDebtHolder extends RecyclerItemHolder {
    public static final int TYPE = 0;

    protected PrefsHelper prefs = App.getInstance().getPrefs();

    private TextView nameView, amountView, phoneView;

    private DebtListener listener;

    private Customer customer;

    public StoreDebtHolder(Context context, View v, DebtListener listener) {
        super(context, v);

        this.listener = listener;
        View view = getView();
        nameView = view.findViewById(R.id.name);
        amountView = view.findViewById(R.id.amount_debt);
        phoneView = view.findViewById(R.id.sdt);

        // Tagging the row with this holder lets code that holds only the View get the holder back
        // through getTag.
        getView().setTag(this);

        getView().setOnClickListener(new HolderClickListener(this, 5));
    }

    public final void bind(Object obj) {
        customer = (Customer) obj;
        phoneView.setText(customer.getPhone());
        nameView.setText(customer.getName());
        // The remaining amount is shown with the currency format.
        amountView.setText(CurrencyFormat.formatWithCurrency(customer.getRemainingAmount()));
    }

    /**
     * A listener that is not a DebtSaleCateLauncher throws ClassCastException here.
     */
    public static void onDebtClicked(StoreDebtHolder sh){
        ((DebtSaleCateLauncher) sh.listener).openCateActivity(sh.customer);
    }
}
