/*
 * Receives the two sale lookups of the bill detail screen. Both modes read a DmSaleResponse and
 * pass its Sale to the fragment: mode 0 shows it as the current bill and any other mode as the
 * original bill. On error, in either mode, only the progress indicator is dismissed, so the screen
 * keeps what it already showed.
 */
package com.norrevik.fabi.fragment.report;

import app.net.response.DmSaleResponse;

import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.Objects;

public final class DetailBillEditDeleteCallback
        implements SuccessListener, ErrorListener {

    public final DetailBillEditDeleteFragment fragment;
    public final int mode;

    public DetailBillEditDeleteCallback(DetailBillEditDeleteFragment fragment, int m) {
        this.mode = m;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException e) {
        switch (mode) {
            case 1:
                e.getMessage();
                fragment.dismissProgress();
                break;
            default:
                e.getMessage();
                fragment.dismissProgress();
                break;
        }
    }

    @Override
    public void onResponse(Object res) {
        // Only mode 0 takes the current-bill path. Mode 1, 2 or any other value takes the
        // original-bill path, so the caller must build the callback with 0 for the bill being
        // viewed.
        switch (mode) {
            case 0:
                DmSaleResponse r = (DmSaleResponse) res;
                Objects.toString(r);
                Sale result = r.getData();
                fragment.showBill(result);
                break;
            default:
                DmSaleResponse r2 = (DmSaleResponse) res;
                Objects.toString(r2);
                Sale one = r2.getData();
                fragment.showOriginBill(one);
                break;
        }
    }
}
