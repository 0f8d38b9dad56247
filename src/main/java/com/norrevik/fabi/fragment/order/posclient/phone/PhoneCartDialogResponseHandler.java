/*
 * Handles the result of a submit in the phone cart dialog, keyed by a text value. Both outcomes
 * lower the attempt counter for that key in DeliConfirmTracker and then report to onSubmitResult.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import app.net.response.StringDataResponse;
import com.norrevik.fabi.bussiness.delihub.DeliConfirmTracker;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class PhoneCartDialogResponseHandler implements SuccessListener<StringDataResponse>, ErrorListener {
    public final PhoneCartDialogFragment fragment;
    public final String text;

    public PhoneCartDialogResponseHandler(PhoneCartDialogFragment phoneCartDialogFragment, String str) {
        this.fragment = phoneCartDialogFragment;
        this.text = str;
    }

    @Override
    public void onError(final ApiException exception) {
        PhoneCartDialogFragment fragment = this.fragment;
        fragment.getClass();
        String text = this.text;
        // On error, the attempt is decremented before the error is recorded. The fragment then
        // receives null as the result, while a success passes the response itself.
        DeliConfirmTracker.decrementAttempt(text);
        DeliConfirmTracker.recordResponseError(text, exception);
        fragment.onSubmitResult((StringDataResponse) null);
    }

    @Override
    public void onResponse(StringDataResponse response) {
        PhoneCartDialogFragment fragment = this.fragment;
        fragment.getClass();
        DeliConfirmTracker.decrementAttempt(this.text);
        fragment.onSubmitResult(response);
    }
}
