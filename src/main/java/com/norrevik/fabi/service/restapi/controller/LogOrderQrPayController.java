/*
 * Handles a PDA's GET asking the POS to sync the QR payment of an order. It needs the query
 * parameters tranid and payment_id and takes the first value of each; if either is missing or
 * empty, the reply is an error. Otherwise it builds a PaymentTransaction2, hands it to
 * SynService.startPaymentOrderSync and answers "1" once that call returns.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.service.SynService;

import app.net.response.StringResponse;

import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/log-order-qrpay")
public class LogOrderQrPayController extends BaseController {
    private static final String TAG = "LogOrderQrPayController";
    @Produces("application/json")
    @RequiresAuthentication
    @GET
    public StringResponse getSale(ResponseInfo responseInfo, RequestInfo requestInfo) {
        StringResponse response=new StringResponse();
        List<String> idList = requestInfo.getParameters().get("tranid");
        if(idList==null || idList.size()==0){
            ErrorMessage err =   setErrorLocalserver(responseInfo, "Not tran id");
            response.setError(err);
            return response;
        }
        List<String> paymentList  = requestInfo.getParameters().get("payment_id");
        if(paymentList==null || paymentList.size()==0){
            ErrorMessage err =   setErrorLocalserver(responseInfo, "Not payment id");
            response.setError(err);
            return response;
        }
        // The trace id repeats the transaction id, as in the QR payment check, so both fields
        // identify the same order.
        PaymentTransaction2 item=new PaymentTransaction2();
        item.setTranId(idList.get(0));
        item.setTraceId(idList.get(0));
        item.setPaymentId(paymentList.get(0));
        SynService.startPaymentOrderSync(item);
        response.setData("1");
        return response;
    }

}
