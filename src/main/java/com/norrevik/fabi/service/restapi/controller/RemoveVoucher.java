/*
 * Removes a voucher from an open sale at a PDA's request. The POST rejects duplicate revisions and
 * sales that still have a pending card payment record. It then locks the device id and reloads the
 * sale from the database. VoucherBusiness is run with the voucher code taken from the request
 * param, and its callback writes a result code into instance fields. A polling loop reads that
 * code. On success, the sale is recalculated, saved, relocked for the calling user and returned.
 * Every other outcome is mapped to an error, and all clients are notified once the device lock is
 * released.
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

@RestController(value = "/v1/pda-order/remove-voucher")
public class RemoveVoucher extends BaseController {

    private static final String TAG = "VoucherCheckController";


    /**
     * Result code set by the voucher callback and read by the polling loop: 0 means no answer yet,
     * 1 success, 2 success without action, 3 error.
     */
    private int voucherCallsucess = 0;
    /**
     * Number of 200 ms sleeps already done by waitingCallback.
     */
    private int count = 0;
    /**
     * Error text from onError, returned only when the result code is 3.
     */
    String erroMessage;

    private VoucherBusiness getVoucherBussiness(Sale sale){
        VoucherBusiness voucherBusiness = new VoucherBusiness(null, sale, new VoucherCallback() {
            @Override
            public void onSucess(double finalAmount) {
                voucherCallsucess = 1;
            }

            @Override
            public void onSucessButNotAction() {
                voucherCallsucess = 2;
            }

            @Override
            public void onError(String messError) {
                voucherCallsucess = 3;
                erroMessage = messError;
            }
        });
        // skipConfirm is applied before the instance is returned, so checkVoucher is called on an
        // already configured object.
        voucherBusiness.skipConfirm();
        return voucherBusiness;
    }

    /**
     * Polls every 200 ms until the callback sets a result code or count goes past 70. Count runs
     * from 0 to 70, so there are at most 71 sleeps, about 14.2 seconds in all. An interrupt is
     * only printed: count is not increased and the loop keeps waiting.
     */
    private void waitingCallback(){
        while (true) {
            try {
                if(voucherCallsucess != 0){
                    break;
                }else if(count <= 70){
                    Thread.sleep(200);
                    count++;
                }else{
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * PDA gỡ voucher khỏi sale
     *
     * @Body: PdaSaleData
     * @OUT: PdaSaleData
     * */

    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public PdaNetGResponse voucherCheck(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData body) {
        PdaNetGResponse response = new PdaNetGResponse();
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        String id = (String) requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        ErrorMessage errorMessage = checkRevisionDupplicate(saleMemCache, id, responseInfo);
        if(errorMessage != null){
            response.setError(errorMessage);
            return response;
        }
        // Any existing payment record for this tran id and device makes the request fail with the
        // waiting-for-card message, before any lock is taken.
        if(body != null && body.getSale() != null){
            if(PaymentFacade.hasRecord(body.getSale().getTranId(), id)){
                response.setError(setErrorLocalserver(responseInfo, LocalizedStrings.getLocalizedString(R.string.pda_edc_gate_waiting_card)));
                return response;
            }
        }
        saleMemCache.markLocked(id);
        try {
            //voucher
            voucherCheck(saleMemCache,body,responseInfo,response);
        } finally {
            saleMemCache.unlockId(id);
        }
        // Broadcast runs after the unlock and on every path past the duplicate and payment checks,
        // including error results.
        broadToALl();
        return response;
    }

    private void voucherCheck(SaleMemCache saleMemCache, PdaSaleData body, ResponseInfo responseInfo, PdaNetGResponse response) {
        if(body == null || body.getSale() == null){
            response.setError(setErrorLocalserver(responseInfo, "sale is null"));
            return;
        }
        // Stops without further work when the revision check fails.
        if(!checkRevisonForUpdateVoucherSale(body, response, saleMemCache, responseInfo)){
            return;
        }
        String saleId = body.getSale().getTranId();
        // The voucher code to remove comes from the request param, not from the sale.
        String voucher = body.getParam();
        if(TextUtils.isEmpty(voucher)){
            response.setError(setErrorLocalserver(responseInfo, "voucher empty"));
            return;
        }

        SaleDataSource saleDataSource = SaleDataSource.getInstance(App.getInstance());
        // Works on the sale as stored in the database rather than the one in the request body. A
        // sale with no items is treated like a failed read.
        Sale sale = saleDataSource.getSaleById(saleId);
        if(sale == null || !sale.hasItems()){
            response.setError(setErrorLocalserver(responseInfo, "read db error"));
            return;
        }
        VoucherBusiness voucherBusiness = getVoucherBussiness(sale);
        voucherBusiness.checkVoucher(voucher);
        waitingCallback();

        // Only code 1 saves anything. The sale is recalculated, then written with the
        // "voucher_remove" tag; a -1 result from the write aborts the call before the table lock
        // or cache is touched.
        if(voucherCallsucess == 1){
            sale.recalculateAll();
            long update = saleDataSource.updateOpenSaleServer(sale, "voucher_remove");
            if(update == -1){
                response.setError(setErrorLocalserver(responseInfo, "call voucher success, write db error"));
                return;
            }
            TableLockUtil.createTableLock(sale, body.getUserClient(),false);
            // The returned sale carries the calling user's revision, so the client can keep
            // working on it.
            sale.setRevLocal(body.getUserClient().getRevision());
            body.setSale(sale);
            response.setData(body);
            // The cache receives Sale.copy(sale), not the instance placed in the response.
            saleMemCache.putSale(Sale.copy(sale), true);
        }else{
            // Code 2 means the voucher was not applied. Code 0 means no callback arrived within
            // the polling window. Any other code returns the callback's error text.
            if(voucherCallsucess == 2){
                response.setError(setErrorLocalserver(responseInfo, "Voucher not apply"));
            }else if(voucherCallsucess == 0){
                response.setError(setErrorLocalserver(responseInfo, "wating cloud timeout"));
            }else{
                response.setError(setErrorLocalserver(responseInfo, erroMessage));
            }
        }

    }

}
