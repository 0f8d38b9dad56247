package com.norrevik.fabi.fragment.saleprogram.discount;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.util.CurrencyFormat;

public class CreateDiscountTextWatcher implements TextWatcher {

    final CreateDiscountFragment fragment;

    public CreateDiscountTextWatcher(CreateDiscountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable edt) {
        // In percent mode, a value above 100 is replaced with "100". For example, "150" becomes
        // "100", while "12.5" stays. "100" is not above 100, so the re-triggered call changes
        // nothing.
        if (CreateDiscountFragment.getDiscountType(fragment).equals(Promotion.PERCENT_TYPE) &&
                CurrencyFormat.parseCurrencyAmount(edt.toString()) > 100) {
            CreateDiscountFragment.getAmountEdit(fragment).setText("100");
            CreateDiscountFragment.getAmountEdit(fragment).setSelection(3);
        }
    }
}
