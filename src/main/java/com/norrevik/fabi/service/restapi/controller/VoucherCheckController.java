/*
 * Handles a POST from a handheld client that applies a voucher code to an open sale, answering
 * with the updated sale or an error. The public handler rejects the request when
 * checkRevisionDupplicate returns an error or when an EDC payment record exists for the sale.
 * Otherwise it locks the caller's device code in the sale cache while the private overload reloads
 * the sale from the database, starts the voucher check and polls for its callback. The callback
 * writes voucherCallsucess and erroMessage, and both the polling loop and the result branches read
 * them. After unlocking, the handler calls broadToALl.
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.edc.LocalizedStrings;
import com.norrevik.fabi.bussiness.payment.edc.PaymentFacade;
import com.norrevik.fabi.bussiness.voucher.VoucherBusiness;
import com.norrevik.fabi.bussiness.voucher.VoucherCallback;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;

import app.net.response.PdaNetGResponse;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/add-voucher")
public class VoucherCheckController extends BaseController {

    private static final String TAG = VoucherCheckController.class.getSimpleName();

    /**
     * Outcome written by the voucher callback: 0 means no answer yet, 1 means applied, 2 means
     * success without action, and 3 means error with the text in erroMessage. Both waitingCallback
     * and the private voucherCheck read it.
     */
    private int voucherCallsucess = 0;
    /**
     * Counts the 200 ms sleeps done by waitingCallback, and the wait ends once the count passes
     * 70.
     */
    private int count = 0;
    String erroMessage;

    /**
     * The callback reports the outcome only by writing voucherCallsucess and erroMessage, so the
     * caller has to poll after checkVoucher. skipConfirm is called on the new object before it is
     * returned.
     */
    private VoucherBusiness getVoucherBussiness(Sale sale) {
        VoucherBusiness voucherBusiness = new VoucherBusiness(null, sale, new VoucherCallback() {
            @Override
            public void onSucess(double price) {
                voucherCallsucess = 1;
            }

            @Override
            public void onSucessButNotAction() {
                voucherCallsucess = 2;
            }

            @Override
            public void onError(String message) {
                voucherCallsucess = 3;
                erroMessage = message;
            }
        });
        voucherBusiness.skipConfirm();
        return voucherBusiness;
    }

    // polls until the voucher callback answers or about 70 * 200 ms have passed
    private void waitingCallback() {
        // When a sleep is interrupted, the stack trace is printed and the inner loop starts again
        // with the same count. An interrupt therefore never ends the wait early, and the method
        // returns only after an answer or after count exceeds 70.
        while (true) {
            try {
                // Example with no answer: count runs from 0 to 70 with a sleep each time, and 71
                // fails the check, so the wait is 71 sleeps of 200 ms, about 14.2 s.
                while (voucherCallsucess == 0 && count <= 70) {
                    Thread.sleep(200);
                    count++;
                }
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @POST
    @Produces("application/json")
    @RequiresAuthentication
    public PdaNetGResponse voucherCheck(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData saleData) {
        PdaNetGResponse pdaNetResponse = new PdaNetGResponse();
        SaleMemCache memCache = PosHelper.serverSaleCache();
        String localDeviceCode = (String) requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        // A non-null result ends the request before the cache is locked.
        ErrorMessage errorMessage = checkRevisionDupplicate(memCache, localDeviceCode, responseInfo);
        if (errorMessage != null) {
            pdaNetResponse.setError(errorMessage);
            return pdaNetResponse;
        }

        // When a payment record exists for this tran id and device, the reply is the localized
        // pda_edc_gate_waiting_card text and the voucher is not attempted.
        if (saleData.getSale() != null && PaymentFacade.hasRecord(saleData.getSale().getTranId(), localDeviceCode)) {
            errorMessage = setErrorLocalserver(responseInfo, LocalizedStrings.getLocalizedString(R.string.pda_edc_gate_waiting_card));
            pdaNetResponse.setError(errorMessage);
            return pdaNetResponse;
        }


        // The device code stays locked for the whole check, including the callback wait. The
        // finally block releases it even if the check throws.
        memCache.markLocked(localDeviceCode);
        try {
            voucherCheck(memCache, saleData, responseInfo, pdaNetResponse);
        } finally {
            memCache.unlockId(localDeviceCode);
        }

        // Runs on every path that got past the two early returns, including the paths where
        // voucherCheck set an error.
        broadToALl();
        return pdaNetResponse;
    }


    private void voucherCheck(SaleMemCache memCache, PdaSaleData saleData, ResponseInfo responseInfo, PdaNetGResponse response) {
        if (saleData.getSale() == null) {
            ErrorMessage errorMessage = setErrorLocalserver(responseInfo, "sale is null");
            response.setError(errorMessage);
            return;
        }

        // When this returns false, nothing here adds an error, so the response carries only what
        // the revision check wrote to it.
        if (!checkRevisonForUpdateVoucherSale(saleData, response, memCache, responseInfo)) {
            return;
        }
        String tranId = saleData.getSale().getTranId();

        String code = saleData.getParam();
        if (TextUtils.isEmpty(code)) {
            response.setError(setErrorLocalserver(responseInfo, "voucher empty"));
            return;
        }

        SaleDataSource sds = SaleDataSource.getInstance(App.getInstance());
        // The sale is read again from the database by tran id, not taken from the request. A
        // missing sale or a sale without items is reported as a read error.
        Sale sale = sds.getSaleById(tranId);
        if (sale == null || !sale.hasItems()) {
            response.setError(setErrorLocalserver(responseInfo, "read db error"));
            return;
        }

        VoucherBusiness voucherBussiness = getVoucherBussiness(sale);
        voucherBussiness.checkVoucher(code);

        waitingCallback();

        // The sale is recalculated and written back only on success. A return of -1 from
        // updateOpenSaleServer is reported as a failed write after a successful voucher call.
        if (voucherCallsucess == 1) {
            sale.recalculateAll();
            long result = sds.updateOpenSaleServer(sale, "voucher_check");
            if (result == -1) {
                response.setError(setErrorLocalserver(responseInfo, "call voucher success, write db error"));
                return;
            }

            // After the write, the table lock is recreated for the requesting user and the sale
            // takes the user's revision. The response then returns it inside the request's own
            // PdaSaleData.
            TableLockUtil.createTableLock(sale, saleData.getUserClient(), false);
            sale.setRevLocal(saleData.getUserClient().getRevision());
            saleData.setSale(sale);
            response.setData(saleData);
            memCache.putSale(Sale.copy(sale), true);
            return;
        }

        //fail
        if (voucherCallsucess == 2) {
            response.setError(setErrorLocalserver(responseInfo, "Voucher not apply"));
            return;
        }

        // A value of 0 here means the wait ran past 70 sleeps without any callback.
        if (voucherCallsucess == 0) {
            response.setError(setErrorLocalserver(responseInfo, "wating cloud timeout"));
            return;
        }

        // The remaining case, value 3, reports the message passed to onError.
        response.setError(setErrorLocalserver(responseInfo, erroMessage));
    }

}
