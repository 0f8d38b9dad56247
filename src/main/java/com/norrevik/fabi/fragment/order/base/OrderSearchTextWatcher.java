/*
 * TextWatcher that turns each edit of the search box into a new item search on an OrderMenuChoice.
 * Only afterTextChanged acts. It first resets the screen's search state, then searches with the
 * full current text, so every keystroke restarts the search.
 */
package com.norrevik.fabi.fragment.order.base;

import android.text.Editable;
import android.text.TextWatcher;

public class OrderSearchTextWatcher
    implements TextWatcher
{

    public OrderSearchTextWatcher(OrderMenuChoice _choice)
    {
        choice = _choice;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        OrderMenuChoice.resetSearchState(choice);
        choice.searchItems(editable.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final OrderMenuChoice choice;
}
