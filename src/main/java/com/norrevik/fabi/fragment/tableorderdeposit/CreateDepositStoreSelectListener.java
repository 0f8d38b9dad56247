/*
 * Fills the customer phone and name fields from a customer picked in the debt store list, then
 * empties and refreshes that list.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.os.Handler;

import com.norrevik.fabi.holder.debt.DebtStoreListener;
import com.norrevik.fabi.model.store.Customer;

public class CreateDepositStoreSelectListener implements DebtStoreListener {

    final CreateDepositManagementFragment fragment;

    public CreateDepositStoreSelectListener(CreateDepositManagementFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onPaymentSelected(Customer customer) {
        // No payment selection action
    }

    @Override
    public final void onDebtSelected(Customer customer) {
        // cancelled is raised before setText, which notifies any TextWatcher on those fields at
        // once, and DepositDelayedTask mode 0 lowers it 800 ms later, so it stays true while those
        // changes are handled.
        fragment.cancelled = true;
        CreateDepositManagementFragment.getCustomerPhoneEdit(fragment).setText(customer.getContactPhone());
        CreateDepositManagementFragment.getCustomerNameEdit(fragment).setText(customer.getName());
        CreateDepositManagementFragment.getFilteredStores(fragment).clear();
        CreateDepositManagementFragment.getAdapter(fragment).notifyDataSetChanged();
        Handler handler = CreateDepositManagementFragment.presentHandler(fragment);
        Runnable runnable = new DepositDelayedTask(this, 0);
        handler.postDelayed(runnable, 800L);
    }
}
