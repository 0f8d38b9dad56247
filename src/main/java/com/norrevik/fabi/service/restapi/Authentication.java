/*
 * Accepts a request only when it carries a non-empty device code header and a store UID header
 * equal to the store UID in the current POS config. The device code is checked only for presence,
 * not for its value.
 */
package com.norrevik.fabi.service.restapi;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.RetrofitClients;

import ru.skornei.restserver.server.authentication.BaseAuthentication;
import ru.skornei.restserver.server.protocol.RequestInfo;

public class Authentication implements BaseAuthentication {

    @Override
    public final boolean authentication(RequestInfo request) {

        String token = (String) request.getHeaders().get(RetrofitClients.storeUidKey);

        String deviceCode = (String) request.getHeaders().get(RetrofitClients.deviceCodeKey);

        if (TextUtils.isEmpty(token)) {
            return false;
        }
        if (TextUtils.isEmpty(deviceCode)) {
            return false;
        }

        // A missing header counts as empty and was already rejected above, so token is non-null
        // here and equals cannot throw.
        if (!token.equals(App.getInstance().getPosConfig().getStoreUid())) {
            return false;
        }

        return true;
    }

}
