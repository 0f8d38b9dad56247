/*
 * Links the printer position picker's search field to its list after each edit. Non-empty text
 * shows the clear button and filters the choice adapter through getFilter(). An emptied field
 * hides the button and has the fragment refresh its available positions.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class CateApplyToPositionPrinterTextWatcher implements TextWatcher {

    final CateApplyToPositionPrinterFragment fragment;

    public CateApplyToPositionPrinterTextWatcher(CateApplyToPositionPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void afterTextChanged(Editable s) {
        // Length zero is the only reset case; a field holding just spaces still filters.
        if (s.toString().length() > 0) {
            CateApplyToPositionPrinterFragment.getClearButton(fragment).setVisibility(View.VISIBLE);
            CateApplyToPositionPrinterFragment.getChoiceAdapter(fragment).getFilter().filter(s);
            CateApplyToPositionPrinterFragment.getChoiceAdapter(fragment).notifyDataSetChanged();
        } else {
            CateApplyToPositionPrinterFragment.getClearButton(fragment).setVisibility(View.GONE);
            fragment.refreshAvailableItems();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
