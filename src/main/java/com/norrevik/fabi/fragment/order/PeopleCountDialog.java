/*
 * A dialog asking how many people are at the table for an OrderPosminiFragment. A submitted count
 * is stored in the sale's extra data, then shown in the fragment's person-count text with a label
 * prefix chosen by the POS settings; back only dismisses.
 */
package com.norrevik.fabi.fragment.order;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.CountPeopleDialog;
import app.config.PosSettings;

public class PeopleCountDialog extends CountPeopleDialog {
    final OrderPosminiFragment fragment;

    public PeopleCountDialog(OrderPosminiFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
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
        OrderPosminiFragment.getSaleManager(fragment).getSale().getExtraData().setPeopleCount(count);
        PosSettings posConfig = App.getInstance().getPosConfig().getSettings();
        // The label is dropped only on a mini POS that hides categories. With count 4 that case
        // shows ": 4", and every other case shows the so_nguoi string followed by ": 4".
        if (posConfig.isPosMini()) {
            if (posConfig.isShowCategory()) {
                OrderPosminiFragment.getNumberPersonText(fragment).setText(App.getInstance().getStringRes(R.string.so_nguoi) + ": " + count);
            } else {
                OrderPosminiFragment.getNumberPersonText(fragment).setText(": " + count);
            }
        } else {
            OrderPosminiFragment.getNumberPersonText(fragment).setText(App.getInstance().getStringRes(R.string.so_nguoi) + ": " + count);
        }

        dismiss();
    }

}
