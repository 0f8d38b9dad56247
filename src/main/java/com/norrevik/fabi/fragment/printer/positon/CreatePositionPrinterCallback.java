/*
 * Handles the result of saving a printer position; one instance can serve as both the success and
 * the error listener for the create dialog's request.
 */
package com.norrevik.fabi.fragment.printer.positon;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.PrinterPositionResponse;

public final class CreatePositionPrinterCallback implements PositionPrinterListener, SuccessListener, ErrorListener {
    public final CreatePositionPrinterManageFragment fragment;

    public CreatePositionPrinterCallback(CreatePositionPrinterManageFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onError(ApiException error) {
        // Progress is dismissed before the error toast so the spinner does not stay up after a
        // failed save.
        this.fragment.dismissProgress();
        PosHelper.toastWithError(error, new StringBuilder(""));
    }



    @Override
    public void onResponse(Object response) {
        // The response must be a PrinterPositionResponse; any other type throws ClassCastException.
        PrinterPositionResponse res = (PrinterPositionResponse) response;
        // The typed response goes to the fragment's static onSaveSuccess along with the fragment
        // this callback was built for.
        CreatePositionPrinterManageFragment.onSaveSuccess(this.fragment,
                res);
    }
}
