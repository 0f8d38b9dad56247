/*
 * Reacts to each edit of the apply-discount search box. Non-empty text shows the clear button and
 * passes the text to the filter of an adapter chosen by the fragment's current apply mode. Empty
 * text hides the button and reloads the full list for that mode. Only afterTextChanged acts; the
 * other two callbacks are empty.
 */
package com.norrevik.fabi.fragment.saleprogram.discount;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norrevik.fabi.model.promotion.Promotion;

public class ApplyDiscountSearchWatcher implements TextWatcher {

    final ApplyDiscountFragment applyFrag;

    public ApplyDiscountSearchWatcher(ApplyDiscountFragment applyFrag) {
        this.applyFrag = applyFrag;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable editable) {
        if (editable.toString().length() > 0) {
            ApplyDiscountFragment.getClearButton(this.applyFrag).setVisibility(View.VISIBLE);
            // getModeApply must not return null, since equals is called on it. A mode matching
            // neither scope changes only the clear button's visibility.
            if (ApplyDiscountFragment.getModeApply(this.applyFrag).equals(Promotion.ITEM_SCOPE)) {
                ApplyDiscountFragment.getCategoryAdapter(this.applyFrag).createFilter().filter(editable);
                ApplyDiscountFragment.getCategoryAdapter(this.applyFrag).notifyDataSetChanged();
            } else if (ApplyDiscountFragment.getModeApply(this.applyFrag).equals(Promotion.CATEGORY_SCOPE)) {
                ApplyDiscountFragment.getItemAdapter(this.applyFrag).createFilter().filter(editable);
                ApplyDiscountFragment.getItemAdapter(this.applyFrag).notifyDataSetChanged();
            }
        } else {
            // Empty text drops the filter by refetching the whole item or category list, instead
            // of filtering on an empty string.
            ApplyDiscountFragment.getClearButton(this.applyFrag).setVisibility(View.GONE);
            if (ApplyDiscountFragment.getModeApply(this.applyFrag).equals(Promotion.ITEM_SCOPE)) {
                this.applyFrag.getAllItem();
            } else if (ApplyDiscountFragment.getModeApply(this.applyFrag).equals(Promotion.CATEGORY_SCOPE)) {
                this.applyFrag.getCategory();
            }
        }
    }
}
