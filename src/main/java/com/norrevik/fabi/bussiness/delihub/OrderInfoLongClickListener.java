/*
 * Long-press handler that copies an order detail to the clipboard. The type chosen at construction
 * selects the customer contact or the delivery address.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.view.View;

import com.norrevik.fabi.util.KeyboardUtils;

public final class OrderInfoLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final FoodbookOrderView owner;

    public OrderInfoLongClickListener(OrderDetailPresenter owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Type 0 copies the name and phone joined by " - ", such as "Lan - 0901". Any other value
        // copies the address.
        switch (type) {
            case 0:
                //CUSTOMER
                KeyboardUtils.copyText(owner.activity, owner.order.getUsername() + " - " + owner.order.getUserPhone());
                break;
            default:
                //ADDRESS
                KeyboardUtils.copyText(owner.activity, owner.order.getToAddress());
                break;
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
