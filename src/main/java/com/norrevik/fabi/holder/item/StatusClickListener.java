/*
 * Routes clicks for an ItemTimeHolder by a fixed index: 0 calls onItemClick and any other value
 * calls onRemoveClick. ItemTimeHolder passes 0 for the row and 1 for the remove icon.
 */
package com.norrevik.fabi.holder.item;

import android.view.View;

public final class StatusClickListener implements View.OnClickListener {
    public final int index;
    public final ItemTimeHolder holder;

    public StatusClickListener(ItemTimeHolder paramItemTimeHolder, int paramInt) {
        this.index = paramInt;
        this.holder = paramItemTimeHolder;
    }

    @Override
    public final void onClick(View paramView) {
        switch (index) {
            case 0: {
                holder.onItemClick();
                break;
            }
            default: {
                holder.onRemoveClick();
                break;
            }
        }
    }
}
