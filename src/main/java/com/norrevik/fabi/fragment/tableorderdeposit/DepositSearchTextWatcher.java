/*
 * Filters the deposit list as the search text changes, or reloads every stored deposit when the
 * field is empty.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.text.Editable;
import android.text.TextWatcher;

public class DepositSearchTextWatcher implements TextWatcher {

    final DepositManagementFragment fragment;

    public DepositSearchTextWatcher(DepositManagementFragment fragment1) {
        this.fragment = fragment1;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No implementation needed
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // No implementation needed
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Example: typing "A1" runs the adapter's Filter on "A1", while deleting back to "" takes
        // the else branch and shows getAll() from the database instead of filtering on an empty
        // string.
        if (!s.toString().isEmpty()) {
            DepositManagementFragment.getAdapter(fragment).getFilter().filter(s.toString());
            DepositManagementFragment.getAdapter(fragment).notifyDataSetChanged();
        } else {
            fragment.displayDeposits(
                    DepositManagementFragment.getDatabase(fragment).getAll());
        }
    }
}
