/*
 * Collects head counts for a table and writes them into the given SaleData (total, adults,
 * children, males and females). It then shows the total on the OrderMenuChoice label and logs an
 * analytics event.
 */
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

    public PeopleCountDialog2(OrderMenuChoice fragment, Context context, boolean showAgeGroup, boolean showGender, SaleData saleData) {
        super(context, showAgeGroup, showGender);
        this.menu = fragment;
        this.sale = saleData;
    }

    @Override
    public final void onConfirmCounts(int totalCount, int adultCount, int childCount, int maleCount, int femaleCount) {
        this.sale.setAdultCount(adultCount);
        this.sale.setChildCount(childCount);
        this.sale.setPeopleCount(totalCount);
        this.sale.setMaleCount(maleCount);
        this.sale.setFemaleCount(femaleCount);
        // The label shows the total after a colon, e.g. 4 becomes ": 4".
        this.menu.numberPersonText.setText(": " + totalCount);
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
