/*
 * Dispatches clicks in the create-debt dialog on the int given at construction, and reuses
 * CustomerDebtCallback so the picked time returns to the same fragment.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.dialog.OneTimePickerDialog;

/**
 * Click handler for the create-debt dialog. 0 opens a time picker, 1 calls dismiss(), and
 * any other value submits the debt.
 */
public final class CustomerDebtClickListener implements android.view.View.OnClickListener {
    public final com.norrevik.fabi.fragment.dialog.DialogCreateCustomerDebtFragment f;
    public final int ob;
	public CustomerDebtClickListener(
			com.norrevik.fabi.fragment.dialog.DialogCreateCustomerDebtFragment debt,
			int ob) {
		this.ob = ob;
		this.f = debt;
	}


	/*
	* (non-Javadoc)
	* @see android.view.View.OnClickListener#onClick(android.view.View)
	*/
    @Override
    public final void onClick(android.view.View view) {
        switch (ob) {
            case 0:
                DialogCreateCustomerDebtFragment dialogfragment = f;
                // The picker is built on the fragment's activity. Its string result arrives
                // through CustomerDebtCallback.onResult, which passes it to onTimeSelected.
                new OneTimePickerDialog(dialogfragment.activity,
                        new CustomerDebtCallback(dialogfragment)).show();
                break;
            case 1:
                f.dismiss();
                break;
            // default covers 2 and any unexpected value, so a wrong index submits the debt rather
            // than doing nothing.
            default:
                DialogCreateCustomerDebtFragment.submitDebt(f);
                break;
        }
    }
}
