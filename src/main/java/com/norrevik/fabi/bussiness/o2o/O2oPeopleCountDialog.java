/*
 * Single-number guest-count dialog for an O2O order. A submitted count is written to the order's
 * extra data, saved through the data source and pushed into the sale cache, then the dialog
 * closes, logs an analytics event and runs the optional callback. Back closes without saving but
 * still runs the callback.
 */
package com.norrevik.fabi.bussiness.o2o;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.fragment.dialog.CountPeopleDialog;
import com.norrevik.fabi.model.sale.Sale;

public class O2oPeopleCountDialog extends CountPeopleDialog {

    final Sale order;
    final SaleDataSource repository;
    final Runnable onDone;

    public O2oPeopleCountDialog(Context context, Sale order, SaleDataSource repository, Runnable onDone) {
        super(context);
        this.order = order;
        this.repository = repository;
        this.onDone = onDone;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.mess_people_in_table);
    }

    @Override
    public final void onCountSubmitted(int count) {
        // Requires the order's extra data to be non-null, since the count is set on it directly.
        order.getExtraData().setPeopleCount(count);
        repository.updateExtraData(order);
        OrderSync.refreshSaleCache(order);
        dismiss();
        AnalyticsLogger.logSimpleEvent("POS_PRESS_PEO_COUNT");
        if (onDone != null) {
            onDone.run();
        }
    }

    @Override
    public final void onBackClicked() {
        dismiss();
        if (onDone != null) {
            onDone.run();
        }
    }
}
