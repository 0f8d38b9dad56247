/*
 * Answers a GET from an order device with its sales in the current shift and a total of their
 * payments for each payment method. Sales are fetched by the open shift's id and the caller's
 * device_code header. Every payment row is then folded into one SalePayment per method id, in the
 * order each method first appears.
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.Sale;

import app.report2.Shift;

import app.net.response.PdaSummaryResponse;

import java.util.ArrayList;
import java.util.HashMap;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

import com.norrevik.fabi.model.pdanet.PdaSummary;

@RestController("/v1/pda-order/pda/sales")
public class SumaryPaymentPDaController extends BaseController {
    private static final String TAG = "PdaPaymentController";

    @Produces("application/json")
    @RequiresAuthentication
    @GET
    public PdaSummaryResponse getSale(final ResponseInfo response, final RequestInfo request) {
        PdaSummaryResponse gResponse = new PdaSummaryResponse();
        String deviceCode = (String) request.getHeaders().get("device_code");
        // The checks run in this order: missing device_code header, shift totals disabled in the
        // store settings, then no open shift. Each one returns an error with no data.
        if (TextUtils.isEmpty(deviceCode)) {
            gResponse.setError(setErrorLocalserver(response, "device_code not found"));
            return gResponse;
        }
        if (App.getInstance().getPosData().getExtraData().isDisableShiftTotalAmount()) {
            gResponse.setError(setErrorLocalserver(response, App.getInstance().getStringRes(R.string.payment_pda_not_show_rev)));
            return gResponse;
        }
        SaleByShiftDataSource saleByShiftDataSource = SaleByShiftDataSource.getInstance();
        Shift currentShift = App.getInstance().getShiftManager().getShift();
        if (currentShift == null) {
            gResponse.setError(setErrorLocalserver(response, App.getInstance().getStringRes(R.string.mess_pos_not_open_shift)));
            return gResponse;
        }
        ArrayList<Sale> sales = saleByShiftDataSource.listSalesByShiftAndDevice(currentShift.getShiftId(), deviceCode);
        // A null result is treated as no sales, so the response still carries empty lists.
        if (sales == null) {
            sales = new ArrayList<>();
        }
        PdaSummary pdaSummary = new PdaSummary();
        pdaSummary.setSaleList(sales);
        ArrayList<SalePayment> salePaymentList = new ArrayList<>();
        // The map finds the running total for a method id, and the list keeps first-seen order for
        // the response. Both hold the same SalePayment objects, so updates made through the map
        // show in the list. Null method ids group together, since HashMap accepts a null key.
        HashMap<String, SalePayment> salePaymentHashMap = new HashMap<>();
        // The count goes up once per payment row, not once per bill, so a bill with two cash rows
        // adds two. Example: cash rows of 100 and 50 on two bills plus one card row of 30 give
        // cash 150 with two increments and card 30 with one.
        for (Sale sale : sales) {
            for (SalePayment salePayment : sale.getSalePayments()) {
                SalePayment p = salePaymentHashMap.get(salePayment.getPaymentMethodId());
                if (p == null) {
                    // A fresh SalePayment is used instead of the incoming row, so the summing
                    // never changes the sales returned in saleList.
                    SalePayment newPayment = new SalePayment();
                    newPayment.setOrderCount(newPayment.getOrderCount() + 1);
                    newPayment.setAmount(salePayment.getAmount());
                    newPayment.setPaymentMethodId(salePayment.getPaymentMethodId());
                    newPayment.setPaymentMethodName(salePayment.getPaymentMethodName());
                    salePaymentList.add(newPayment);
                    salePaymentHashMap.put(salePayment.getPaymentMethodId(), newPayment);
                } else {
                    p.setOrderCount(p.getOrderCount() + 1);
                    p.setAmount(p.getAmount() + salePayment.getAmount());
                }
            }
        }
        pdaSummary.setPaymentSummaries(salePaymentList);
        gResponse.setData(pdaSummary);
        return gResponse;
    }
}
