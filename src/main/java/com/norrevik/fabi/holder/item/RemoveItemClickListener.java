/*
 * Routes clicks for a SelectedItemHolder by a fixed index: 0 calls removeItem and any other value
 * calls editItem. SelectedItemHolder passes 0 for the whole row and 1 for the remove icon.
 */
package com.norrevik.fabi.holder.item;

import android.view.View;

public final class RemoveItemClickListener implements View.OnClickListener {
    public final int index;
    public final SelectedItemHolder holder;

    public RemoveItemClickListener(SelectedItemHolder paramSelectedItemHolder, int paramInt) {
        this.index = paramInt;
        this.holder = paramSelectedItemHolder;
    }

    @Override
    public final void onClick(View paramView) {
        switch (index) {
            case 0: {
                this.holder.removeItem();
                break;
            }
            default: {
                this.holder.editItem();
                break;
            }
        }
    }
}
