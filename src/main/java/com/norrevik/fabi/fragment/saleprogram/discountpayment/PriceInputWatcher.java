package com.norrevik.fabi.fragment.saleprogram.discountpayment;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.util.CurrencyFormat;

public class PriceInputWatcher implements TextWatcher {
    final CreateDiscountPaymentFragment fragment;

    public PriceInputWatcher(CreateDiscountPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * For percent discounts, a value above 100 resets the field to "100", so
     * "1000" becomes "100". setText re-enters this method, but "100" is not above 100, so it stops
     * there.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if(CreateDiscountPaymentFragment.getDiscountType(fragment).equals(PromotionDetail.PERCENT_TYPE) && CurrencyFormat.parseCurrencyAmount(editable.toString()) > 100){
            CreateDiscountPaymentFragment.getAmountInput(fragment).setText("100");
            // Puts the cursor after the last digit of "100".
            CreateDiscountPaymentFragment.getAmountInput(fragment).setSelection(3);
        }
    }
}
