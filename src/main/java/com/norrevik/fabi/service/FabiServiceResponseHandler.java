/*
 * Receives the outcome of the REST call that uploads one DataLog entry and reports it back to
 * FabiService, so the entry is marked synced or failed. The service, the log and the kind are
 * fixed at construction. onResponse casts the body to the response type its kind expects, and
 * onError passes the same log and exception on. The numbered cases of onResponse and onError never
 * overlap and together cover 0 to 25. Every onError branch, including the default, makes the same
 * onLogSyncError call, so kind changes only the success path.
 */
package com.norrevik.fabi.service;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.DataLog;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.SybeRelResponse;
import app.report2.Shift;
import app.net.response.DmChangeSaleLogResponse;
import app.net.response.DmSaleResponse;
import app.net.response.DmSaleTrackResponse;
import app.net.response.ItemStatusResponse;
import app.net.response.ShiftResponse;
import app.net.response.LockSaleResponse;
import app.net.response.PrintLogResponse;
import app.net.response.PromotionGResponse;
import app.net.response.SaleTrackResponse;
import app.net.response.PrintChangeResponse;

// Callback for syncing a data log; kind selects the expected response type
public final class FabiServiceResponseHandler implements SuccessListener, ErrorListener {
    /**
     * Selects the expected response class in onResponse. In onError it has no effect on the
     * outcome.
     */
    public final int kind;
    /**
     * Owns the sync bookkeeping. Every branch of both methods ends in one of its callbacks.
     */
    public final FabiService service;
    /**
     * The log entry whose upload this call answers. It is passed unchanged to onLogSynced,
     * onLogSyncError or onLogSyncedWithResult.
     */
    public final DataLog model;

    public FabiServiceResponseHandler(FabiService service, DataLog model, int kind) {
        this.kind = kind;
        this.service = service;
        this.model = model;
    }

    @Override
    public void onError(ApiException apiException) {
        FabiService service = this.service;
        DataLog model = this.model;
        // Whatever the kind, the entry goes to onLogSyncError with the exception, so a new error
        // kind needs its own case only if it must do something different.
        switch (this.kind) {
            case 3: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            case 5: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            case 7: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            case 9: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            case 11: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            case 12: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            case 13: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            case 15: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            case 16: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            case 18: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            case 21: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            case 23: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            case 25: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
            default: {
                int counter = FabiService.counter;
                service.onLogSyncError(model, apiException);
                return;
            }
        }
    }

    @Override
    public void onResponse(Object object) {
        FabiService service = this.service;
        DataLog model = this.model;
        // Each branch casts the body before reporting, so a body of the wrong class throws
        // ClassCastException and the entry never reaches onLogSynced. Most kinds ignore the body's
        // contents and only mark the entry synced.
        switch (this.kind) {
            case 0: {
                ShiftResponse response = (ShiftResponse) object;
                int counter = FabiService.counter;
                // The stored shift row is overwritten with the server's copy before the entry is
                // marked synced, so the row already holds the server fields when onLogSynced runs.
                service.shiftDao.update(response.getData());
                // The open shift held in memory, which each sale writes back to the row, takes the cloud id too.
                Shift current = App.getInstance().getShiftManager().getShift();
                // Only an open shift whose shiftId equals the returned shiftId receives the id.
                // With no open shift, or a different one, nothing in memory changes. For example,
                // if the open shift and the response share the same shiftId and the response id is
                // 57, then current.setId(57) runs.
                if (current != null && current.getShiftId().equals(response.getData().getShiftId())) current.setId(response.getData().getId());
                service.onLogSynced(model);
                return;
            }
            case 1: {
                PrintChangeResponse saleUpdateResponse = (PrintChangeResponse) object;
                int counter = FabiService.counter;
                service.onLogSynced(model);
                return;
            }
            case 2: {
                DmChangeSaleLogResponse dmChangeSaleLogResponse = (DmChangeSaleLogResponse) object;
                int counter = FabiService.counter;
                service.onLogSynced(model);
                return;
            }
            case 4: {
                ItemStatusResponse itemStatusResponse = (ItemStatusResponse) object;
                int counter = FabiService.counter;
                service.onLogSynced(model);
                return;
            }
            case 6: {
                LockSaleResponse lockSaleResponse = (LockSaleResponse) object;
                int counter = FabiService.counter;
                service.onLogSynced(model);
                return;
            }
            case 8: {
                DmSaleResponse dmSaleResponse = (DmSaleResponse) object;
                int counter = FabiService.counter;
                service.onLogSynced(model);
                return;
            }
            case 10: {
                DmSaleResponse dmSaleResponse = (DmSaleResponse) object;
                int counter = FabiService.counter;
                service.onLogSynced(model);
                return;
            }
            // The only success path that hands the body on. The static onLogSyncedWithResult gets
            // the service, the entry and the DmSaleResponse together, instead of a call to
            // onLogSynced.
            case 14:
                FabiService.onLogSyncedWithResult(service, model, (DmSaleResponse) object);
                return;
            case 17: {
                PrintLogResponse printLogResponse = (PrintLogResponse) object;
                int counter = FabiService.counter;
                service.onLogSynced(model);
                return;
            }
            case 19: {
                DmChangeSaleLogResponse dmChangeSaleLogResponse = (DmChangeSaleLogResponse) object;
                int counter = FabiService.counter;
                service.onLogSynced(model);
                return;
            }
            case 20: {
                PromotionGResponse promotionUpdateResponse = (PromotionGResponse) object;
                int counter = FabiService.counter;
                service.onLogSynced(model);
                return;
            }
            case 22: {
                SybeRelResponse sybeRelResponse = (SybeRelResponse) object;
                int counter = FabiService.counter;
                service.onLogSynced(model);
                return;
            }
            case 24: {
                SaleTrackResponse saleTrackResponse = (SaleTrackResponse) object;
                int counter = FabiService.counter;
                service.onLogSynced(model);
                return;
            }
            // Any kind without a case here, including the kinds handled explicitly in onError,
            // expects a DmSaleTrackResponse.
            default: {
                DmSaleTrackResponse dmSaleTrackResponse = (DmSaleTrackResponse) object;
                int counter = FabiService.counter;
                service.onLogSynced(model);
                return;
            }
        }
    }
}
