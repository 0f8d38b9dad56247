package com.norrevik.fabi.bussiness.delihub;

import android.view.View;

import com.norrevik.fabi.util.KeyboardUtils;

public final class OrderInfoLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final FoodbookOrderView bussiness;

    public OrderInfoLongClickListener(OrderDetailPresenter bussiness, int type) {
        this.type = type;
        this.bussiness = bussiness;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Type 0 copies the customer as "name - phone", and any other type copies the address.
        switch (type) {
            case 0:
                //CUSTOMER
                KeyboardUtils.copyText(bussiness.activity, bussiness.order.getUsername() + " - " + bussiness.order.getUserPhone());
                break;
            default:
                //ADDRESS
                KeyboardUtils.copyText(bussiness.activity, bussiness.order.getToAddress());
                break;
        }
        // Returning false leaves the long click unconsumed, so other handling still runs.
        return false;
    }
}
