/*
 * Pays a POS sale sent from the PDA over the LAN. The worker checks the table lock for sales that
 * have a table and refuses a tran id that already has a billed record or a cache entry. It then
 * assigns a sale code and pays through PayOrderManager.payInBackground. On success it caches the
 * tran id, prints, answers with the order number, drops the sale from the memory cache and
 * releases the table lock. The POST entry adds the per-device revision check, the device lock and
 * a LAN broadcast.
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payorder.BilledSaleGuard;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.SaleIdUtil;

import app.net.response.StringResponse;

import java.util.Objects;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

/**
 * API localserver thanh toan POS
 */
@RestController("/v1/pda-order/pay-sale-pos")
public class PaySaleController extends BaseController {

    private static final String TAG = "PayOrderSaleController";

    private void paySale(PdaSaleData saleData, ResponseInfo responseInfo, StringResponse response) {
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        Sale sale = saleData.getSale();

        // The sale's local revision is set as the user client's revision before the lock
        // comparison, so the check uses the revision the sale itself carries.
        if (sale.hasTable()) {
            DeviceUser tableClient = TableLockUtil.findTableById(sale.getTranId());
            saleData.getUserClient().setRevision(sale.getRevLocal());
            if (TableLockUtil.isLockChanged(tableClient, saleData.getUserClient())) {
                response.setError(setRevisonOld(responseInfo));
                return;
            }
        }

        // Reject nếu sale đã được thanh toán
        if (BilledSaleGuard.hasSaleRecord(sale.getTranId())) {
            AnalyticsLogger.logEventWithTranAndReason("POS_SO_CARD_BILL", sale.getTranId(), "station_block_lan");
            response.setError(setErrorLocalserver(responseInfo, App.getInstance().getStringRes(R.string.sale_already_billed)));
            return;
        }

        boolean cached = saleMemCache.isStoreCached(sale.getTranId());
        // A tran id already cached is refused as "duplicate order", so a repeated payment never
        // reaches payInBackground.
        if (!cached) {
            // gen key order
            SaleIdUtil.assignSaleCode(sale, true);
            if (TextUtils.isEmpty(sale.getOrderNo())) {
                sale.setOrderNo(saleMemCache.getStoreName(sale.getTranId()));
            }
            PayOrderManager payOrderManager = new PayOrderManager(App.getInstance());
            boolean insert = payOrderManager.payInBackground(sale);
            if (insert) {
                // The tran id is cached first, then the order is printed and answered. The sale is
                // then deleted from the memory cache and the table lock released.
                saleMemCache.cacheStore(sale.getStoreUid(), sale.getTranId(), sale.getOrderNo());
                SaleChangeUtil.printTableOrder(saleData.getSaleChange(), sale, saleData.isPrintLabelEnabled(), saleData.getPrinterList(), saleData.getUserClient());
                response.setData(sale.getOrderNo());
                // xoá sale khỏi cache
                saleMemCache.deleteSaleAndNotify(sale.getTranId());
                // unlock trong việc thanh toán
                TableLockUtil.releaseLockIfNotSelf(saleData.getUserClient().getDeviceCode());
            } else {
                // A failed write leaves the tran id uncached, so the same sale can be sent again.
                response.setError(setErrorLocalserver(responseInfo, "error insert db"));
            }
        } else {
            response.setError(setErrorLocalserver(responseInfo, "duplicate order"));
        }
    }


    @RequiresAuthentication
    @POST
    @Produces("application/json")
    public StringResponse paySale(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData saleData) {
        StringResponse response = new StringResponse();
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        //revision user đã gửi request đến bây h.
        String deviceCode = (String) requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        ErrorMessage mess = checkRevisionDupplicate(saleMemCache, deviceCode, responseInfo);
        if (mess != null) {
            response.setError(mess);
            return response;
        }
        saleMemCache.markLocked(deviceCode);

        try {
            paySale(saleData, responseInfo, response);
        } finally {
            // unlock when finish
            saleMemCache.unlockId(deviceCode);
        }
        // broadcast đến các máy trong LAN khác
        broadToALl();
        Objects.toString(response.getError());
        return response;
    }

}
