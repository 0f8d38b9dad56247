/*
 * Click listener for support and input buttons, with its action code chosen at construction. Codes
 * 1 and 2 show the same cash-amount toast. Code 3 checks for a remote-support app, logs a support
 * event and warns when none is installed. Other codes have no visible effect.
 */
package com.norrevik.fabi.fragment.debt;

import android.view.View;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.deposit.DepositGroupHolder;
import com.norrevik.fabi.holder.foodbook.VatStatusHolder;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import java.util.regex.Pattern;

public final class SupportClickListener implements View.OnClickListener {

    public final int action;

    public SupportClickListener(int action) {
        this.action = action;
    }

    private final void clickAction(View view) {
    }

    @Override
    public final void onClick(View view) {
        // Action 0 does nothing on click.
        switch (action) {
            case 0:
                break;

            case 1:
                PosHelper.toast(R.string.input_cash_amount);
                break;

            case 2:
                PosHelper.toast(R.string.input_cash_amount);
                break;

            case 3:
                Pattern pattern = KeyboardUtils.PATTERN;
                // TeamViewer QuickSupport is checked first; AnyDesk is checked only when it is
                // missing.
                boolean flag = KeyboardUtils.isAppInstalled(App.getInstance(), "com.teamviewer.quicksupport.market");
                if (!flag)
                    flag = KeyboardUtils.isAppInstalled(App.getInstance(), "com.anydesk.anydeskandroid");
                // The event is logged whether or not a support app was found.
                AnalyticsLogger.logSimpleEvent("POS_OPEN_SUPPORT");
                // The toast appears only when neither app is installed.
                if (!flag)
                    ToastUtil.showToastText("Not found QuickSupport Or Anydesk");
                break;

            case 4:
                int i = DepositGroupHolder.VIEW_TYPE;
                break;

            default:
                i = VatStatusHolder.DEFAULT_TYPE;
                break;
        }
    }
}
