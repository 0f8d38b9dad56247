/*
 * Row holder that shows a store customer's name and contact phone. A row tap reports the bound
 * Customer through onDebtSelected, and a tap on the check-in view reports it through
 * onPaymentSelected. Both go through DebtHolderClickHandler, which calls onCheckInClicked for code
 * 0 and onPaymentClicked otherwise.
 */
package com.norrevik.fabi.holder.debt;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.store.Customer;

public class StoreHolder extends RecyclerItemHolder {
    public static final int TYPE = 0;

    private TextView nameView;
    private TextView phoneView;
    private View checkInView;

    private Customer customer;

    private DebtStoreListener listener;

    private boolean checkedIn = false;

    public StoreHolder(Context context, View v, DebtStoreListener listener) {
        super(context, v);

        this.listener = listener;
        View view = getView();
        nameView = view.findViewById(R.id.name);
        phoneView = view.findViewById(R.id.phone);
        checkInView = view.findViewById(R.id.check_in);
        // The check-in view is hidden at construction and bind never shows it, so its listener
        // gets no taps while it stays GONE.
        checkInView.setVisibility(View.GONE);

        getView().setOnClickListener(new DebtHolderClickHandler(this, 0));

        checkInView.setOnClickListener(new DebtHolderClickHandler(this, 1));
    }

    public final void bind(Object obj) {
        customer = (Customer) obj;
        nameView.setText(customer.getName());
        phoneView.setText(customer.getContactPhone());
    }

    public static void onPaymentClicked(StoreHolder sh){
        // Called on DebtStoreListener directly, without a cast; customer is null if bind has not
        // run.
        sh.listener.onPaymentSelected(sh.customer);
    }

    public static void onCheckInClicked(StoreHolder sh){
        // A row tap ends here and reports the customer as a debt selection.
        sh.listener.onDebtSelected(sh.customer);
    }
}
