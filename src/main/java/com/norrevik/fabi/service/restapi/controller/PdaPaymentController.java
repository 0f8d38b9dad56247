/*
 * Settles an open sale for a handheld device: the sale is taken from the server's in-memory sale
 * cache, its items are reloaded from the database, payments are balanced and the sale is handed to
 * PayOrderManager. pdaPayment runs three gate checks in order: duplicate revision for the caller's
 * device key, a waiting card record, and a payment-gate lock on the sale code. It then marks the
 * device key locked around paymentPDA and releases it in a finally block, so an exception still
 * unlocks. Failures fill the shared StringResponse instead of throwing. Only a successful payment
 * prints, removes the sale from the cache and releases the table lock.
 */
package com.norrevik.fabi.service.restapi.controller;

import reservation.DmRevisionItem;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payment.edc.LocalizedStrings;
import com.norrevik.fabi.bussiness.payment.edc.PaymentFacade;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.database.ReservationCodeDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.SaleIdUtil;

import app.net.response.StringResponse;

import java.util.ArrayList;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

//v1/pda-order/pda-payment
@RestController("/v1/pda-order/pda-payment")
public class PdaPaymentController extends BaseController {

    private static final String TAG = "PdaPaymentController";

    /**
     * set data cho đăng ký gửi vat
     *
     * @param sale
     * @param pdaBodor
     */
    private void autoExportVAT(Sale sale, PdaSaleData pdaBodor) {
        // Copies the VAT invoice from the request payload onto the sale. When the payload carries
        // no invoice, the sale's existing extra sale data is left as it is.
        StoreConfig config = PosHelper.storeConfig();
        SaleVatInvoice invoice = pdaBodor.getSale().getExtraSale();
        if (invoice != null) {
            // A reservation code is taken from ReservationCodeDao only when the store's partner id
            // equals SINVOICE. If popFirst returns null, the invoice keeps whatever reservation
            // code it already had.
            if ("SINVOICE".equals(config.getPartnerId())) {
                DmRevisionItem revisionItem = ReservationCodeDao.getInstance(App.getInstance()).popFirst();
                if (revisionItem != null) {
                    invoice.setReservationCode(revisionItem.getCode());
                }
            }
            sale.setExtraSale(invoice);
        }
    }

    /**
     * The request's param field holds the sale code that identifies the cached sale. Every failure
     * sets an error on stringResresponse and returns early, so nothing is saved or printed after a
     * failed step.
     */
    private void paymentPDA(SaleMemCache cache, PdaSaleData pdaparam, ResponseInfo responseinfo, StringResponse stringResresponse) {
        String saleCode = pdaparam.getParam();
        Sale saleMemCache = cache.getCachedSale(saleCode);
        if (saleMemCache == null) {
            stringResresponse.setError(setErrorLocalserver(responseinfo, "sale not found " + saleCode));
            return;
        }
        // Printer handling runs before the table lock check, so it happens even for a request that
        // is then rejected as stale.
        processPrinterPda(pdaparam,saleMemCache);
        // The table bound to the sale is compared against the requesting user. A changed lock is
        // reported as an old revision, so the device must reload before paying.
        if (TableLockUtil.isLockChanged(TableLockUtil.findTableForSale(saleMemCache),pdaparam.getUserClient())) {
            stringResresponse.setError(setRevisonOld(responseinfo));
            return;
        }
        SaleDataSource dataSource = SaleDataSource.getInstance(App.getInstance());
        ArrayList listItem = dataSource.getSaleDetails(saleCode);
        // A null or empty item list is rejected: a sale with no items cannot be paid through this
        // path.
        if (!(listItem != null && !listItem.isEmpty())) {
            stringResresponse.setError(setErrorLocalserver(responseinfo, "read db error " + listItem));
            return;
        }
        // Replaces the cached items with the database copy, so the payment is computed on what is
        // persisted rather than on what is in memory.
        saleMemCache.setSaleItems(listItem);

        // Deposit payments sent by the device are added first. balancePayments must then return
        // true; a false result aborts with the invalid-price message before anything is written.
        SalePayment.addDepositPayment(saleMemCache, pdaparam.getPayments());
        boolean isAddPayemntSuccess = SalePayment.balancePayments(saleMemCache);
        if (!isAddPayemntSuccess) {
            stringResresponse.setError(setErrorLocalserver(responseinfo, App.getInstance().getStringRes(R.string.pay_cart_valid_price)));
            return;
        }

        // Both the VAT and the customer helpers read from pdaparam.getSale(), so this null check
        // guards both of them.
        if (pdaparam.getSale() != null) {
            autoExportVAT(saleMemCache, pdaparam);
            setDataCustomer(saleMemCache, pdaparam);
        }
        // The PDA order data is applied before the sale code is assigned, so the code is generated
        // on the final sale state.
        OrderSaleBusiness.applyPdaOrder(pdaparam, saleMemCache);
        SaleIdUtil.assignSaleCode(saleMemCache, true);
        PayOrderManager payOrderManager = new PayOrderManager(App.getInstance());
        // The result rs decides everything that follows. True prints and reports "1"; false
        // reports a database insert error.
        boolean rs = payOrderManager.processPayment(saleMemCache, null);
        if (rs) {
            // The empty list is passed as the first argument, and the printer list and label flag
            // come from the request.
            SaleChangeUtil.printTableOrder(new ArrayList<>(), saleMemCache,pdaparam.isPrintLabelEnabled(), pdaparam.getPrinterList(),pdaparam.getUserClient());
            stringResresponse.setData("1");
        } else {
            stringResresponse.setError(setErrorLocalserver(responseinfo, "Error insert sale to db"));
        }

        // On failure the sale stays in the cache and the table lock is kept, so the cached sale
        // remains available for another attempt.
        if (rs) {
            cache.deleteSaleAndNotify(saleCode);
            TableLockUtil.releaseLockIfNotSelf(pdaparam.getUserClient().getDeviceCode());
        }
    }
    /**
     * cap nhat thong tin khach hang tu pda vao sale
     *
     * @param sale
     * @param pdaBodor
     */
    private void setDataCustomer(Sale sale, PdaSaleData pdaBodor) {
        ConverUtil.copySaleData(sale, pdaBodor.getSale().getExtraData());
    }

    /**
     * thanh toan order con thanh toan tren pda
     *
     * @param requestInfo
     * @param responseInfo
     * @param pdaBodor
     * @return
     */

    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public StringResponse pdaPayment(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData pdaBodor) {
        StringResponse stringResresponse = new StringResponse();
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        // The device code header is the key used by the duplicate-revision check, the
        // waiting-record check and the cache lock.
        final String key = requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        ErrorMessage check = checkRevisionDupplicate(saleMemCache, key, responseInfo);
        if (check != null) {
            stringResresponse.setError(check);
            return stringResresponse;
        }
        // A payment record already waiting for this sale code and device blocks the request with
        // the waiting-for-card message.
        boolean hasRecordWaiting=PaymentFacade.hasRecord(pdaBodor.getParam(),key);
        if (hasRecordWaiting){
            ErrorMessage err = setErrorLocalserver(responseInfo, LocalizedStrings.getLocalizedString(R.string.pda_edc_gate_waiting_card));
            stringResresponse.setError(err);
            return stringResresponse;
        }
        // A payment-gate lock on the sale code is reported as the card-already-paid message.
        boolean hasLock =PaymentFacade.isLockedByKey(pdaBodor.getParam());
        if (hasLock){
            ErrorMessage err = setErrorLocalserver(responseInfo, LocalizedStrings.getLocalizedString(R.string.pda_edc_gate_card_paid));
            stringResresponse.setError(err);
            return stringResresponse;
        }
        // The lock is taken only after all three checks pass, and the finally block guarantees
        // unlockId even if paymentPDA throws.
        saleMemCache.markLocked(key);
        try {
            paymentPDA(saleMemCache, pdaBodor, responseInfo, stringResresponse);
        } finally {
            saleMemCache.unlockId(key);
        }
        // Broadcasting runs for every request that passed the checks, whether the payment
        // succeeded or failed.
        broadToALl();
        return stringResresponse;
    }
}
