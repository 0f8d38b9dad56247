/*
 * Keeps the stored SO cash order records that PDAs hand over for payment. The POST stores the
 * request's sale as a record, under the device lock and after the revision and duplicate check,
 * and returns its order number. The GET either returns one record by order_no and deletes it, so
 * each number can be taken once, or lists all records. In both cases, records whose tran id
 * already has a billed sale are removed and logged. The DELETE removes one record by tran_id, or
 * all records.
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.TranNoGenerator;
import com.norrevik.fabi.bussiness.payorder.BilledSaleGuard;
import com.norrevik.fabi.bussiness.payorder.so.CashOrderLedger;
import com.norrevik.fabi.database.SoOrderDao;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.SaleMemCache;

import app.net.response.SaleDetailsListResponse;
import app.net.response.StringResponse;

import java.util.ArrayList;
import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.DELETE;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

import bill.BillRecord;

@RestController(value = "/v1/pda-order/so-order-cash")
public class SoOrderController extends BaseController {
    private static final String TAG = "PaySOSaleController";

    /**
     * Deletes the record and logs a "so_tab_billed_lan" event when a billed sale exists for its
     * id. It returns true so the caller leaves the record out; a null record returns false.
     */
    private static boolean dropIfBilled(SoOrderDao soDao, BillRecord rec) {
        if (rec != null && BilledSaleGuard.hasSaleRecord(rec.getId())) {
            soDao.deleteById(rec.getId());
            AnalyticsLogger.logEventWithTranAndReason("POS_SO_CARD_BILL", rec.getId(), "so_tab_billed_lan");
            return true;
        }
        return false;
    }

    private void updateSoOrderTodb(StringResponse response, Sale sale) {
        SoOrderDao soOrderDao = SoOrderDao.getInstance(App.getInstance());
        BillRecord orderSO = soOrderDao.getById(sale.getTranId());
        // A new number from TranNoGenerator is drawn only when no record exists for the tran id,
        // so repeating the POST for the same sale keeps the same order number.
        if(orderSO == null) {
            orderSO = new BillRecord();
            orderSO.setId(sale.getTranId());
            orderSO.setSale(sale);
            orderSO.setTranNo(new TranNoGenerator(App.getInstance()).nextSoNo());
            soOrderDao.insert(orderSO);
        }
        // The ledger entry is recorded on every call, whether the record was just created or
        // already existed.
        CashOrderLedger.recordEntry(sale.getTranId());
        response.setData(orderSO.getTranNo());
    }


    @Produces("application/json")
    @RequiresAuthentication
    @DELETE
    public StringResponse deleteRow(RequestInfo requestInfo, ResponseInfo responseInfo) {
        StringResponse response = new StringResponse();
        List<String> tranid = requestInfo.getParameters().get("tran_id");
        String id = tranid != null && !tranid.isEmpty() ? tranid.get(0) : "";
        SoOrderDao soOrderDao = SoOrderDao.getInstance(App.getInstance());
        if(!TextUtils.isEmpty(id)) {
            // The sentinel value "DELETE_ALL" clears every record instead of matching a tran id.
            if("DELETE_ALL".equals(id)) {
                soOrderDao.deleteAll();
            }else {
                soOrderDao.deleteById(id);
            }
        }else {
            response.setError(setErrorLocalserver(responseInfo, "Error delete sale"));
        }
        response.setData("1");
        return response;
    }

    @Produces("application/json")
    @RequiresAuthentication
    @GET
    public SaleDetailsListResponse getOrderSO(ResponseInfo responseInfo, RequestInfo requestInfo) {// get all so hoac get by tranno
        List<String> tranno = requestInfo.getParameters().get("order_no");
        SaleDetailsListResponse response = new SaleDetailsListResponse();
        SoOrderDao soOrderDao = SoOrderDao.getInstance(App.getInstance());
        if (tranno != null && !tranno.isEmpty()) {
            ArrayList<BillRecord> singleList = new ArrayList<>();
            BillRecord order = soOrderDao.getByTranNo(tranno.get(0));
            if (order == null) {
                response.setError(setErrorLocalserver(responseInfo, "Token not found"));
                return response;
            }
            // A record found by number but already billed is deleted here and reported with the
            // already-billed message instead of being returned.
            if (dropIfBilled(soOrderDao, order)) {
                response.setError(setErrorLocalserver(responseInfo, App.getInstance().getStringRes(R.string.so_order_already_billed)));
                return response;
            }
            singleList.add(order);
            response.setData(singleList);
            // The record is deleted right after being placed in the response, so a second request
            // with the same order_no gets "Token not found".
            soOrderDao.deleteById(order.getId());
        } else {
            ArrayList<BillRecord> filteredAll = new ArrayList<>();
            // While listing, any billed records are deleted as they are found, so the list holds
            // only unbilled orders.
            for (BillRecord row : soOrderDao.getAll()) {
                if (!dropIfBilled(soOrderDao, row)) {
                    filteredAll.add(row);
                }
            }
            response.setData(filteredAll);
        }
        return response;
    }

    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public StringResponse updateSo(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData body) {
        StringResponse response = new StringResponse();
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        String id = (String) requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        // Same guard order as the other PDA writes: duplicate check, then device lock, with the
        // unlock in finally.
        ErrorMessage errorMessage = checkRevisionDupplicate(saleMemCache, id, responseInfo);
        if(errorMessage != null) {
            response.setError(errorMessage);
            return response;
        }
        saleMemCache.markLocked(id);
        try {
            updateSoOrderTodb(response, body.getSale());
        } finally {
            saleMemCache.unlockId(id);
        }
        // All clients are notified after the lock is released, whether or not the store succeeded.
        broadToALl();
        return response;
    }

}
