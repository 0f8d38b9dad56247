/*
 * Click listener for PriceItemHolder. Type 0 removes the item and any other value edits it.
 * PriceItemHolder uses 0 for the delete icon and 1 for the price text.
 */
package com.norrevik.fabi.holder.combo;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final int type;
    public final PriceItemHolder holder;

    public ItemClickListener(PriceItemHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                PriceItemHolder.removeItem(holder);
                break;

            default:
                PriceItemHolder.editItem(holder);
                break;
        }
    }
}
