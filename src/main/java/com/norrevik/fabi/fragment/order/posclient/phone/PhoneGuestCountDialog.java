/*
 * Detailed guest count dialog, with age-group and gender splits switched on by constructor flags.
 * On confirm it writes the adult and child counts to the sale data, recounts people, and sets the
 * male and female counts. It then shows the total in the fragment's label. Reset only dismisses.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.PeopleCountDetailDialog;
import com.norrevik.fabi.model.sale.SaleData;

public class PhoneGuestCountDialog extends PeopleCountDetailDialog {
    final  OrderPhoneClientFragment fragment;
    final SaleData sale;
    public PhoneGuestCountDialog(OrderPhoneClientFragment fragment, Context context, boolean isEnableAgeGroup, boolean isEnableGender, SaleData sale) {
        super(context,isEnableAgeGroup,isEnableGender);
        this.fragment=fragment;
        this.sale=sale;
    }

    @Override
    public final void onConfirmCounts(int total, int adults, int children, int male, int female) {
        sale.setAdultCount(adults);
        sale.setChildCount(children);
        // recountPeople runs after the adult and child counts are set and before the gender
        // counts.
        sale.recountPeople();
        sale.setMaleCount(male);
        sale.setFemaleCount(female);
        // The label shows the total passed in, not a value read back from the sale: a total of 5
        // shows "<prefix>: 5", or ": 5" without categories.
        if (OrderPhoneClientFragment.getSettings(fragment).isShowCategory()) {
            OrderPhoneClientFragment.getNumberPersonText(fragment).setText(App.getInstance().getStringRes(R.string.so_nguoi) + ": " + total);
        } else {
            OrderPhoneClientFragment.getNumberPersonText(fragment).setText(": " + total);
        }
        dismiss();
    }

    @Override
    public final void onReset() {
        dismiss();
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.mess_people_in_table);
    }
}
