/*
 * A dialog collecting a detailed guest count for a table, optionally split by age group and
 * gender. On confirm it writes the adult, child, male and female counts into the given SaleData
 * and shows the total in the fragment's person-count text, labelled by the POS settings. Reset
 * only dismisses.
 */
package com.norrevik.fabi.fragment.order;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.PeopleCountDetailDialog;
import com.norrevik.fabi.model.sale.SaleData;
import app.config.PosSettings;

public class TableGuestCountDialog extends PeopleCountDetailDialog {
    final OrderPosminiFragment fragment;
    final SaleData saleOrder;

    public TableGuestCountDialog(OrderPosminiFragment fragment, Context context,
                                  boolean showAgeGroup, boolean showGender, SaleData saleOrder) {
        super(context, showAgeGroup, showGender);
        this.fragment = fragment;
        this.saleOrder = saleOrder;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.mess_people_in_table);
    }

    @Override
    public final void onReset() {
        this.dismiss();
    }

    @Override
    public final void onConfirmCounts(int totalCount, int adultCount, int childCount, int maleCount, int femaleCount) {
        saleOrder.setAdultCount(adultCount);
        saleOrder.setChildCount(childCount);
        // recountPeople runs after the adult and child counts are set and before the gender
        // counts. The number displayed is the dialog's totalCount, not a value read back from
        // saleOrder.
        saleOrder.recountPeople();
        saleOrder.setMaleCount(maleCount);
        saleOrder.setFemaleCount(femaleCount);

        PosSettings posConfig = App.getInstance().getPosConfig().getSettings();
        // With totalCount 3, a mini POS that hides categories shows ": 3", and every other setting
        // puts the so_nguoi string in front.
        if (posConfig.isPosMini()) {
            if (posConfig.isShowCategory()) {
                OrderPosminiFragment.getNumberPersonText(fragment).setText(App.getInstance().getStringRes(R.string.so_nguoi) + ": " + totalCount);
            } else {
                OrderPosminiFragment.getNumberPersonText(fragment).setText(": " + totalCount);
            }
        } else {
            OrderPosminiFragment.getNumberPersonText(fragment).setText(App.getInstance().getStringRes(R.string.so_nguoi) + ": " + totalCount);
        }
        dismiss();
    }
}
