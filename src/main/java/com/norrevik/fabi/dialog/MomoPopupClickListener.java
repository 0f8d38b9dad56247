/*
 * Click listener shared by the three buttons of MomoSuggestDialog, with the action code chosen
 * when it is attached.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

import com.norrevik.fabi.app.AnalyticsLogger;

public final class MomoPopupClickListener implements View.OnClickListener {
    public final int action;
    public final MomoSuggestDialog dialog;

    public MomoPopupClickListener(MomoSuggestDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        MomoSuggestDialog dialog = this.dialog;

        // Each branch dismisses first, which in MomoSuggestDialog also unregisters it from the
        // event bus, and then logs the choice. Codes 0 and 1 both log the value "map" and differ
        // only in which print callback runs; any other code is a plain cancel.
        switch (action) {
            case 0:
                dialog.dismiss();
                AnalyticsLogger.logEvent("POS_MOMO_STATIC_POPUP", "action", "map");
                dialog.onPaymentPrinted();
                break;

            case 1:
                dialog.dismiss();
                AnalyticsLogger.logEvent("POS_MOMO_STATIC_POPUP", "action", "map");
                dialog.onPaymentNotPrinted();
                break;

            default:
                dialog.dismiss();
                AnalyticsLogger.logEvent("POS_MOMO_STATIC_POPUP", "action", "cancel");
                break;
        }
    }
}
