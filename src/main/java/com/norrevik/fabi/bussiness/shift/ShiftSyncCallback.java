/*
 * Success callback for ShiftSyncManager's per-shift requests, switched on kind: 0 casts the
 * response to PagedSaleResponse and hands its data to onShiftSaleSynced, while any other kind
 * casts to CashInOutListResponse for onCashShiftSynced, both keyed by shiftId.
 */
package com.norrevik.fabi.bussiness.shift;

import app.net.response.CashInOutListResponse;
import app.net.response.PagedSaleResponse;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;

public final class ShiftSyncCallback
implements SuccessListener {
    public final int kind;
    public final ShiftSyncManager manager;
    public final String shiftId;

    public ShiftSyncCallback(ShiftSyncManager manager, String shiftId, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.shiftId = shiftId;
    }

    @Override
    public final void onResponse(Object object) {
        switch (this.kind) {
            case 0: {
                ArrayList list = ((PagedSaleResponse) object).getData();
                this.manager.onShiftSaleSynced(this.shiftId, list);
                return;
            }
            // syncCashShift passes kind 1, which lands here.
            default: {
                ArrayList list = ((CashInOutListResponse) object).getData();
                this.manager.onCashShiftSynced(this.shiftId, list);
                return;
            }
        }
    }
}
