/*
 * Callback for the command sent to the local server after a deposit succeeds on a non-main device;
 * both methods have empty bodies, so neither a reply nor an ApiException leads to further action.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;

public class CreateDepositLocalServerListener implements LocalResponseCallback {

    final CreateDepositManagementFragment fragment;

    public CreateDepositLocalServerListener(CreateDepositManagementFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onResponse(SocketMessage response) {
    }

    @Override
    public final void onError(ApiException error) {
    }
}
