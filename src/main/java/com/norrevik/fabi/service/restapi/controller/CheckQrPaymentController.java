/*
 * Answers a PDA's POST asking whether the QR payment for a sale has gone through, replying "1" as
 * data when paid and an error otherwise. The public checkPayment validates the request, refuses a
 * device that fails checkRevisionDupplicate, and holds a per-device mark in the server's
 * SaleMemCache around the private checkPayment. That helper first consults PaymentFacade. For a
 * local sale not yet fully paid, it sends a status request and then blocks in waitingCallback
 * until a callback sets checkPaymentFlowSuccess. The callbacks and the waiting thread share
 * checkPaymentFlowSuccess and erroMessage: 0 means pending, 1 paid and 2 failed.
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import app.config.SessionInfo;

import app.net.response.ChargeCheckResponse;
import app.net.response.StringResponse;

import com.google.gson.Gson;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.edc.LocalizedStrings;
import com.norrevik.fabi.bussiness.payment.edc.PaymentFacade;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.paymentmethold.PosDeviceInfo;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SaleIdUtil;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/check-qr-payment-bill")
public class CheckQrPaymentController extends BaseController {
    /**
     * Text returned to the PDA when the outcome ends at 2, or "timeout" when the wait runs out;
     * the callbacks write it and the request thread reads it.
     */
    String erroMessage;
    private static final String TAG = "CheckQrPaymentController";
    /**
     * Counts the 200 ms sleeps in waitingCallback; the loop runs while it is at most 25, so
     * starting from 0 it allows 26 sleeps, about 5.2 seconds.
     */
    private int countTime = 0;
    /**
     * Outcome shared between the callback thread and the thread polling in waitingCallback;
     * volatile so the polling loop sees a write made on the other thread.
     */
    private volatile int checkPaymentFlowSuccess = 0;
    /**
     * Turns a status response into an outcome. A payment id unknown to the store, a null response,
     * a null data block or any state other than "SUCCESS" sets 2 with a message. Only "SUCCESS"
     * goes on to onProcessSucess; if that sets nothing, the flag stays 0 and the caller reports a
     * timeout.
     */
    private void chargeResult(PaymentTransaction2 item, ChargeCheckResponse response, PdaSaleData saleData) {
        PaymentMethod paymentMethod=App.getInstance().getPosStore().getPaymentMethod(item.getPaymentId());
        if(paymentMethod==null){
            checkPaymentFlowSuccess=2;
            erroMessage="Payment methold not found!!!";
            return;
        }
        if (response == null) {
            checkPaymentFlowSuccess = 2;
            erroMessage = "Data response null";
            return;
        }

        PaymentTransaction data = response.getData();
        if (data != null) {
            if ("SUCCESS".equals(data.getState())) {
                onProcessSucess(item, data, saleData);
            } else {
                // The message joins the localized not-successful text with the gateway's own
                // response message.
                erroMessage = App.getInstance().getStringRes(R.string.payment_not_successful)+": "+data.getResponseMessage();
                checkPaymentFlowSuccess = 2;
            }
        } else {
            checkPaymentFlowSuccess = 2;
            // Without a data block, the error's message is used when there is one, otherwise a
            // fixed text.
            erroMessage = response.getError()!=null?response.getError().getMessage():"null data  ";
        }
    }

    /**
     * Success handler given to enqueue2; it only reorders the arguments for chargeResult.
     */
    private void chargeResultCallback(PaymentTransaction2 item, PdaSaleData saleData, ChargeCheckResponse response) {
        chargeResult(item, response, saleData);
    }

    /**
     * Failure handler for the status request: it records the error as outcome 2 and reports it
     * under the tag MOMO_CHECK_ERROR to analytics and to TelegramNotifier, along with the
     * transaction id and the error status.
     */
    private void checkErrorCallback(PaymentTransaction2 item, ApiException error) {
        erroMessage = error.getMessage();
        checkPaymentFlowSuccess = 2;
        String errorShort = "MOMO_CHECK_ERROR";
        AnalyticsLogger.logAutoPartnerPayError(errorShort, error.getMessage(), item.getTranId());
        TelegramNotifier.sendTransactionAlert(error.getMessage(), item.getTranId(), errorShort, error.getStatus());
    }

    /**
     * Applies a confirmed payment to the local sale and completes it. A sale missing from
     * SaleDataSource counts as paid only if AutoCheckPaymentBusiness.loadSaleById finds it;
     * otherwise the flag stays 0. With the sale present, payment info and promotion are applied
     * first, and nothing further happens unless the paid total is sufficient.
     */
    private void onProcessSucess(PaymentTransaction2 item, PaymentTransaction data, PdaSaleData saleData) {
        SaleDataSource dataSource = SaleDataSource.getInstance(App.getInstance());
        Sale sale = dataSource.getSaleById(item.getTranId());
        Objects.toString(sale);
        if (sale == null) {
           if(AutoCheckPaymentBusiness.loadSaleById(item.getTranId())!=null){
                checkPaymentFlowSuccess=1;
            }
        } else {
            AnalyticsLogger.logPdaPayment();
            AutoCheckPaymentBusiness.setPaymentInfo(data, sale);
            // This cart manager serves only applyPromotion; another one is built further down
            // after the sale's cashier and discount fields change.
            SaleCartManager saleCartManager = new SaleCartManager(sale);
            AutoCheckPaymentBusiness.applyPromotion(data, saleCartManager, sale);
                if (AutoCheckPaymentBusiness.isAmountSufficient(data.getTotalPaidAmount(), sale)) {
                    PaymentMethod paymentMethod = App.getInstance().getPosStore().getPaymentMethod(item.getPaymentId());
                    String traceId = item.getTraceOrTranId();
                    final String chargeExtraData;
                    // Extra data on the transaction wins and is also stored on the sale as extra
                    // payment; otherwise the charge's extra data is decoded but not stored.
                    if (!TextUtils.isEmpty(data.getExtraData())) {
                        chargeExtraData = KeyboardUtils.decodeExtraData(data.getExtraData());
                        sale.getExtraData().setExtraPayment(chargeExtraData);
                    } else {
                        chargeExtraData = KeyboardUtils.decodeExtraData(data.getChargeExtraData());
                    }
                    AutoCheckPaymentBusiness.clearDiscount(sale);

                    // The decoded extra data may hold PosDeviceInfo JSON. A parse failure is
                    // printed and leaves it null, so the sale keeps its existing printer and
                    // employee.
                    PosDeviceInfo posDeviceInfo = null;
                    try {
                        if (!TextUtils.isEmpty(chargeExtraData))
                            posDeviceInfo = new Gson().fromJson(chargeExtraData, PosDeviceInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (posDeviceInfo != null) {
                        processPrinterPda(posDeviceInfo.getPrinterId(), sale);
                        // The cashier replaces the sale's employee only when a cashier id is
                        // given. Without a device id, the name gets the suffix " (POS)" and the
                        // device code is left unchanged.
                        if (!TextUtils.isEmpty(posDeviceInfo.getCashierId())) {
                            sale.setEmployeeId(posDeviceInfo.getCashierId());
                            sale.setEmployeeName(posDeviceInfo.getCashierName());

                            if (!TextUtils.isEmpty(posDeviceInfo.getDeviceId())) {
                                sale.setDeviceCode(posDeviceInfo.getDeviceId());
                            } else {
                                sale.setEmployeeName(posDeviceInfo.getCashierName() + " (POS)");
                            }
                        }


                    }
                    // Rebuilt so the cart reflects the edited sale; it pays the sale's remaining
                    // amount with the gateway data, the store's payment method and the trace id.
                    saleCartManager = new SaleCartManager(sale);
                    saleCartManager.pay(AutoCheckPaymentBusiness.getRemainingAmount(sale), data, paymentMethod, traceId);
                    SaleIdUtil.assignSaleCode(sale, true);
                    OrderSaleBusiness.applyPdaOrder(saleData, sale);

                    SaleData saleData2 = sale.getExtraData();
                    String info = saleData2.getModifyTableMessage();
                    // Tags the table modification note so the change is marked as a PDA QR
                    // payment.
                    saleData2.setModifyTableMessage(info + ". PDA QR");
                    PayOrderManager payOrderManager = new PayOrderManager(App.getInstance(), saleCartManager);
                    // Printing, sync, table-lock release, the customer event and the success flag
                    // all follow only when processPayment returns true. When it returns false, the
                    // flag stays 0 and the request ends as a timeout.
                    if (payOrderManager.processPayment(sale, new NoOpCallback(17))) {
                        SaleChangeUtil.printTableOrder(new ArrayList<>(), sale, saleData.isPrintLabelEnabled(), saleData.getPrinterList(), saleData.getUserClient());
                        SynService.startSyncAction(2, 1, sale.getTranId());
                        TableLockUtil.releaseLock(sale.getTranId());
                        AppEvents.postCustomerEvent();
                        SynService.startSync22();
                        checkPaymentFlowSuccess=1;
                    }

                }
        }
    }


    /**
     * Blocks the request thread until a callback sets the flag or the count passes 25; an
     * interrupt is printed and the loop carries on.
     */
    private void waitingCallback() {
        while (checkPaymentFlowSuccess == 0 && countTime <= 25) {
            try {
                Thread.sleep(200);
                countTime++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Entry point. The payload's param carries the payment method id and command carries the
     * transaction id; either one empty yields an error before any lock. The device is marked
     * locked in the cache only for the duration of the check, and broadToALl runs after it is
     * unlocked.
     */
    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public StringResponse checkPayment(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData saleData) {
        StringResponse response = new StringResponse();
        String payment_method = saleData.getParam();
        String tran_id = saleData.getCommand();
        if (TextUtils.isEmpty(payment_method)) {
            ErrorMessage err =   setErrorLocalserver(responseInfo, "payment_method is null");
            response.setError(err);
            return response;
        }
        if (TextUtils.isEmpty(tran_id)) {
            ErrorMessage err =   setErrorLocalserver(responseInfo, "tran_id is null");
            response.setError(err);
            return response;
        }

        AnalyticsLogger.logCheckPdaPayment(payment_method, tran_id);
        SaleMemCache cache = LocalServerManager.getServerState();
        // The device code comes from the request header named by RetrofitClients.deviceCodeKey and
        // keys both the duplicate check and the lock.
        String deviceCode = requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        ErrorMessage message = checkRevisionDupplicate(cache, deviceCode, responseInfo);
        if (message != null) {
            response.setError(message);
            return response;
        }

        cache.markLocked(deviceCode);
        checkPayment(cache, saleData, responseInfo, response);
        cache.unlockId(deviceCode);
        broadToALl();
        return response;
    }

    /**
     * Decides the reply in order: the PaymentFacade count for this transaction and method, then
     * the per-key lock for methods other than MOMO_EDC, then the local sale. A count of 1 means
     * paid and 2 means pending; any other count falls through.
     */
    private void checkPayment(SaleMemCache cache, PdaSaleData saleData, ResponseInfo responseInfo, StringResponse response) {
        String payment_method = saleData.getParam();
        String tran_id = saleData.getCommand();

        int resultEdc = PaymentFacade.getCount(tran_id, payment_method);
        if (resultEdc == 1) {
            response.setData("1");
            return;
        } else if (resultEdc == 2) {
            ErrorMessage err =   setPaymentNotOK(responseInfo, LocalizedStrings.getLocalizedString(R.string.pda_edc_gate_check_pending));
            response.setError(err);
            return;
        } else if (!"MOMO_EDC".equals(payment_method)) {
            // For a method other than MOMO_EDC, a transaction already locked by key is refused
            // with the card-already-paid message.
            if (PaymentFacade.isLockedByKey(tran_id)) {
                ErrorMessage err =   setErrorLocalserver(responseInfo,  LocalizedStrings.getLocalizedString(R.string.pda_edc_gate_card_paid));
                response.setError(err);
                return;
            }
        }


        SaleDataSource dataSource = SaleDataSource.getInstance(App.getInstance());
        Sale sale = dataSource.getSaleById(tran_id);
        // Only an existing, incomplete sale is checked against the gateway; a missing or complete
        // sale is looked up in the shift data source instead.
        if (sale != null && !sale.isPaymentComplete()) {
            ApiRequest apiRqChargeStatus;
            apiRqChargeStatus = new ApiRequest();

            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            String storeId = sessionInfo.getStoreUid();
            String brandId = sessionInfo.getBrandUid();
            // The transaction id doubles as the trace id, so getTraceOrTranId yields that id
            // whichever one it picks.
            PaymentTransaction2 item = new PaymentTransaction2();
            item.setPaymentId(payment_method);
            item.setTranId(tran_id);
            item.setTraceId(tran_id);
            String traceId = item.getTraceOrTranId();
            String paymentType = item.getPaymentId();

            // Store and brand come from the POS session and go to checkPaymentStatus with the
            // payment method and trace id.
            Call<ChargeCheckResponse> rqChargeStatus = App.createApiService().checkPaymentStatus(storeId, brandId, paymentType, traceId, "4");
            // The callbacks report only through the shared flag and message, which waitingCallback
            // polls, so the reply below is built after a callback or after the time limit.
            apiRqChargeStatus.enqueue2(rqChargeStatus, chargeResponse -> chargeResultCallback(item, saleData, chargeResponse),
                    error -> checkErrorCallback(item, error));
            waitingCallback();
            // THE RESPONSE
            if (checkPaymentFlowSuccess == 1) {
                response.setData("1");
                return;
            } else if (checkPaymentFlowSuccess == 2) {
                ErrorMessage err =   setPaymentNotOK(responseInfo, erroMessage);
                response.setError(err);
                return;
            }
            // A flag still at 0 after the wait is answered as a local server error "timeout"
            // rather than as a payment failure.
            erroMessage="timeout";
            ErrorMessage err =   setErrorLocalserver(responseInfo, erroMessage);
            response.setError(err);
            return;
        } else {
            App.getInstance();
            SaleByShiftDataSource shiftDataSource = SaleByShiftDataSource.getInstance();
            // A sale that is absent locally or already complete counts as paid if the shift data
            // source finds it; otherwise the reply is "read db error".
            if (shiftDataSource.findSale(tran_id) == null) {
                ErrorMessage err =   setErrorLocalserver(responseInfo, "read db error");
                response.setError(err);
                return;
            } else {
                response.setData("1");
                return;
            }
        }
    }

}
