/*
 * Count picker that stores the number of guests on the current sale of an OrderMenuChoice and
 * shows it on the screen.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.CountPeopleDialog;

public class PeopleCountDialog extends CountPeopleDialog {
    final OrderMenuChoice choice;

    public PeopleCountDialog(OrderMenuChoice orderMenuChoice, Context context) {
        super(context);
        this.choice = orderMenuChoice;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.mess_people_in_table);
    }

    @Override
    public final void onBackClicked() {
        dismiss();
    }

    @Override
    public final void onCountSubmitted(int count) {
        // The count is saved on the sale's extra data before the label changes and the dialog
        // closes.
        this.choice.saleSession.getSale().getExtraData()
                .setPeopleCount(count);
        // The label holds only a suffix, e.g. a count of 4 shows ": 4".
        String str = ": " + count;
        this.choice.numberPersonText.setText(str);
        dismiss();
        AnalyticsLogger.logSimpleEvent("POS_PRESS_PEO_COUNT");
    }
}
