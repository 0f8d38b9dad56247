package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.PeopleCountDetailDialog;
import com.norrevik.fabi.model.sale.SaleData;

public class PeopleCountDialog2 extends PeopleCountDetailDialog {
    final OrderMenuChoice menu;
    final SaleData sale;

    public PeopleCountDialog2(OrderMenuChoice fragment, Context context, boolean z, boolean z2, SaleData saleData) {
        super(context, z, z2);
        this.menu = fragment;
        this.sale = saleData;
    }

    @Override
    public final void onConfirmCounts(int i, int i2, int i3, int i4, int i5) {
        this.sale.setAdultCount(i2);
        this.sale.setChildCount(i3);
        this.sale.setPeopleCount(i);
        this.sale.setMaleCount(i4);
        this.sale.setFemaleCount(i5);
        this.menu.numberPersonText.setText(": " + i);
        dismiss();
        AnalyticsLogger.logSimpleEvent("POS_PRESS_PEO_COUNT");
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.mess_people_in_table);
    }

    @Override
    public final void onReset() {
        dismiss();
    }
}
