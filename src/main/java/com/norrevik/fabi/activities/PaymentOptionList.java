/*
 * Builds a three-entry label list for the license renewal screen. It holds the two string
 * resources the caller gives, in order, then the pay-button label, so positions 0, 1 and 2 are
 * fixed.
 */
package com.norrevik.fabi.activities;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import java.util.ArrayList;

public class PaymentOptionList extends ArrayList {
    final RenewLicenseActivity activity;
    final int firstOptionId;
    final int secondOptionId;

    public PaymentOptionList(RenewLicenseActivity activity, int firstOption, int secondOption) {
        this.activity = activity;
        this.firstOptionId = firstOption;
        this.secondOptionId = secondOption;
        add(App.getInstance().getStringRes(firstOptionId));
        add(App.getInstance().getStringRes(secondOptionId));
        add(App.getInstance().getStringRes(R.string.btn_thanhtoan));
    }
}
