/*
 * Merges two open sales over the LAN. Every detail row of the logic sale, read from the database
 * by its tran id, is moved onto the client sale. The merge is then persisted through
 * SaleDataSource.mergeSale and printed twice: once as a negated order for the source table and
 * once as an added order for the target table. Afterwards the source sale is dropped from the
 * memory cache. The public POST entry checks the device's revision, holds the device lock around
 * the private worker and broadcasts to the other LAN machines. The worker reports every failure by
 * setting the response error and returning early.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeException;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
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

/**
 * API localserver PDA gộp 2 order
 * Chuyển toàn bộ sản phẩm trong order1 sang Order2 và xóa table của order1
 */
@RestController("/v1/pda-order/sale-merge")
public class MergeSaleController extends BaseController {
    private static final String TAG = "MergeSaleController";

    /**
     * Checks permission, then the table lock, then the database read, and only then changes
     * anything. Each early return leaves the sales and the cache untouched.
     */
    private void meregSale(PdaSaleData saleData, ResponseInfo responseInfo, PdaNetGResponse response) {
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        Sale saleClient = saleData.getSale();
        Sale saleLogic = saleData.getSaleLogic();
        // Applies only to Fabi PDA app clients. When PermissionUtil.canEditOrder returns true for
        // either sale, the request ends with the permission message.
        if (saleData.getUserClient().isFabiPdaApp()) {
            if (PermissionUtil.canEditOrder(saleClient) || PermissionUtil.canEditOrder(saleLogic)) {
                response.setError(setRevisonOld(responseInfo, App.getInstance().getStringRes(R.string.mess_permission)));
                return;
            }
        }
        SaleDataSource saleDataSource = SaleDataSource.getInstance(App.getInstance());
        DeviceUser tableClient = TableLockUtil.findTableForSale(saleClient);
        // The lock on the client sale's table is compared with the revision the client holds. A
        // changed lock answers with the revision-old error.
        if (TableLockUtil.isLockChanged(tableClient, saleData.getUserClient())) {
            response.setError(setRevisonOld(responseInfo));
            return;
        }

        // The moved rows come from the database, not from the payload. Null means the read failed,
        // while an empty list lets the merge go on with nothing to move.
        ArrayList<SaleDetail2> listSaleDetail2 = saleDataSource.getSaleDetails(saleLogic.getTranId());
        if (listSaleDetail2 == null) {
            response.setError(setErrorLocalserver(responseInfo, "read db error"));
            return;
        }
        SaleData saleDataServer = saleClient.getExtraData();
        // Copy data dong tien sau khi tran da sync
        Sale tempSaleServer = saleMemCache.getCachedSale(saleClient.getTranId());
        if (tempSaleServer != null) {
            saleDataServer.copyDepositFrom(tempSaleServer.getExtraData());
        }
        // The backup is taken before mergeFrom, so restoring it after a failure removes whatever
        // the logic sale's extra data added.
        SaleData backup = new SaleData();
        backup.copyFrom(saleDataServer);

        // Copy data dong tien sau khi tran da sync
        Sale tempSaleLogic = saleMemCache.getCachedSale(saleLogic.getTranId());
        if (tempSaleLogic != null) {
            saleDataServer.mergeFrom(tempSaleLogic.getExtraData());
        }

        ArrayList<SaleDetail2> lostOrder = new ArrayList<>();
        ArrayList<SaleDetail2> addingOrder = new ArrayList<>();
        // Items are added through this manager, which wraps saleClient, so its block rules apply
        // to every moved row.
        SaleCartManager cartManager = new SaleCartManager(saleClient);

        try {
            // Kiểm tra điều kiện có thể ghi sản phẩm mới vào sale này hay không
            String blockReason = cartManager.getBlockReason();
            if (blockReason != null) {
                throw new OrderChangeException(
                        blockReason,
                        OrderChangeException.describeMerge(saleClient.getTranId(), saleLogic.getTranId()));
            }

            // The item count before the merge plus the number of moved rows goes to mergeSale, for
            // example 3 + 2 = 5.
            int iuser_total = saleClient.getSaleDetails().size();

            // Appends a line such as "Merge  (T1 ,  T2)\n" to whatever table-change message is
            // already there.
            saleDataServer.setModifyTableMessage(saleDataServer.getModifyTableMessage()
                    + "Merge  (" + saleClient.getTableNameOrEmpty() + " ,  "
                    + saleLogic.getTableNameOrEmpty() + ")\n");

            for (SaleDetail2 sd : listSaleDetail2) {
                //update new tran Id
                sd.setTranId(saleClient.getTranId());
                cartManager.addItemOrThrow(sd);

                // addingOrder keeps the very objects added to the cart. lostOrder gets objects
                // built by ConverUtil.copyDetailWithToppings for the negated record.
                SaleDetail2 sdAdd = sd;
                addingOrder.add(sdAdd);

                SaleDetail2 lostDetail = ConverUtil.copyDetailWithToppings(sd);
                lostOrder.add(lostDetail);
            }

            // clear promotions và tính lại sale
            SalePosUtil.clearPromotions(saleClient);
            // Totals are recalculated after the promotions are cleared, so they reflect the merged
            // item set with no earlier promotion.
            saleClient.recalculateAll();

            saleDataSource.mergeSale(saleClient, saleLogic, iuser_total + listSaleDetail2.size());

        } catch (OrderChangeException e) {
            e.getDescription();
            AnalyticsLogger.logReasonEvent("POS_MERGE_BILL_FAIL", e.getErrorCode());
            // Restores the client extra data saved before mergeFrom. The exception description
            // reaches the client after the text "merge fail ".
            saleClient.setExtraData(backup);
            response.setError(setErrorLocalserver(responseInfo, "merge fail " + e.getDescription()));
            return;
        }

// Tao ban ghi  bo tran client
        saleLogic.setSaleItems(lostOrder);
        Sale copyColient = Sale.copy(saleLogic);
        copyColient.setSaleItems(lostOrder);

        // Add tên bàn bị mất
        String note = App.getInstance().getStringRes(R.string.merge_oder_log_lost);
        note = note.replace("#tranid", saleClient.getTranId());
        note = note.replace("#table", saleClient.getTableNameOrEmpty());

        SaleChangeUtil.mergeNegatedOrderToTable(copyColient, saleData.getUserClient(), note);
        // Takes a lock on the source table's copy for the requesting user. The client sale gets
        // its own lock after the added record is printed.
        TableLockUtil.createTableLock(copyColient, saleData.getUserClient(), false);
        // tao ban ghi add them tran
        Sale copySaleAdd = Sale.copy(saleClient);
        copySaleAdd.setSaleItems(addingOrder);
        // Add tên bàn được gộp
        note = App.getInstance().getStringRes(R.string.merge_oder_log_add);
        note = note.replace("#tranid", saleLogic.getTranId());
        note = note.replace("#table", saleLogic.getTableNameOrEmpty());

        SaleChangeUtil.mergeOrderToTable(copySaleAdd, saleData.getUserClient(), note);
        // cap nhat lai tb
        TableLockUtil.createTableLock(saleClient, saleData.getUserClient(), false);
        // repons
        PdaSaleData pdaSaleData = new PdaSaleData();
        // The response wraps a Sale built from saleClient together with the requesting user
        // client.
        pdaSaleData.setSale(new Sale(saleClient));
        pdaSaleData.setUserClient(saleData.getUserClient());
        response.setData(pdaSaleData);
        // xoá cache logic sale
        saleMemCache.deleteSaleAndNotify(saleLogic.getTranId());
        // The updated client sale goes back into the cache after the logic sale is deleted, so
        // only the merged sale stays for that table.
        saleMemCache.putSale(saleClient, true);

        // Orders merged on LAN
        com.norrevik.fabi.app.AnalyticsLogger.logMergeBill("one", "lan");
    }

    @RequiresAuthentication
    @POST
    @Produces("application/json")
    public PdaNetGResponse meregSale(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData saleData) {
        PdaNetGResponse response = new PdaNetGResponse();
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        String deviceCode = (String) requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        ErrorMessage mess = checkRevisionDupplicate(saleMemCache, deviceCode, responseInfo);
        if (mess != null) {
            response.setError(mess);
            return response;
        }
        saleMemCache.markLocked(deviceCode);

        try {
            meregSale(saleData, responseInfo, response);
        } finally {
            // unlock when finish
            saleMemCache.unlockId(deviceCode);
        }
        // broadcast đến các máy trong LAN khác
        broadToALl();
        return response;
    }
}
