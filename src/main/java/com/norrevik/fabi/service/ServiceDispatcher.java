/*
 * Routes API success and error callbacks to FabiService or FabiParentService handlers by a mode
 * fixed at construction.
 */
package com.norrevik.fabi.service;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.DmRevisionOtherResponse;

public final class ServiceDispatcher implements ErrorListener, SuccessListener {

    public final FabiService service;
    public final int mode;

    public ServiceDispatcher(FabiService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public void onError(ApiException error) {
        // Mode 0 only clears pinRequested; 3 and 4 go to revision and status-report handlers; any
        // other mode, 1 and 2 included, is handled as a device-registration error.
        switch (mode) {
            case 0:
                service.pinRequested = false;
                return;
            case 3:
                FabiParentService.onRevisionError(service, error);
                return;
            case 4:
                FabiService.onStatusReportError(service, error);
                return;
            default:
                FabiService.onRegisterDeviceError(service, error);
                return;
        }
    }

    @Override
    public void onResponse(Object response) {
        // Only mode 1 resets the shared retryCount; other modes cast the response to
        // DmRevisionOtherResponse.
        switch (mode) {
            case 1:
                service.retryCount = 0;
                return;
            default:
                FabiParentService.onRevisionLoaded(service, (DmRevisionOtherResponse) response);
                return;
        }
    }
}
