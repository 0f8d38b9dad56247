package com.norrevik.fabi.fragment.shiftsale;

import com.norrevik.fabi.service.FabiService;

import app.net.response.DmItemResponse;

/**
 * Work queued off the UI thread: the sale load of a ShiftNewFragment shift (shift id and request
 * id), or the sequenced handling of a FabiService status report (ticket and response).
 */
public final class ShiftDeferredTask implements Runnable {
    public final Object owner;
    public final Object data;
    public final long id;

    public ShiftDeferredTask(ShiftNewFragment fragment, String shiftId, long actionId) {
        this.owner = fragment;
        this.data = shiftId;
        this.id = actionId;
    }

    public ShiftDeferredTask(FabiService service, long ticket, DmItemResponse response) {
        this.owner = service;
        this.data = response;
        this.id = ticket;
    }

    @Override
    public void run() {
        if (owner instanceof ShiftNewFragment) {
            ShiftNewFragment.loadCashPayments((ShiftNewFragment) owner, (String) data, id);
        } else {
            FabiService.onStatusReportSequenced((FabiService) owner, id, (DmItemResponse) data);
        }
    }
}
