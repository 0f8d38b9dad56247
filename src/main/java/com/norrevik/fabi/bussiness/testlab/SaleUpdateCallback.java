/*
 * Handles the UPDATE_SALE_IN_TABLE reply. On OK it posts arg1 1 to LocalSaleSync's handler, which
 * starts the next bill request after a random delay. A reset reply is ignored. Any other reply
 * shows the local server error toast.
 */
package com.norrevik.fabi.bussiness.testlab;

import android.os.Message;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import com.norrevik.fabi.util.ToastUtil;

public class SaleUpdateCallback implements LocalResponseCallback {
    final LocalSaleSync owner;

    public SaleUpdateCallback(LocalSaleSync owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(SocketMessage socketMessage) {
        // This is the path that repeats the fetch, modify and update cycle.
        if (socketMessage.isOk()) {
            LocalSaleSync.getRetryCount(owner);
            Message m = new Message();
            m.arg1 = 1;
            LocalSaleSync.getHandler(owner).sendMessage(m);
            return;
        }
        if (socketMessage.isReset()) {
            return;
        }
        ToastUtil.showToastResId(R.string.error_local_server_pos);
    }

    @Override
    public void onError(ApiException error) {
    }
}
