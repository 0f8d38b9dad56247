/*
 * Exposes the order-control list kept in SaleOrderControlDao. GET returns the result of findAll,
 * and POST applies an action to one tran id. The done action deletes the entry. The wait_pickup
 * action sets the order state to 2, saves the sale and starts sync, and any exception along the
 * way is printed while the request still succeeds. Both POST values come from query parameters
 * through firstParam.
 */
package com.norrevik.fabi.service.restapi.controller.kds;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleOrderControlDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.restapi.controller.BaseController;

import app.net.response.PagedSaleResponse;
import app.net.response.StringResponse;

import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/kds-order-control")
public class KdsOrderControlController extends BaseController {

    private static final String TAG = KdsOrderControlController.class.getSimpleName();

    public static final String ACTION_DONE = "done";
    public static final String ACTION_WAIT_PICKUP = "wait_pickup";

    @RequiresAuthentication
    @GET
    @Produces("application/json")
    public PagedSaleResponse getSale(ResponseInfo responseInfo, RequestInfo requestInfo) {

        long startTimeStamp = System.currentTimeMillis();

        PagedSaleResponse response = new PagedSaleResponse();

        SaleOrderControlDao sods = SaleOrderControlDao.getInstance(App.getInstance());
        response.setData(sods.findAll());

        long endTimeStamp = System.currentTimeMillis();

        return response;
    }


    @RequiresAuthentication
    @POST
    @Produces("application/json")
    public StringResponse actionOrderControl(RequestInfo requestInfo, ResponseInfo responseInfo) {
        StringResponse response = new StringResponse();
        // Both values come from the query string, not a body, and are empty strings when absent.
        String paraTranId = firstParam(requestInfo, "tran_id");
        String action = firstParam(requestInfo, "action");


        // The tran id is checked before the action, so a request missing both reports tran_id.
        if (TextUtils.isEmpty(paraTranId)) {
            response.setError(setErrorLocalserver(responseInfo, "tran_id not found"));
            return response;
        }


        SaleOrderControlDao dao = SaleOrderControlDao.getInstance(App.getInstance());

        if (ACTION_DONE.equals(action)) {
            // The delete's outcome is not checked, so an unknown tran id is still answered with
            // "1".
            dao.deleteByTranId(paraTranId);

        } else if (ACTION_WAIT_PICKUP.equals(action)) {
            try {
                Sale sale = dao.findByTranId(paraTranId);
                // A tran id with no stored sale is skipped and still answered with "1".
                if (sale != null) {
                    sale.setSttOrder(2);
                    dao.update(sale);

                    SynService.startSync11();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other action, including an absent one (an empty string), is rejected, and the
            // value is echoed in the message.
            response.setError(setErrorLocalserver(responseInfo, "action not valid: " + action));
            return response;
        }

        response.setData("1");
        return response;
    }

    /**
     * Returns the first value of a query parameter, or "" when the key is absent or has no values,
     * so callers can test the result with TextUtils.isEmpty.
     */
    private String firstParam(RequestInfo requestInfo, String key) {
        List<String> value = requestInfo.getParameters().get(key);
        if (value == null || value.isEmpty()) {
            return "";
        }
        return value.get(0);
    }
}
