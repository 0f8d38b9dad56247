/*
 * Routes a click to one ItemCountHolder action by actionId: 0 selects the item, 1 increases the
 * count, and any other value decreases it.
 */
package com.norrevik.fabi.holder.item;

import android.view.View;

public final class HolderActionClickListener implements View.OnClickListener{
    public final ItemCountHolder holder;
    public final int actionId;

    public HolderActionClickListener(ItemCountHolder holder,  int actionId) {
        this.actionId = actionId;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0:
                ItemCountHolder.selectItem(holder);
                break;
            case 1:
                ItemCountHolder.increaseCount(holder);
                break;
            // So an unknown id, such as 5, decreases rather than being ignored.
            default:
                ItemCountHolder.decreaseCount(holder);
                break;
        }
    }
}
