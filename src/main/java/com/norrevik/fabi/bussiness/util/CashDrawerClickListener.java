/*
 * Click handler for the cash drawer tab: it logs a POS_PRESS_CASH_DRAWER analytics event and then
 * asks SynService to open the drawer.
 */
package com.norrevik.fabi.bussiness.util;

import android.view.View;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.service.SynService;

public final class CashDrawerClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        AnalyticsLogger.logSimpleEvent("POS_PRESS_CASH_DRAWER");
        SynService.openDrawer();
    }
}
