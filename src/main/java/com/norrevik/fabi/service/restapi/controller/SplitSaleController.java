/*
 * Handles a POST from an order device that splits one bill into two. The request carries the
 * current bill and a new bill that holds the moved items. After the shared duplicate-revision
 * check, the device code is marked locked in the in-memory sale cache for the whole split. It is
 * unlocked in a finally block, so an exception inside the split still releases it. The split
 * checks both bills, writes them in one data-source call, sends change notices for each bill to
 * its table, sets table locks, and stores both bills in the cache.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeException;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.SalePosUtil;

import app.net.response.PdaNetGResponse;

import java.util.ArrayList;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/sale-split")
public class SplitSaleController extends BaseController {

    private static final String TAG = "SplitSaleController";

    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public PdaNetGResponse splitSale(final RequestInfo request, final ResponseInfo response, final PdaSaleData body) {
        final PdaNetGResponse gResponse = new PdaNetGResponse();

        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        String deviceCode = (String) request.getHeaders().get(RetrofitClients.deviceCodeKey);

        ErrorMessage revisionError = checkRevisionDupplicate(saleMemCache, deviceCode, response);
        if (revisionError != null) {
            gResponse.setError(revisionError);
        } else {
            saleMemCache.markLocked(deviceCode);
            try {
                splitSaleToDb(saleMemCache, body, response, gResponse);
            } finally {
                saleMemCache.unlockId(deviceCode);
            }
            // Runs whenever the revision check passed, including when splitSaleToDb stopped early
            // with an error set on gResponse.
            broadToALl();
        }

        // Logged for every call, rejected ones included.
        AnalyticsLogger.logEvent("POS_SPLIT_BILL", "channel", "lan");
        return gResponse;
    }

    private void splitSaleToDb(SaleMemCache saleMemCache, PdaSaleData body, ResponseInfo response, PdaNetGResponse gResponse) {
        Sale saleOld = body.getSale();
        // When the caller is the PDA app and canEditOrder returns true for the current bill, the
        // request is refused with the permission message before anything is changed.
        if (body.getUserClient().isFabiPdaApp() && PermissionUtil.canEditOrder(saleOld)) {
            gResponse.setError(setRevisonOld(response, App.getInstance().getStringRes(R.string.mess_permission)));
            return;
        }

        Sale saleNew = body.getSaleLogic();
        if (!SalePosUtil.hasNoNegativeItems(saleOld, saleNew)) {
            gResponse.setError(setRevisonOld(response, "Negative data  bill"));
            return;
        }
        // The cached copy of the bill, looked up by tranId, is merged into the incoming current
        // bill before any totals are worked out.
        Sale saleCache = saleMemCache.getOrLoadSale(saleOld.getTranId());

        SaleIdUtil.mergeSale(saleOld, saleCache, false);
        // The order number is blanked before assignSaleCode runs, so the new bill does not keep
        // the one it was sent with.
        saleNew.setOrderNo("");
        SaleIdUtil.assignSaleCode(saleNew, false);

        if (saleOld.hasTable()) {
            // Up to this point only in-memory objects have changed, so a rejection here leaves the
            // database, cache and locks as they were.
            if (TableLockUtil.isLockChanged(TableLockUtil.findTableById(saleOld.getTranId()), body.getUserClient())) {
                gResponse.setError(setRevisonOld(response, "resvion valid"));
                return;
            }
        }

        saleOld.recalculateAll();
        // The new bill starts without the old bill's promotion, vouchers and merged-table id. Its
        // totals are recalculated after those are cleared, so they cover only the moved items.
        saleNew.getExtraData().resetSaleData();
        saleNew.getExtraData().setPromoInSale(null);
        saleNew.clearVouchers();
        saleNew.clearMergeTableId();
        saleNew.recalculateAll();
        SaleDataSource saleDS = SaleDataSource.getInstance(App.getInstance());
        // Item counts are taken after both recalculations and are passed with the bills to
        // splitSale.
        int totalkOld = saleOld.getSaleDetails().size();
        int totalkNew = saleNew.getSaleDetails().size();
        try {
            saleDS.splitSale(saleOld, saleNew, totalkOld, totalkNew);
        } catch (OrderChangeException e) {
            e.getDescription();
            // On failure the reason code goes to analytics and the description is returned to the
            // caller. None of the later steps (notices, locks, cache) run.
            AnalyticsLogger.logReasonEvent("POS_SPLIT_BILL_FAIL", e.getErrorCode());

            gResponse.setError(setErrorLocalserver(response, "split fail " + e.getDescription()));
            return;
        }

        // Each moved item is copied with its toppings, and the same copied list is given to both
        // notice bills below.
        ArrayList<SaleDetail2> sdLst = new ArrayList<>();
        for (SaleDetail2 itemText : saleNew.getSaleDetails()) {
            sdLst.add(ConverUtil.copyDetailWithToppings(itemText));
        }

        final Sale saleNewbroad = Sale.copy(saleNew);

        saleNewbroad.setSaleItems(sdLst);

        // The notice for the new bill names the bill and table the items came from.
        String msg = App.getInstance().getStringRes(R.string.split_order_new)
                .replace("#tranid", saleOld.getTranId())
                .replace("#table", saleOld.getTableNameOrEmpty());

        SaleChangeUtil.splitOrderToTable(saleNewbroad, body.getUserClient(),
                msg);

        // The notice for the old bill names the bill and table the items went to, and is sent
        // through splitNegatedOrderToTable with the moved items.
        String msg2 = App.getInstance().getStringRes(R.string.split_order_lost)
                .replace("#tranid", saleNew.getTranId())
                .replace("#table", saleNew.getTableNameOrEmpty());

        Sale saleOldbroad = Sale.copy(saleOld);
        saleOldbroad.setSaleItems(sdLst);
        SaleChangeUtil.splitNegatedOrderToTable(saleOldbroad, body.getUserClient(),
                msg2);
        //New Create lock
        TableLockUtil.createTableLock(saleNew, body.getUserClient(), false);
        // Update lock of the old sale
        TableLockUtil.updateLockTable(saleOld, body.getUserClient());

        gResponse.setData(body);

        OrderSaleBusiness.splitOrder(saleNew);

        // Both bills go into the cache only after the database write succeeded, so a failed split
        // leaves the cached entries unchanged.
        saleMemCache.putSale(saleOld, true);

        // newClone is built from saleNew before saleNew is cached, and it becomes the new bill
        // returned in body.
        Sale newClone = new Sale(saleNew);
        saleMemCache.putSale(saleNew, true);
        body.setSaleLogic(newClone);

    }
}
