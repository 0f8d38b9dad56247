/*
 * One callback object serves several requests of a HistoryDetaillFragment, told apart by the type
 * given at construction. Saved sale items are always passed to changePayment, whatever the type.
 * On success, type 1 expects a DmSaleResponse and passes its Sale to setSale. Any other type
 * expects a CgDataResponse and passes its VatInvoice to setVatInvoice. On failure, type 2 clears
 * the sale, type 4 ignores the error, and every other type dismisses the progress indicator and
 * shows the error message as a toast.
 */
package com.norrevik.fabi.fragment.shiftsale;

import invoice.VatInvoice;
import app.net.response.CgDataResponse;
import app.net.response.DmSaleResponse;
import com.norrevik.fabi.fragment.order.base.SaleItemsCallback;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import java.util.Objects;

public final class HistoryDetailCallback implements SaleItemsCallback, SuccessListener, ErrorListener {
    public final int type;
    public final HistoryDetaillFragment detailFragment;

    public HistoryDetailCallback(HistoryDetaillFragment fragment, int type) {
        this.type = type;
        this.detailFragment = fragment;
    }

    @Override
    public void onItemsSaved(ArrayList saleItems, double paidValue, double changeValue) {
        HistoryDetaillFragment.changePayment(detailFragment, saleItems, paidValue, changeValue);
    }

    @Override
    public void onError(ApiException error) {
        switch (type) {
            case 2: {
                detailFragment.setSale(null);
                break;
            }
            case 4: {
                // Errors for type 4 are dropped silently, so nothing is dismissed or shown for
                // them.
                break;
            }
            default: {
                detailFragment.dismissProgress();
                ToastUtil.showToastText(error.getMessage());
                break;
            }
        }

    }

    @Override
    public void onResponse(Object response) {
        switch (type) {
            case 1: {
                // This cast assumes type 1 is only attached to a sale request; any other response
                // class throws ClassCastException here.
                DmSaleResponse saleResponse = (DmSaleResponse) response;
                Objects.toString(saleResponse);
                Sale sale = saleResponse.getData();
                detailFragment.setSale(sale);
                break;
            }
            default: {
                CgDataResponse vatResponse = (CgDataResponse) response;
                VatInvoice vatInvoice = vatResponse.getData();
                detailFragment.setVatInvoice(vatInvoice);
                break;
            }
        }
    }

}
