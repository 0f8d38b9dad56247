package com.norrevik.fabi.fragment.saleprogram.discount;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.model.promotion.Promotion;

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
        // In percent mode, input longer than three characters is replaced with "100". For example,
        // "1000" or "12.5" becomes "100", while "999" stays. The replacement is three characters
        // long, so the re-triggered call changes nothing.
        if (CreateDiscountFragment.getDiscountType(fragment).equals(Promotion.PERCENT_TYPE) &&
                edt.toString().length() > 3) {
            CreateDiscountFragment.getAmountEdit(fragment).setText("100");
            CreateDiscountFragment.getAmountEdit(fragment).setSelection(3);
        }
    }
}
