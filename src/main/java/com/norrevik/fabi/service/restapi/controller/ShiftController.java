/*
 * Gives PDA clients shift access. The GET returns the current shift, or the latest one, from the
 * app's shift manager, and fails with the not-open-shift message when there is no manager. The
 * POST starts a deposit sync and answers "1", or a "syn deposit error" when starting it throws.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.service.SynService;

import app.net.response.ShiftResponse;
import app.net.response.StringResponse;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController(value = "/v1/pda-order/shift")
public class ShiftController  extends BaseController {
    private static final String TAG = "ShiftController";

    @Produces("application/json")
    @RequiresAuthentication
    @GET
    public ShiftResponse getShift(ResponseInfo responseInfo, RequestInfo requestInfo) {
        ShiftResponse response = new ShiftResponse();
        ShiftManager shiftManager = App.getInstance().getShiftManager();
        if(shiftManager != null) {
            // getShiftOrLatest is used, so a closed shift can still be returned while the manager
            // exists.
            response.setData(shiftManager.getShiftOrLatest());
        }else {
            response.setError(setErrorLocalserver(responseInfo, App.getInstance().getStringRes(R.string.mess_pos_not_open_shift)));
        }
        return response;
    }

    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public StringResponse synDeposit(RequestInfo requestInfo, ResponseInfo responseInfo) {
        StringResponse response = new StringResponse();
        try {
            // Only an exception thrown while starting the sync becomes an error; "1" means the
            // sync was started, not that it finished.
            SynService.startSync27();
            response.setData("1");
        } catch (Exception e) {
            e.getMessage();
            response.setError(setErrorLocalserver(responseInfo, "syn deposit error"));
        }
        return response;
    }
}
