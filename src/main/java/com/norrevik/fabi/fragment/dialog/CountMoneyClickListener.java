/*
 * One click listener class serves two buttons of the money-count dialog, and the action code given
 * at construction chooses the behaviour. Code 0 closes the dialog, and every other value runs the
 * fragment's confirm step.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class CountMoneyClickListener implements View.OnClickListener {

    public final int action;
    public final DialogInPutCountMoneyFragment fragment;

    public CountMoneyClickListener(DialogInPutCountMoneyFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                break;
            default:
                DialogInPutCountMoneyFragment.confirm(this.fragment);
                break;
        }
    }
}
