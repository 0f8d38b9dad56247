/*
 * Guest-count dialog for an O2O order, with age-group and gender breakdowns shown according to the
 * two flags. On confirm it copies the counts into the order's SaleData, saves through the data
 * source, refreshes the sale cache, dismisses, logs an analytics event and runs the optional
 * callback. Reset only dismisses and runs the callback.
 */
package com.norrevik.fabi.bussiness.o2o;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.fragment.dialog.PeopleCountDetailDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;

public class O2oGuestCountDialog extends PeopleCountDetailDialog {

    final Sale order;
    final SaleDataSource repository;
    final SaleData guestCounts;
    final Runnable onDone;

    public O2oGuestCountDialog(Context context, boolean showAgeGroup, boolean showGender, SaleData guestCounts, SaleDataSource repository, Sale order, Runnable onDone) {
        super(context, showAgeGroup, showGender);
        this.guestCounts = guestCounts;
        this.repository = repository;
        this.order = order;
        this.onDone = onDone;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.mess_people_in_table);
    }

    @Override
    public final void onConfirmCounts(int totalCount, int adults, int child, int male, int female) {
        guestCounts.setAdultCount(adults);
        guestCounts.setChildCount(child);
        // recountPeople runs after adults and children are set and before the explicit total, so
        // the totalCount passed in overwrites whatever it computed.
        guestCounts.recountPeople();
        guestCounts.setMaleCount(male);
        guestCounts.setFemaleCount(female);
        guestCounts.setPeopleCount(totalCount);
        repository.updateExtraData(order);
        OrderSync.refreshSaleCache(order);
        dismiss();
        AnalyticsLogger.logSimpleEvent("POS_PRESS_PEO_COUNT");
        // onDone is optional; null means the caller wants no follow-up.
        if (onDone != null) {
            onDone.run();
        }
    }

    @Override
    public final void onReset() {
        dismiss();
        if (onDone != null) {
            onDone.run();
        }
    }
}
