package com.norrevik.fabi.bussiness.shift;

import app.net.response.DmSaleResponse;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

/**
 * Both outcomes reach onSaleFetched with the original sale. The second argument is null on error or
 * when the response is null, so onSaleFetched must accept null.
 */
public final class ShiftSaleCallback
implements SuccessListener,
ErrorListener {
    public final ShiftResyncCloud owner;
    public final Sale sale;

    public ShiftSaleCallback(ShiftResyncCloud shiftResyncCloud, Sale sale) {
        this.owner = shiftResyncCloud;
        this.sale = sale;
    }

    @Override
    public void onError(ApiException apiException) {
        this.owner.onSaleFetched(sale, null);
    }

    @Override
    public void onResponse(Object object) {
        DmSaleResponse dmSaleResponse = (DmSaleResponse) object;
        Sale result = dmSaleResponse == null ? null : dmSaleResponse.getData();
        this.owner.onSaleFetched(this.sale, result);
    }
}
