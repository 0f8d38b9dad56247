/*
 * Saves a bill sent from an order device, or deletes it when it arrives with no items. A request
 * must pass the shared duplicate-revision check and a payment gate keyed by tranId and device
 * code. The device code is then marked locked in the sale cache for the whole update and unlocked
 * in finally. The private steps return a status code (1 saved, 2 rejected as stale, 3 rejected
 * with its message already set, 4 missing tranId, 0 database failure), which updateSale turns into
 * the reply and a lock release. A save writes to the database first, and only then logs table
 * moves, prints the change and refreshes the cache.
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payment.edc.LocalizedStrings;
import com.norrevik.fabi.bussiness.payment.edc.PaymentFacade;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.LocalCommandServer;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.UniqueTimestampGenerator;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.OrderValidator;
import com.norrevik.fabi.util.SaleSyncUtils;
import com.norrevik.fabi.util.SalePosUtil;

import app.net.response.StringResponse;

import java.util.ArrayList;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/sales")
public class UpdateSaleController extends BaseController {

    private static final String TAG = "UpdateSaleController";

    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public StringResponse updateSale(final RequestInfo request, final ResponseInfo response, final PdaSaleData body) {
        StringResponse gResponse = new StringResponse();

        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        String deviceCode = (String) request.getHeaders().get(RetrofitClients.deviceCodeKey);

        ErrorMessage revisionError = checkRevisionDupplicate(saleMemCache, deviceCode, response);
        if (revisionError != null) {
            gResponse.setError(revisionError);
            return gResponse;
        }

        // While PaymentFacade holds a record for this bill and device, the update is refused with
        // the waiting-for-card message before any lock is taken.
        if (body.getSale() != null && PaymentFacade.hasRecord(body.getSale().getTranId(), deviceCode)) {
            gResponse.setError(setErrorLocalserver(response,
                    LocalizedStrings.getLocalizedString(R.string.pda_edc_gate_waiting_card)));
            return gResponse;
        }

        saleMemCache.markLocked(deviceCode);
        try {
            updateSale(saleMemCache, body, response, gResponse);
        } finally {
            saleMemCache.unlockId(deviceCode);
        }

        // Runs after every request that got past both checks, whether the update succeeded or not.
        broadToALl();

        return gResponse;
    }

    private void updateSale(SaleMemCache saleMemCache, PdaSaleData body, ResponseInfo response, StringResponse gResponse) {
        body.getCommand();
        // When the revision check fails, the method returns with no further work.
        if (!checkRevisonForUpdateSale(body, gResponse, saleMemCache, response)) {
            return;
        }

        Sale sale = body.getSale();

        if (TextUtils.isEmpty(sale.getTableId())) {
            gResponse.setError(setErrorLocalserver(response, "Sale dont have table_id"));
            return;
        }

        // The PDA app may not send a change that hits restricted negative items on this bill;
        // other clients skip this check.
        if (body.getUserClient().isFabiPdaApp()
                && PermissionUtil.hasRestrictedNegativeItem(sale, body.getSaleChange())) {
            gResponse.setError(setErrorLocalserver(response, App.getInstance().getStringRes(R.string.item_not_remote_after_print)));
            return;
        }

        // lastRevLocal keeps the incoming revision, since a successful save replaces revLocal with
        // a new timestamp.
        sale.setLastRevLocal(sale.getRevLocal());
        long saveStatus = 0;
        // A bill with no items takes the empty-bill path even when its tranId is empty. A bill
        // with items and a tranId gets the full update, and one with items but no tranId gets
        // status 4.
        if (!sale.hasItems()) {
            saveStatus = checkUpdateSaleEmpty(sale, saleMemCache, body);
        } else if (!TextUtils.isEmpty(sale.getTranId())) {
            saveStatus = updateSaleAndLogPrintOder(body, saleMemCache, gResponse, response);
        } else {
            saveStatus = 4;
        }

        // Statuses 1 to 3 release the caller's locks through releaseLockIfNotSelf, while 4, 0 and
        // any other value only set an error.
        if (saveStatus == 1) {
            gResponse.setData("1");
            TableLockUtil.releaseLockIfNotSelf(body.getUserClient().getDeviceCode());
        } else if (saveStatus == 2) {
            gResponse.setError(setRevisonOld(response,"Data not valid, reject request"));
            TableLockUtil.releaseLockIfNotSelf(body.getUserClient().getDeviceCode());

        } else if (saveStatus == 3) {
            TableLockUtil.releaseLockIfNotSelf(body.getUserClient().getDeviceCode());
        } else if (saveStatus == 4) {
            gResponse.setError(setErrorLocalserver(response, "Sale dont have tranid"));
        } else {
            gResponse.setError(setErrorLocalserver(response, "Error local server (db not insert)"));
        }
    }


    /**
     * Merges the cached bill into the incoming one, applies grouping, item sync and locked-item
     * removal, stamps the caller's device and employee, then checks limits before writing. Returns
     * 3 for a refused amount or change, 0 when the insert fails, and 1 after the write, move log,
     * print and cache update.
     */
    private int updateSaleAndLogPrintOder(PdaSaleData model,
                                           SaleMemCache saleMemCache,
                                           StringResponse gResponse,
                                           ResponseInfo response) {
        Sale sale = model.getSale();
        Sale oldSale = saleMemCache.getOrLoadSale(sale.getTranId());
        SaleIdUtil.mergeSale(sale, oldSale, false);

        checkneedGroupSale(sale, model.getSaleChange());

        if (model.getUserClient().isFabiPdaApp()) {
            groupSaleInCart(sale, model.getSaleChange());
        }

        SalePosUtil.syncSaleItems(sale, model.getUserClient().isFabiApp(), model.getUserClient(), oldSale, model.getSaleChange());

        SalePosUtil.removeLockedItems(sale, model.toMessage());

        DeviceUser userClient = model.getUserClient();
        sale.setDeviceCode(userClient.getDeviceCode());
        sale.setEmployeeId(userClient.getEmployeeId());
        sale.setEmployeeName(userClient.getEmployeeName());
        sale.getExtraData().setSynced(1);

        // Bills whose total is over 2E09 are refused: a total of 2,000,000,001 returns 3 and
        // nothing is written.
        if (sale.getTotalAmount() > 2E09) {
            gResponse.setError(setErrorLocalserver(response, App.getInstance().getStringRes(R.string.max_amount_not_pay)));
            return 3;
        }
        SaleDataSource dataSource = SaleDataSource.getInstance(App.getInstance());


        // A true result from isOrderValid stops the save. The message fills #ori with the cached
        // bill's amountOrigin and #curr with the incoming one.
        if (OrderValidator.isOrderValid(oldSale, sale, model.getSaleChange())) {
            gResponse.setError(setErrorLocalserver(response,
                    App.getInstance().getStringRes(R.string.server_valid_data_update_orer)
                            .replace("#ori", oldSale.getAmountOrigin() + "")
                            .replace("#curr", sale.getAmountOrigin() + "")));
            return 3;
        }

        // A non-empty change list clears originTranId before the save.
        if (model.getSaleChange() != null && !model.getSaleChange().isEmpty()) {
            sale.setOriginTranId("");
        }
        // The new revision is taken just before the insert, so the stored row carries it.
        sale.setRevLocal(UniqueTimestampGenerator.nextTimestamp());

        long update = dataSource.insertSaleServer(sale);
        // On a failed insert the rollback is logged and 0 is returned before the move log,
        // printing and cache update, so none of those run.
        if (update == -1) {
            AnalyticsLogger.logRetryBillRollback("updateSaleAndLogPrintOder", "insertSaleAndSaleDetail");
            return 0;
        }
        LocalCommandServer.logMoveTable(oldSale, sale, userClient);

        SaleChangeUtil.printTableOrder(model.getSaleChange()
                , sale,
                model.isPrintLabelEnabled(),
                model.getPrinterList(),
                model.getUserClient()
        );

        saleMemCache.putSale(sale, true);
        SaleSyncUtils.removeSaleRecord(sale);
        return 1;
    }

    /**
     * Handles a bill that arrived with no items by comparing it with the stored details for its
     * tranId, and a null details list gives 0. If the database still has items, only a delete-all
     * change list may remove the bill; otherwise a failure note and toast are added and 2 is
     * returned. If the database has none, checkSaleEmpty must accept the change list. The delete
     * must return status 1, after which the bill leaves the cache, the change is printed and 1 is
     * returned.
     */
    private int checkUpdateSaleEmpty(Sale sale, SaleMemCache saleMemCache, PdaSaleData body) {
        SaleDataSource dataSource = SaleDataSource.getInstance(App.getInstance());
        ArrayList<?> items = dataSource.getSaleDetails(sale.getTranId());
        if (items == null) {
            return 0;
        }
        items.toString();
        if (!items.isEmpty()) {
            if (!checkSalechangeSaleIsDeleteAll(body.getSaleChange())) {
                // Truong hop tranid da co khac client khac save empty den
                String msg = App.getInstance().getStringRes(R.string.mess_pos_orderfail);
                // The note is added to the incoming sale object only; nothing here writes it to
                // the database.
                sale.setSaleNote(sale.getSaleNote() + msg);
                AppEvents.postToastError(sale.getTableNameOrEmpty()
                        + " - " + sale.getOrderNo() + " : " + msg);
                return 2;
            }

            if (dataSource.deleteSaleReturnStatus(sale.getTranId()) != 1) {
                return 0;
            }
        } else {

            if (!checkSaleEmpty(body.getSaleChange())) {
                return 0;
            }
            if (dataSource.deleteSaleReturnStatus(sale.getTranId()) != 1) {
                return 0;
            }
        }
        // Cache removal happens only after the delete returned 1, so a failed delete leaves the
        // cached bill in place.
        saleMemCache.deleteSaleAndNotify(sale.getTranId());
        SaleChangeUtil.printTableOrder(body.getSaleChange()
                , sale,
                body.isPrintLabelEnabled(),
                body.getPrinterList(),
                body.getUserClient()
        );
        return 1;
    }
}
