/*
 * Exposes a PDA's EDC card payment session on one path. POST starts it through
 * PdaEdcFacade.closeCheck, GET reads it through queryStatus, and DELETE passes it to
 * PdaEdcFacade.pay. POST requires the header device code to match the payload's client device code
 * and answers with errors. GET and DELETE take the transaction id and session order from query
 * parameters, forward the header device code to the facade, and fall back to a NONE session when
 * the id is missing or any Throwable occurs.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.edc.PdaEdcFacade;
import com.norrevik.fabi.model.pdanet.EdcSession;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.pdanet.PdanetController;
import com.norrevik.fabi.service.pdanet.PdaNetOrderProcessor;

import app.net.response.PdaEdcStateResponse;

import java.lang.reflect.Field;
import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.DELETE;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/edc-payment")
public class EdcPaymentController extends BaseController {
    private static final String TAG = "EdcPaymentController";

    /**
     * Wraps a session as the data of a fresh response with no error.
     */
    private static PdaEdcStateResponse answer(EdcSession s) {
        PdaEdcStateResponse r = new PdaEdcStateResponse();
        r.setData(s);
        return r;
    }

    /**
     * Query parameter names read by tranIdOf and sessionOrderOf.
     */
    private static final String PARAM_TRAN_ID = "tran_id";
    private static final String NET_TEST_CHECK = "check";
    private static final String NET_TEST_CANCEL = "cancel";
    private static final String PARAM_SESSION_ORDER = "session_order";

    // Test đường internet PDA→POS. Gửi x-pda-edc-net: 1
    private static final String HEADER_NET_TEST = "x-pda-edc-net";

    /**
     * Test đường internet PDA→POS: luôn trả lỗi báo cổng thanh toán giả chưa bật.
     */
    private PdaEdcStateResponse queueNetTest(ResponseInfo responseInfo, PdaSaleData order, String command) {
        PdaEdcStateResponse re = new PdaEdcStateResponse();
        re.setError(setErrorLocalserver(responseInfo, "Lối thử đường internet chỉ chạy khi cổng thanh toán giả đang bật (adb shell setprop debug.fabi.pda_edc_fake <kịch bản>)."));
        return re;
    }

    /**
     * Placeholder session with state NONE and empty strings, returned when no transaction id is
     * given or a call fails.
     */
    private static EdcSession noSession() {
        return EdcSession.create("NONE", "", "");
    }

    /**
     * Starts the payment check for the posted sale. A missing param and a device mismatch both
     * answer with the sale-not-exists message, so the PDA cannot tell them apart. An expired
     * session from closeCheck is answered through setRevisonOld, and any Throwable with the local
     * server error text.
     */
    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public PdaEdcStateResponse start(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData sale) {
        PdaEdcStateResponse response = new PdaEdcStateResponse();
        try {
        if (sale == null || android.text.TextUtils.isEmpty(sale.getParam())) {
            response.setError(setErrorLocalserver(responseInfo, App.getInstance().getStringRes(R.string.pda_mess_sale_not_exits)));
            return response;
        }
        String declared = requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        // The header code must equal the device code inside the payload's user client; a null user
        // client fails the check as well.
        if (android.text.TextUtils.isEmpty(declared)
                || sale.getUserClient() == null
                || !declared.equals(sale.getUserClient().getDeviceCode())) {
            response.setError(setErrorLocalserver(responseInfo, App.getInstance().getStringRes(R.string.pda_mess_sale_not_exits)));
            return response;
        }
        EdcSession es = PdaEdcFacade.closeCheck(sale);
        if (es.isExpired()) {
            response.setError(setRevisonOld(responseInfo));
            return response;
        }
        response.setData(es);
        return response;
        } catch (Throwable t) {
            t.toString();
            response.setError(setErrorLocalserver(responseInfo, App.getInstance().getStringRes(R.string.error_local_server_pos)));
            return response;
        }
    }

    /**
     * Status poll: without a tran_id query parameter it returns the NONE session; otherwise it
     * returns the facade's state for the transaction, the calling device and the optional session
     * order.
     */
    @Produces("application/json")
    @RequiresAuthentication
    @GET
    public PdaEdcStateResponse status(RequestInfo requestInfo, ResponseInfo responseInfo) {
        try {
        String tranId = tranIdOf(requestInfo);
        if (android.text.TextUtils.isEmpty(tranId))
            return answer(noSession());
        String deviceCode = requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        return answer(PdaEdcFacade.queryStatus(tranId, deviceCode, sessionOrderOf(requestInfo)));
        } catch (Throwable t) {
            t.toString();
        }
        return answer(noSession());
    }

    private static String netTestCommand(RequestInfo requestInfo) {
        String header = requestInfo.getHeaders().get(HEADER_NET_TEST);
        if ("1".equals(header)) return "PAYMENT_EDC";
        if (NET_TEST_CANCEL.equals(header)) return "PAYMENT_EDC_CANCEL";
        if (NET_TEST_CHECK.equals(header)) return "PAYMENT_EDC_CHECK";
        return null;
    }

    /** Lấy queue xử lý đơn của PdanetController qua reflection. */
    private static PdaNetOrderProcessor netQueue() {
        try {
            PdanetController printer = LocalServerManager.getInstance().getPrinterConnection();
            if (printer == null) return null;
            Field f = PdanetController.class.getDeclaredField("syncClient");
            f.setAccessible(true);
            return (PdaNetOrderProcessor) f.get(printer);
        } catch (Throwable t) {
            t.toString();
            return null;
        }
    }

    /** Đẩy đơn test vào queue của processor. */
    private static void queueNetTestSale(PdaNetOrderProcessor queue, PdaSaleData sale) {
        try {
            queue.addToQueue(sale);
            queue.scheduleProcess(50);
        } catch (RuntimeException re) {
            re.toString();
        }
    }

    /**
     * The DELETE verb on this path hands the transaction, device code and session order to
     * PdaEdcFacade.pay and returns the session it gives back. A failure never reaches the PDA as
     * an error, only as the NONE session.
     */
    @Produces("application/json")
    @RequiresAuthentication
    @DELETE
    public PdaEdcStateResponse cancel(RequestInfo requestInfo, ResponseInfo responseInfo) {
        try {
        String tranId = tranIdOf(requestInfo);
        if (android.text.TextUtils.isEmpty(tranId))
            return answer(noSession());
        String deviceCode = requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        return answer(PdaEdcFacade.pay(tranId, deviceCode, sessionOrderOf(requestInfo)));
        } catch (Throwable t) {
            t.toString();
        }
        return answer(noSession());
    }

    /**
     * Takes the first tran_id value; a missing or empty list gives null, which both callers treat
     * as no session.
     */
    private static String tranIdOf(RequestInfo requestInfo) {
        List<String> tranIds = requestInfo.getParameters().get(PARAM_TRAN_ID);
        return (tranIds == null || tranIds.isEmpty()) ? null : tranIds.get(0);
    }

    /**
     * Same rule for session_order; a null result is passed on to the facade unchanged.
     */
    private static String sessionOrderOf(RequestInfo requestInfo) {
        List<String> orders = requestInfo.getParameters().get(PARAM_SESSION_ORDER);
        return (orders == null || orders.isEmpty()) ? null : orders.get(0);
    }
}
