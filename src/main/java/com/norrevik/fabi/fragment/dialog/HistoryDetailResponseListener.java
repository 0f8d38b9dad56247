/*
 * Delivers network results to the history detail fragment, and the action code from construction
 * says which request they belong to. Action 0 expects a customer invoice response and binds its
 * VatInvoice data. Any other action expects a sale detail response and binds its Sale.
 */
package com.norrevik.fabi.fragment.dialog;

import java.util.Objects;

import app.net.response.CgDataResponse;
import app.net.response.DmSaleResponse;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import invoice.VatInvoice;

public final class HistoryDetailResponseListener implements SuccessListener, ErrorListener {
    public final int action;
    public final DialogHistoryDetailNoActionFragment fragment;

    public HistoryDetailResponseListener(DialogHistoryDetailNoActionFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException e) {
        // On error, action 1 leaves the fragment unchanged, while any other code binds a null
        // sale, so the fragment's bindSale has to accept null.
        switch (this.action) {
            case 1:
                this.fragment.getClass();
                break;
            default:
                this.fragment.bindSale(null);
                break;
        }
    }

    @Override
    public void onResponse(Object response) {
        switch (this.action) {
            case 0:
                VatInvoice customer = ((CgDataResponse) response).getData();
                this.fragment.bindCustomer(customer);
                break;
            default:
                // Sale detail response
                DmSaleResponse saleResponse = (DmSaleResponse) response;
                Objects.toString(saleResponse);

                Sale sale = saleResponse.getData();
                this.fragment.bindSale(sale);
                break;
        }
    }
}
