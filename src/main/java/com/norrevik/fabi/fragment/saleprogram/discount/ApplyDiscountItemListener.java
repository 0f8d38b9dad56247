/*
 * Binds an ApplyDiscountFragment to both the discount selection and item discount callback types,
 * and declares no methods of its own.
 */
package com.norrevik.fabi.fragment.saleprogram.discount;

import com.norrevik.fabi.holder.item.DiscountSelectionCallback;
import com.norrevik.fabi.holder.item.ItemDiscountCallback;

public final class ApplyDiscountItemListener implements DiscountSelectionCallback, ItemDiscountCallback {

    /**
     * The fragment these callbacks act on, set once at construction.
     */
    public final ApplyDiscountFragment fragment;

    public ApplyDiscountItemListener(ApplyDiscountFragment fragment) {
        this.fragment = fragment;
    }
}
