/*
 * Handles the REQUEST_ALL_BILL_OTS reply. On OK it parses data as a list of Sale and requests the
 * full sale at index retryCount. On a null or non-OK reply it posts arg1 1 to LocalSaleSync's
 * handler, which requests the bill list again after a random delay of 0 to 4.9 seconds.
 */
package com.norrevik.fabi.bussiness.testlab;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;

import java.util.ArrayList;

public class SaleListCallback implements LocalResponseCallback {
    final LocalSaleSync owner;

    public SaleListCallback(LocalSaleSync owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(SocketMessage socketMessage) {
        if (socketMessage != null && socketMessage.isOk()) {
            try {

                Gson gson = App.getInstance().getGson();
                // The TypeToken keeps the generic element type, so Gson builds Sale objects.
                Object arrayList1 = gson.fromJson(socketMessage.getData().toString(), new TypeToken<ArrayList<Sale>>() {
                }.getType());

                ArrayList sales = (ArrayList) arrayList1;

                LocalSaleSync sync = this.owner;
                // An empty list, or one no longer than retryCount, makes get throw. The exception
                // is caught and printed, and no further request is sent from here.
                sync.requestSale((Sale) sales.get(LocalSaleSync.getRetryCount(sync)));
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            Message m = new Message();
            m.arg1 = 1;
            LocalSaleSync.getHandler(owner).sendMessage(m);

        }
    }

    @Override
    public void onError(ApiException error) {

    }
}
