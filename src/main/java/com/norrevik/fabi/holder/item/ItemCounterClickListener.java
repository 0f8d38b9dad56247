/*
 * Routes clicks from an ItemCounterHolder's three controls by a fixed index: 0 calls onAddClick, 1
 * calls increase, and any other value calls decrease.
 */
package com.norrevik.fabi.holder.item;

import android.view.View;

public final class ItemCounterClickListener implements View.OnClickListener {
    public final int index;
    public final ItemCounterHolder holder;

    public ItemCounterClickListener(ItemCounterHolder paramItemCounterHolder, int paramInt) {
        this.index = paramInt;
        this.holder = paramItemCounterHolder;
    }

    @Override
    public final void onClick(View paramView) {
        // ItemCounterHolder passes 0 for the value view, 1 for the add button and 2 for the sub
        // button.
        switch (index) {
            case 0: {
                this.holder.onAddClick();
                break;
            }
            case 1: {
                this.holder.increase();
                break;
            }
            default: {
                this.holder.decrease();
                break;
            }
        }
    }
}
