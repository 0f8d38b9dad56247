/*
 * Routes a checkbox toggle to the holder that created it: DISCOUNT_ITEM_TYPE_FLAG goes to
 * DiscountCheckItemHolder with an ItemType payload, and any other flag goes to DiscountItemHolder
 * with an ItemDetail payload.
 */
package com.norrevik.fabi.holder.item;

import android.widget.CompoundButton;

import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;

import java.io.Serializable;

public final class CheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener{

    public final RecyclerItemHolder holder;
    public final int actionId;
    public final Serializable payload;
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Holder and payload types must match the flag, or the casts throw ClassCastException.
        switch(actionId) {
            case DISCOUNT_ITEM_TYPE_FLAG:
                ((DiscountCheckItemHolder) holder).onDiscountToggled((DiscountCheckItemHolder) holder, (ItemType) payload, isChecked);
            return;
            default:
                ((DiscountItemHolder) holder).onItemToggled((DiscountItemHolder) holder, (ItemDetail) payload, isChecked);
            return;
        }
    }

    static final int DISCOUNT_ITEM_TYPE_FLAG = 0;
    static final int ITEM_DETAIL_FLAG = 1;

    /**
     * flag becomes actionId; payload is the object whose chosen flag the toggle updates.
     */
    public CheckChangeListener(RecyclerItemHolder holder, Serializable payload, int flag) {
        actionId = flag;
        this.holder = holder;
        this.payload = payload;
    }
}
