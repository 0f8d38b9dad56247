/*
 * Lowers an item's per-day quantity from a POST that carries the item_id and quantity query
 * parameters. The quantity is parsed as a double, negated and passed to
 * QuantityItemBussiness.addFromSale on a throwaway sale line. An item holding the unlimited marker
 * is reset before that step. The sync service is then started with action 36.
 */
package com.norrevik.fabi.service.restapi.controller.kds;

import android.content.Intent;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.QuantityItemBussiness;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.restapi.controller.BaseController;

import app.net.response.StringResponse;

import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/kds-item-quantity-perday-change")
public class KdsQuantityPerdayChangeController extends BaseController {

    private static final String TAG = KdsDineController.class.getSimpleName();


    @RequiresAuthentication
    @POST
    @Produces("application/json")
    public StringResponse updateQuantity(RequestInfo requestInfo, ResponseInfo responseInfo) {


        StringResponse stringResponse = new StringResponse();

        List<String> value = requestInfo.getParameters().get("item_id");
        if (value == null || value.isEmpty()) {
            stringResponse.setError(setErrorLocalserver(responseInfo, "item_id not found"));
            return stringResponse;
        }

        String itemId = value.get(0);

        List<String> qty = requestInfo.getParameters().get("quantity");
        if (qty == null || qty.isEmpty()) {
            stringResponse.setError(setErrorLocalserver(responseInfo, "quantity not found"));
            return stringResponse;
        }

        String quantity = qty.get(0);
        // Double.parseDouble throws NumberFormatException for text that is not a number, and
        // nothing here catches it.
        double quant = Double.parseDouble(quantity);


        QuantityItemBussiness quantityItemBussiness = QuantityItemBussiness.getInstance();

        // this value marks an item with unlimited quantity
        if (quantityItemBussiness.getQuantity(itemId) == 2.000012E06) {
            quantityItemBussiness.resetQuantity(itemId);
        }

        // The sale line exists only to carry the change. For example, a quantity of 3 is set as -3
        // on it before addFromSale.
        SaleDetail saleDetail = SaleDetail2.newInstance();
        saleDetail.setItemId(itemId);
        saleDetail.setQuantity(-1 * quant);
        quantityItemBussiness.addFromSale(saleDetail);

        int action = SynService.ACTION_NONE;
        Intent intentSyn = new Intent(App.getInstance(), SynService.class);
        intentSyn.putExtra("ACTION_SERVICE_SYN", 36);
        SynService.startServiceSafely(App.getInstance(), intentSyn);

        stringResponse.setData("1");

        return stringResponse;
    }

}
