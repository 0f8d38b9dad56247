/*
 * Prints a check list for a sale on request of a handheld device and records it. printFoodcheck
 * reloads the sale from the database, rejects requests from this device itself or beyond the
 * store's print limit, and stamps the requesting employee, device and revision. It then
 * recalculates totals and sends a print job unless the session auto-trigger will handle printing.
 * Afterwards it bumps the check-list count, recreates the table lock and saves the sale; only a
 * successful save writes the print logs, updates the in-memory cache and fires the session
 * trigger. printFoodcheck wraps this in the shared duplicate-revision check and a device-key lock
 * released in finally.
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.payorder.SaleSessionAutoTrigger;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.PrinterDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

import tasks.CrashTask;

import app.config2.PrintAction;
import app.config2.PrinterDevice2;
import app.net.response.PdaNetGResponse;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/print-food-check")
public class PrintFoodCheckController extends BaseController {
    private static final String TAG = "PrintFoodCheckController";

    private void printerFoodcheck(SaleMemCache saleMemCache, PdaSaleData pdaparam, ResponseInfo responseinfo, PdaNetGResponse stringResresponse) {
        // The sale id is read from the request's sale, so a request without a sale cannot be
        // processed.
        if (pdaparam.getSale() == null) {
            stringResresponse.setError(setErrorLocalserver(responseinfo, "sale is null"));
            return;
        }
        final String saleCode = pdaparam.getSale().getTranId();
        // The request's param field carries the print type, for example PRINT_TEMPRICE.
        final String printType = pdaparam.getParam();
        // Only the first printer of the request is used. An empty device id later selects the
        // default print path.
        String printDeviceId = "";
        PrinterDevice2 printer = pdaparam.getFirstPrinter();
        if (printer != null) {
            printDeviceId = printer.getDeviceId();
        }
        final SaleDataSource dataSource = SaleDataSource.getInstance(App.getInstance());
        // The sale is read from the database, not from the memory cache; a missing sale or one
        // without items is rejected.
        Sale saleMem =dataSource.getSaleById(saleCode);
        if (saleMem ==null || !saleMem.hasItems()) {
            stringResresponse.setError(setErrorLocalserver(responseinfo, "read db error"));
            return;
        }
        DeviceUser userClient = pdaparam.getUserClient();
        // A user client that reports itself as the current device is rejected.
        if(userClient.isCurrentDevice()){
            stringResresponse.setError(setErrorLocalserver(responseinfo, "data user client not valid"));
            return;
        }
        SaleData dataResponse = saleMem.getExtraData();
        StoreConfig storeConfig = PosHelper.storeConfig();
        // A limit of 0 or less means unlimited. For example, with a limit of 3, a count of 3 is
        // rejected, while a count of 2 prints and then becomes 3.
        int limitP = storeConfig.getPrintLimit();
        if (limitP > 0) {
            if (limitP <= dataResponse.getCheckListCount()) {
                stringResresponse.setError(setErrorLocalserver(responseinfo, App.getInstance().getStringRes(R.string.number_print_check_list_limit)));
                return;
            }
        }


        // The requesting employee, device and revision are written onto the sale before totals are
        // recomputed, so the saved record shows who printed it.
        saleMem.setEmployeeName(userClient.getEmployeeName());
        saleMem.setEmployeeId(userClient.getEmployeeId());
        saleMem.setDeviceCode(userClient.getDeviceCode());
        saleMem.setRevLocal(userClient.getRevision());
        SaleCalculator.accumulateTotals(saleMem);
        saleMem.recalculateAll();

        // Edited time is stamped only for a sale without a table. Last revision time is set
        // only while the sale is not yet printed, so it stops moving once isPrinted is true.
        if(!saleMem.hasTable()){
            saleMem.setStartDate(System.currentTimeMillis());//tranlogdate la ngay sua cuoi cung
        }
        if(!saleMem.isPrinted()) {
            saleMem.setTranDate(System.currentTimeMillis());//biet order khong chinh sua
        }
        // When the auto-trigger applies, no print job is sent here; triggerSaleSession is called
        // after a successful save instead.
        boolean triggedAutoSync=SaleSessionAutoTrigger.canAutoTrigger(saleMem,printType);
        if (!triggedAutoSync){//on sync se tra print
            // The printer is reloaded from the local printer table by device id, replacing the one
            // from the request.
            if (!TextUtils.isEmpty(printDeviceId)) {
                PrinterDataSource printerDataSource = PrinterDataSource.getInstance(App.getInstance());
                printer=printerDataSource.getPrinterByDeviceId(printDeviceId);
                PrintAction printAction = new PrintAction(saleMem, printType);
                printAction.setPrinter(printer);//neu null se dung mac dinh
                // A known printer that is not reachable gets a CrashTask with code 19 run on the
                // TaskManager pool. A null or reachable printer goes straight to
                // SynService.printJob.
                if (printer!=null&&!printer.isDeviceReachable()){
                    LocalServerManager manager = LocalServerManager.getInstance();
                    TaskManager.getInstance().execute(new CrashTask(19, manager, printAction));
                }else {
                    SynService.printJob(printAction);
                }
            } else {
                PrintAction printAction = new PrintAction(saleMem, printType);
                SynService.printJob(printAction);
            }
        }


        // The count is increased whether a print job was sent here or left to the auto-trigger,
        // and before the save, so a failed save still leaves the increased count on this in-memory
        // copy.
        dataResponse.setCheckListCount(dataResponse.getCheckListCount() + 1);
        // Passes 1 when the print type is PRINT_TEMPRICE and 0 for any other type.
        dataResponse.setPrintPriceTempIfUnset("PRINT_TEMPRICE".equals(printType) ? 1 : 0);
        saleMem.setIsEdited(1);
        // The table lock is built from the sale the device sent, before pdaparam's sale is
        // replaced with the database copy below.
        TableLockUtil.createTableLock(pdaparam.getSale(), pdaparam.getUserClient(),false);

        // The revision is set again after createTableLock, so the saved sale carries the client's
        // revision.
        saleMem.setRevLocal(pdaparam.getUserClient().getRevision());//neu cung 1 revison voi table thi khong bi mat.
        pdaparam.setSale(saleMem);
        // Only an id greater than 0 counts as saved. The print logs, the response data, the cache
        // update and the session trigger all depend on it.
        long id = dataSource.insertSaleServer(saleMem);
        if (id > 0) {//nếu update thành công rồi thì mới up local
            App app = App.getInstance();
            DataLogDataSource.getInstance().insertPrintCheckList(saleMem, printType);
            DataLogDataSource.getInstance().insertSaleChangeAfterPrint(saleMem, "PRINTED", printType);
            stringResresponse.setData(pdaparam);
            // The cache receives Sale.copy of the saved sale rather than the saleMem instance that
            // is returned in the response.
            saleMemCache.putSale(Sale.copy(saleMem),true);
            SaleSessionAutoTrigger.triggerSaleSession(saleMem,printType);
        } else {
            // On a failed write the failure is logged to analytics and an error naming the sale id
            // is returned; the cache and logs are not touched.
            AnalyticsLogger.logReasonEvent("POS_SAVE_SALE_FAIL", "print_food_check");
            stringResresponse.setError(setErrorLocalserver(responseinfo, "write db error " + saleMem.getTranId()));
        }

    }

    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public PdaNetGResponse printFoodcheck(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData pdaBodor) {
        PdaNetGResponse stringResresponse = new PdaNetGResponse();
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        final String key = requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        // The duplicate check runs before the device key is locked. A rejected request returns
        // without broadcasting, while an accepted one broadcasts after unlocking, even if printing
        // failed.
        ErrorMessage check = checkRevisionDupplicate(saleMemCache, key, responseInfo);
        if (check != null) {
            stringResresponse.setError(check);
            return stringResresponse;
        }
        saleMemCache.markLocked(key);
        try {
            printerFoodcheck(saleMemCache, pdaBodor, responseInfo, stringResresponse);
        } finally {
            saleMemCache.unlockId(key);
        }
        broadToALl();
        return stringResresponse;
    }
}
