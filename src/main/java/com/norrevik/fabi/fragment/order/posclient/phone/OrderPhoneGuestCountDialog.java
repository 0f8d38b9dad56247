/*
 * Simple guest count dialog for the phone order screen. A submitted count is stored as the people
 * count in the order's extra data and shown in the fragment's person-count label. Back closes the
 * dialog without changing anything.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.CountPeopleDialog;

public class OrderPhoneGuestCountDialog extends CountPeopleDialog {
    final  OrderPhoneClientFragment fragment;
    public OrderPhoneGuestCountDialog(OrderPhoneClientFragment fragment, Context context) {
        super(context);
        this.fragment=fragment;
    }

    @Override
    public final void onCountSubmitted(int count) {
        OrderPhoneClientFragment.getCart(fragment).getOrder().getExtraData().setPeopleCount(count);
        // With categories shown, the label gets the localized people-count prefix: a count of 4
        // gives "<prefix>: 4". Otherwise only ": 4" is shown.
        if (OrderPhoneClientFragment.getSettings(fragment).isShowCategory()) {
            OrderPhoneClientFragment.getNumberPersonText(fragment).setText(App.getInstance().getStringRes(R.string.so_nguoi) + ": " + count);
        } else {
            OrderPhoneClientFragment.getNumberPersonText(fragment).setText(": " + count);
        }
        dismiss();
    }

    @Override
    public final void onBackClicked() { dismiss(); }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.mess_people_in_table);
    }
}
