/*
 * Handles the POST that appends to or updates a sale sent from another device. The sale arrives
 * wrapped in DmPdaWraptSale together with its change set, printer list and client user. The
 * request's revision header is checked for duplicates, held in the SaleStore while processing
 * runs, and released in a finally block before the broadcast. Processing checks order-change
 * revisions, then either deletes an emptied sale or merges, validates, stores, syncs and announces
 * a non-empty one. The resulting status code decides whether the response carries data or an
 * error.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AppLogger;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeNotifier;
import com.norrevik.fabi.model.other.ErrorInfo;
import com.norrevik.fabi.model.pdanet.DmPdaWraptSale;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DmUserLocal;
import com.norrevik.fabi.restful.RestHeaders;
import com.norrevik.fabi.service.localserver.LocalServerSync;
import com.norrevik.fabi.service.localserver.SaleStore;
import com.norrevik.fabi.util.EventLogger;
import com.norrevik.fabi.util.IdGenerator;
import com.norrevik.fabi.util.Logger;
import com.norrevik.fabi.util.SaleUtil;

import java.util.ArrayList;

import database.SaleDatabase;

import response.ApiResponse;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/append-sale")
public class UpdateAppendSaleController extends BaseController {
    private static final String TAG = "UpdateSaleController";

    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public ApiResponse appendSale(RequestInfo requestInfo, final ResponseInfo responseInfo, final DmPdaWraptSale sale) {
        ApiResponse result = new ApiResponse();
        final SaleStore saleStore = App.getInstance().getLocalServer().getSaleStore();
        final String token = requestInfo.getHeaders().get(RestHeaders.REVISION);
        // On a duplicate-check error the response returns at once, before the token is registered
        // or anything is broadcast.
        ErrorInfo err = checkRevisionDupplicate(saleStore, token, responseInfo);
        if (err != null) {
            result.setError(err);
            return result;
        }

        // The token is held only while the sale is processed, and the finally block releases it
        // even if processing throws. In that case broadToALl is skipped.
        saleStore.addRevision(token);
        try {
            appendSale(saleStore, sale, responseInfo, result);
        } finally {
            saleStore.removeRevision(token);
        }
        broadToALl();
        return result;
    }

    /**
     * Status 1 puts "1" in the data, 2 reports the request as rejected stale data, and 3 means the
     * callee already set its own error. Any other value, in practice 0, is reported as a
     * local-server database failure.
     */
    private void appendSale(SaleStore saleStore, DmPdaWraptSale sale, ResponseInfo responseInfo, ApiResponse result) {
        Logger.debug(TAG, "command: " + sale.getCommand());

        //check revision order change
        if (!checkRevisonForUpdateSale(sale, result, saleStore, responseInfo)) {
            return;
        }
        final Sale currentSale = sale.getSale();
        // Saves the bill state as received, before merging changes it.
        currentSale.setPreviousState(currentSale.getStateActionBill());

        long status;
        // An empty sale means items were changed away or deleted, so it goes to the removal path
        // instead of being saved.
        if (currentSale.isEmptySale()) {//change or del
            status = checkUpdateSaleEmpty(currentSale, saleStore, sale);
        } else {
            status = updateSaleAndLogPrintOder(sale, saleStore, result, responseInfo);
        }

        if (status == 1) {
            result.setData("1");
        } else if (status == 2) {
            result.setError(setRevisonOld(responseInfo, "Data not valid, reject request"));
        } else if (status != 3) {
            result.setError(setErrorLocalserver(responseInfo, "Error local server (db not insert)"));
        }
        Logger.info(TAG, "Finish task");
    }

    private int updateSaleAndLogPrintOder(DmPdaWraptSale sale, SaleStore saleStore, ApiResponse result, ResponseInfo responseInfo) {
        Sale newSale = sale.getSale();
        Sale oldSale = saleStore.getSale(newSale.getTranId());

        // The stored sale for the same tran id is looked up first, so ids are synced against the
        // current server copy before merging.
        IdGenerator.syncIds(newSale, oldSale, false);


        //set old info in new sale
        BaseController.checkneedGroupSale(newSale, sale.getSaleChange());
        SaleUtil.mergeOldSaleInfo(newSale, sale.getUserClient().isPosApp(), sale.getUserClient(), oldSale, sale.getSaleChange());
        SaleUtil.applyMessage(newSale, sale.toMessageService());


        // Save log event device
        DmUserLocal us = sale.getUserClient();
        // The sale is stamped with the client user's device and employee, overwriting whatever the
        // merge left there.
        newSale.setDeviceCode(us.getDeviceCode());
        newSale.setEmployeeId(us.getEmployeeId());
        newSale.setEmployeeName(us.getEmployeeName());

        newSale.getExtraInfo().setSyncStatus(1);


//check max amount is pay
        double saleAmount = newSale.getTotalAmount();
        // For example, a total of 2,500,000,000 fails this limit. The method returns 3 with its
        // own error, and nothing is written, synced or notified.
        if (saleAmount > 2000000000) {
            String messId = App.getInstance().getStringRes(R.string.max_amount_not_pay);
            result.setError(setErrorLocalserver(responseInfo, messId));
            return 3;
        }

        SaleDatabase database = SaleDatabase.getInstance(App.getInstance());

//compare 2 sale diff
        boolean notValidateOldSale = com.norrevik.fabi.util.SaleValidator.isInvalidUpdate(oldSale, newSale, sale.getSaleChange());
        if (notValidateOldSale) {
            // The message template's "#ori" and "#curr" are replaced with the stored and incoming
            // revisions, for example 7 and 6.
            String mess = App.getInstance().getStringRes(R.string.server_valid_data_update_orer).replace("#ori", "" + oldSale.getRevision()).replace("#curr", "" + newSale.getRevision());
            result.setError(setErrorLocalserver(responseInfo, mess));
            return 3;
        }

        newSale.setUpdatedAt(System.currentTimeMillis());


        //insert sale and sale detail
        long check = database.insertSaleAndSaleDetail(newSale);
        if (check == -1) {
            AppLogger.logError("updateSaleAndLogPrintOder", "insertSaleAndSaleDetail", "rollback");
            return 0;
        }

        Logger.debug(TAG, "Printer: " + sale.getPrinterList());

        LocalServerSync.syncSaleChange(oldSale, newSale, sale.getUserClient());


        OrderChangeNotifier.notifyOrderChange(sale.getSaleChange(), newSale, sale.isPrintable(), sale.getPrinterList(), sale.getUserClient());

//up sale
        saleStore.updateSale(newSale);
        return 1;
    }

    /**
     * Returns 0 when the stored details cannot be read or a delete does not report exactly one
     * sale removed. If stored details exist, the sale is deleted only when the change set deletes
     * everything; otherwise the request is refused with status 2. If no stored details exist, the
     * change set must pass checkSaleEmpty before deletion. On success the sale is dropped from the
     * store and the change is announced.
     */
    private int checkUpdateSaleEmpty(Sale newSale, SaleStore saleStore, DmPdaWraptSale sale) {
        SaleDatabase database = SaleDatabase.getInstance(App.getInstance());
        ArrayList saleDetailOld = database.getSaleDetails(newSale.getTranId());
        if (saleDetailOld == null) {
            return 0;
        }
        Logger.info(TAG, "Old sale ==> " + saleDetailOld);

        if (!saleDetailOld.isEmpty()) {
            Logger.info(TAG, "Check delete sale old sale note emptu");
            if (!checkSalechangeSaleIsDeleteAll(sale.getSaleChange())) {
                Logger.info(TAG, "Check del not comnand sale del");
                String messId = App.getInstance().getStringRes(R.string.mess_pos_orderfail);
                // The failure note is appended only to the incoming sale object and logged; this
                // method writes nothing to the database on this path.
                newSale.setSaleNote(newSale.getSaleNote() + messId);
                EventLogger.log(newSale.getTableNameOrEmpty() + " - " + newSale.getTranId() + " : " + messId);
                return 2;
            } else {
                Logger.info(TAG, "Check del comnand sale del");
                if (database.deleteSale(newSale.getTranId()) != 1) {
                    return 0;
                }
            }
        } else {
            if (!checkSaleEmpty(sale.getSaleChange())) {
                return 0;
            }
            if (database.deleteSale(newSale.getTranId()) != 1) {
                return 0;
            }
        }
        Logger.info(TAG, "Sale remove");
        saleStore.removeSale(newSale.getTranId());
        OrderChangeNotifier.notifyOrderChange(sale.getSaleChange(), newSale, sale.isPrintable(), sale.getPrinterList(), sale.getUserClient());
        return 1;
    }
}
