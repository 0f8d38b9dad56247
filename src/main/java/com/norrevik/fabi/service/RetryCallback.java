/*
 * Handles one API call for a FabiService, with the payload typed by path: on error it is a list,
 * re-sent by a ServiceTask posted to the service handler; on success it is a PIN saved into the
 * POS data.
 */
package com.norrevik.fabi.service;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.io.Serializable;
import java.util.ArrayList;

public final class RetryCallback implements SuccessListener, ErrorListener {

    public final FabiService service;
    public final Serializable payload;

    public RetryCallback(FabiService service, Serializable payload) {
        this.service = service;
        this.payload = payload;
    }

    // Retries after a second, at most five times.
    @Override
    public void onError(ApiException error) {
        ArrayList list = (ArrayList) payload;
        // retryCount lives on the service, so all callbacks share it; errors 1 to 5 schedule a
        // retry and later ones do nothing.
        int count = service.retryCount + 1;
        service.retryCount = count;
        if (count > 5) {
            return;
        }
        service.handler.postDelayed(new ServiceTask(service, list, 8), 1000L);
    }

    @Override
    public void onResponse(Object response) {
        String pin = (String) payload;
        service.pinRequested = false;
        App.getInstance().getPrefs().remove("TIME_OUT_PIN");
        App.getInstance().getPosData().getExtraData().setPinCode(pin);
        StoreInfo storeInfo = App.getInstance().getPosData();
        storeInfo.saveToPrefs();
    }
}
