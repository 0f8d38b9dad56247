package com.norrevik.fabi.holder.debt;

import debt.Customer;

/**
 * Opens a debt customer; StoreDebtHolder casts it to DebtSaleCateLauncher on click.
 */
public interface DebtListener {
    void openCateActivity(Customer customer);
}
