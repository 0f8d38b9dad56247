/*
 * Acts as both success and error listener for deposit API calls, with the mode fixed at
 * construction choosing the outcome. On success, mode 0 reports success and starts a deposit sync,
 * mode 1 hands the deposit data to the fragment, and other modes pass a SybeRelListResponse to
 * handleCashCache. On error, only mode 2 shows the message.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.CustomerDebtMarker;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.SybeRelListResponse;
import app.net.response.DepositResponse;

public final class CreateDepositResponseHandler implements
        SuccessListener,
        ErrorListener,
        CreateDepositCallback,
        CustomerDebtMarker {
    public final int mode;
    public final CreateDepositManagementFragment fragment;

    public CreateDepositResponseHandler(CreateDepositManagementFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException apiError) {
        // Errors in every mode except 2 are dropped with no feedback.
        switch (mode) {
            case 2:
                ToastUtil.showToastText(apiError.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Object response) {
        switch (mode) {
            case 0:
                ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
                // The sync path depends on the device: the main device starts a log sync itself,
                // and any other device asks the local server to sync with a SYN_SALE_DEPOSIT
                // command.
                if (KeyboardUtils.isMainDevice()) {
                    SynService.startLogSync("1", "deposit order");
                } else {
                    SocketMessage message = PosHelper.commandMessage("SYN_SALE_DEPOSIT");
                    App.getInstance().getLocalServerApi().send(message, new CreateDepositLocalServerListener(fragment));
                }
                break;
            case 1:
                // In this mode the response must be a DepositResponse, or the cast throws
                // ClassCastException.
                fragment.setDeposit(((DepositResponse) response).getData());
                break;
            default:
                CreateDepositManagementFragment.handleCashCache(fragment, (SybeRelListResponse) response);
                break;
        }
    }
}
