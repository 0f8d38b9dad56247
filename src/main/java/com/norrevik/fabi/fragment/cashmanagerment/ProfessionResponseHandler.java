/*
 * Adapts network callbacks to SelectProfessionFragment. A successful response is handed to
 * onProfessionsLoaded as a SybeRelListResponse, and any error is reported by showing the
 * profession list with null.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import professionholder.ProfessionClickListener;
import app.net.response.SybeRelListResponse;

public final class ProfessionResponseHandler implements ProfessionClickListener, SuccessListener, ErrorListener {

    public final SelectProfessionFragment fragment;

    public ProfessionResponseHandler(SelectProfessionFragment selectProfessionFragment) {
        this.fragment = selectProfessionFragment;
    }

    @Override
    public void onError(ApiException apiError) {
        // A failure reaches the fragment as a null list rather than an error object, so
        // showProfessions has to cope with null.
        fragment.showProfessions(null);
    }

    @Override
    public void onResponse(Object responseObject) {
        // The response is cast unchecked. Anything other than a SybeRelListResponse throws
        // ClassCastException here.
        SelectProfessionFragment.onProfessionsLoaded(fragment, (SybeRelListResponse) responseObject);
    }
}
