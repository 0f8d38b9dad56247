/*
 * Watches the service charge amount field and lets the fragment react after each edit.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public class ServiceChargeTextWatcher implements TextWatcher
{
    final DialogServiceChargeFragment fragment;

    public ServiceChargeTextWatcher(DialogServiceChargeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        // The watcher detaches itself while onAmountChanged runs, so edits that method makes to
        // the field do not call it again and loop.
        DialogServiceChargeFragment.getAmountEdit(this.fragment).removeTextChangedListener(this);
        DialogServiceChargeFragment.onAmountChanged(this.fragment);
        // The watcher is added back afterwards, so the user's next edit is seen again.
        DialogServiceChargeFragment.getAmountEdit(this.fragment).addTextChangedListener(this);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }
}
