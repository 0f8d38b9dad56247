package com.norrevik.fabi.fragment.report;

import android.util.Log;

import com.norrevik.fabi.fragment.dialog.ListCallback;
import com.norrevik.fabi.holder.deposit.DepositGroupListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;

/**
 * The callback for requests and lists whose result needs no handling: background sync requests,
 * sign-out and tracking calls, and lists shown only for reading. Errors are logged with the kind
 * number that names the call site.
 */
public final class ShiftNewCallback implements SuccessListener, ErrorListener, ListCallback, DepositGroupListener {

    private static final String TAG = "ShiftNewCallback";

    public final int kind;

    public ShiftNewCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
    }

    @Override
    public void onError(ApiException error) {
        Log.w(TAG, "request " + kind + " failed: " + error.getMessage());
    }

    @Override
    public void onListLoaded(ArrayList arrayList) {
    }
}
