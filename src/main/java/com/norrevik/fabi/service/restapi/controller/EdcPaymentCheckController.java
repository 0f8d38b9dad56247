/*
 * The POST handler always answers with a PdaEdcStateResponse carrying a session and never sets an
 * error. A missing payload or param, a device-code mismatch, and any Throwable each fall back to
 * an unchecked NONE session. Only a matching device reaches PdaEdcFacade.resolveResult.
 */
package com.norrevik.fabi.service.restapi.controller;

import app.net.response.PdaEdcStateResponse;

import com.norrevik.fabi.bussiness.payment.edc.PdaEdcFacade;
import com.norrevik.fabi.model.pdanet.EdcSession;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.restful.RetrofitClients;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

/**
 * Tra cứu kết quả thu tiền EDC cho PDA. Chỉ trả kết quả thật khi header mã thiết bị khớp
 * deviceCode trong user_client của payload PdaSaleData; còn lại trả phiên NONE chưa kiểm tra.
 */
@RestController("/v1/pda-order/edc-payment-check")
public class EdcPaymentCheckController extends BaseController {
    private static final String TAG = "EdcPaymentCheck";

    private static PdaEdcStateResponse answer(EdcSession s) {
        PdaEdcStateResponse r = new PdaEdcStateResponse();
        r.setData(s);
        return r;
    }

    /**
     * Builds the fallback session: state NONE with empty strings, echoing the transaction id and,
     * when given, the session order, with checked set to 0.
     */
    private static EdcSession unchecked(String tranId, String sessionOrder) {
        EdcSession s = EdcSession.create("NONE", "", "");
        s.setTranId(tranId);
        if (!android.text.TextUtils.isEmpty(sessionOrder)) s.setSessionOrder(sessionOrder);
        s.setChecked(0);
        return s;
    }

    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public PdaEdcStateResponse check(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData sale) {
        try {
            // Param holds the transaction id; without it there is nothing to echo back, so both
            // fields stay null.
            if (sale == null || android.text.TextUtils.isEmpty(sale.getParam()))
                return answer(unchecked(null, null));
            String declared = requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
            // A null user client or an empty header also counts as a mismatch; the reply still
            // echoes the transaction id and session order.
            if (android.text.TextUtils.isEmpty(declared)
                    || sale.getUserClient() == null
                    || !declared.equals(sale.getUserClient().getDeviceCode()))
                return answer(unchecked(sale.getParam(), sale.getSessionOrder()));
            return answer(PdaEdcFacade.resolveResult(sale));
        } catch (Throwable t) {
            t.toString();
        }
        return answer(unchecked(null, null));
    }
}
