/*
 * Serves as buffet, source-select, key-press and item-extra listener for several order fragments,
 * each instance bound to one target fragment and one type code.
 */
package com.norrevik.fabi.fragment.order.base;

import androidx.fragment.app.Fragment;

import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.holder.item.BuffetListener;
import com.norrevik.fabi.holder.item.ItemExtraListener;

import app.source.SourceSelectListener;

/**
 * Shared int callback; the type code selects the target fragment and its handler.
 */
public final class IndexCallbackDispatcher implements BuffetListener, SourceSelectListener, KeyPressListener,
        ItemExtraListener {

    /**
     * Codes 2 to 6 each map to one fragment class, and any other code is treated as
     * ToppingNewFragment. The target passed in must be the class its code casts to when onKey
     * runs.
     */
    public final int type;
    public final Fragment target;

    public IndexCallbackDispatcher(Fragment target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onKey(int key) {
        // Example: type 4 sends the key to SubToppingFragment.onKeypadKey, while type 0 or 7
        // reaches the default branch.
        switch (type) {
            case 2:
                DescriptionFragment.insertDigit((DescriptionFragment) target, key);
                return;
            case 3:
                DialogAddSaleDetailFragment.handleKeyInput((DialogAddSaleDetailFragment) target,
                        key);
                return;
            case 4:
                ((SubToppingFragment) target).onKeypadKey(key);
                return;
            case 5:
                SubToppingNewFragment.sendKeypadKey((SubToppingNewFragment) target, key);
                return;
            case 6:
                ToppingFragment.applyKeyboardKey((ToppingFragment) target, key);
                return;
            default:
                ToppingNewFragment.showQuantityKeypad((ToppingNewFragment) target, key);
                return;
        }
    }
}
