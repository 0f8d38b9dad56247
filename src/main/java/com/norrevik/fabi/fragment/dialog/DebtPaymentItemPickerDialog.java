/*
 * Picks which debt transactions a payment covers. The chosen transactions set the fragment's bill
 * list, the total in the price input and the bill label.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import java.util.ArrayList;

import com.norrevik.fabi.dialog.PickSaleDebtDialog;
import debt.Customer;
import debt.Transaction;
import com.norrevik.fabi.util.CurrencyFormat;

public class DebtPaymentItemPickerDialog extends PickSaleDebtDialog
{
    final DialogPaymentMethodDebtFragment fragment;

    public DebtPaymentItemPickerDialog(DialogPaymentMethodDebtFragment fragment, Context context, Customer customer, String mode)
    {
        super(context, customer, mode);
        this.fragment = fragment;
    }

    @Override
    public final void onClose()
    {
        this.dismiss();
    }

    @Override
    public final void onItemsSelected(ArrayList<Transaction> transactions)
    {
        // Each call rebuilds the selection from scratch, since the fragment's bill list is cleared
        // first.
        double amount = 0.0;
        String billText = "";
        DialogPaymentMethodDebtFragment.clearSelectedBills(fragment);
        for (Transaction transaction: transactions)
        {
            // Each id is followed by a comma, so ids 12 and 15 give "12,15," with a trailing
            // comma; an empty selection leaves the list empty and the total at 0.
            DialogPaymentMethodDebtFragment.appendSelectedBill(fragment, transaction.getTranId() + ",");
            // Prefer the unpaid amount; fall back to the full amount when nothing is recorded as unpaid
            amount += transaction.getUnpaidAmount() == 0.0 ? transaction.getAmount() : transaction.getUnpaidAmount();
            // Two transactions with short ids A and B give the label "#A,#B,".
            billText += "#" + transaction.getShortTranId() + ",";
        }
        DialogPaymentMethodDebtFragment.getPriceInput(fragment).setText(CurrencyFormat.formatPlainAmount(amount));
        DialogPaymentMethodDebtFragment.getDebtBillText(fragment).setText(billText);
        this.dismiss();
    }
}
