/*
 * Serves O2O orders placed against a dining table through two endpoints. The POST adds the
 * submitted items to the first valid sale of the resolved table group, or creates a new sale when
 * there is none and buffet mode is off. It then persists, prints and caches the sale. The session
 * order id is stored in the cache only after a successful write, so a repeated session returns the
 * existing sale instead of adding the items again. The GET resolves a table by id or name and
 * returns the extra-data tag of that table's first sale.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.o2o.TableResolver;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.UniqueTimestampGenerator;
import com.norrevik.fabi.util.SaleIdUtil;


import app.net.response.DmSaleResponse;
import app.net.response.StringResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;
import text.TextJoiner;

/**
 * API localserver update order O2O
 */
@RestController("/v1/pda-order/o2o-order")
public class O2OController extends BaseController {

    private static final String TAG = "UpdateSaleController";


    /**
     * The param field carries the table id and sessionOrder is the de-duplication key. The cache
     * lookup happens before any validation, so later checks see whether this session was already
     * stored.
     */
    private void updateSale(PdaSaleData saleData, ResponseInfo responseInfo, DmSaleResponse response) {
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        String tableId = saleData.getParam();
        String sessionOrder = saleData.getSessionOrder();
        // tu server da luu vao ban ghi
        boolean cached = saleMemCache.isStoreCached(sessionOrder);

        DiningTable tableGroup = saleMemCache.getTableGroup(tableId);
        StoreConfig storeConfig = PosHelper.storeConfig();
        // Only the filtered, valid sales of the group's table count; the first one, if present,
        // receives the items.
        ArrayList<Sale> listSale = SaleMemCache.filterValidSales(saleMemCache.getFirstSaleOfTable(tableGroup.getTableId()));
        if (saleData.getUserClient().isCurrentDevice()) {
            response.setError(setErrorLocalserver(responseInfo, "data user client not valid"));
            return;
        }
        // In buffet mode an O2O order may join only an existing sale on the table and can never
        // open a new one.
        if (listSale.isEmpty() && storeConfig.isRunBuffet()) {
            String mess = App.getInstance().getStringRes(R.string.table_not_buffet);
            response.setError(setErrorLocalserver(responseInfo, mess));
            return;
        }

        // This is the first time this session order is seen; otherwise one of the two branches at
        // the end answers from the current table state.
        if (!cached) {
            DeviceUser deviceUser = saleData.getUserClient();
            String deviceId = deviceUser.getDeviceCode();
            ArrayList<SaleDetail2> listItems = saleData.getSaleChange();
            SaleDataSource saleDataSource = SaleDataSource.getInstance(App.getInstance());
            // The sale count is captured before the branch and later chooses between insert (0)
            // and update (any other value).
            int n = listSale.size();
            Sale sale = null;
            if (!listSale.isEmpty()) {
                sale = listSale.get(0);
                // The existing sale's rows are reloaded from the database and replace its
                // in-memory items. A null result stops the request as a read error.
                ArrayList<SaleDetail2> listSaleDetail2 = saleDataSource.getSaleDetails(sale.getTranId());
                if (listSaleDetail2 == null) {
                    response.setError(setErrorLocalserver(responseInfo, "read db error"));
                    return;
                }
                // bo gia tri cu
                saleMemCache.releaseSale(sale);
                sale.setTableId(tableGroup.getTableId());
                sale.setAreaId(tableGroup.getAreaId());
                sale.setTableName(tableGroup.getDisplayName());
                TableLockUtil.createTableLock(sale, deviceUser, false);
                sale.setSaleItems(listSaleDetail2);
                sale.setSourceDeli("10000216");
            } else {
                // A new sale gets type OTS and start and end times both set to the current hour
                // and minute, for example 14:05 and 14:05. Its sale code is assigned with the flag
                // false.
                sale = Sale.create();
                sale.setTableId(tableGroup.getTableId());
                sale.setAreaId(tableGroup.getAreaId());
                sale.setSaleType("OTS");
                sale.setTableName(tableGroup.getDisplayName());

                //add new serverTime
                Calendar calendar = Calendar.getInstance();
                sale.setStartHour(calendar.get(Calendar.HOUR_OF_DAY));
                sale.setStartMinute(calendar.get(Calendar.MINUTE));
                sale.setEndHour(calendar.get(Calendar.HOUR_OF_DAY));
                sale.setEndMinute(calendar.get(Calendar.MINUTE));

                SaleIdUtil.assignSaleCode(sale, false);
            }

            sale.setSourceDeli("10000216");
            sale.setDeviceCode(deviceId);
            sale.setEmployeeName(deviceUser.getEmployeeName());
            sale.setEmployeeId(deviceUser.getEmployeeId());

            // check sot lap
            HashMap<String, SaleDetail> hashMapSale = new HashMap<>();
            for (SaleDetail detail : sale.getSaleDetails()) {
                hashMapSale.put(detail.getIdSaleDetailOrEmpty(), detail);
            }
            SaleCartManager cartManager = new SaleCartManager(sale);
            ArrayList<SaleDetail2> addingItems = new ArrayList<>();
            String hiddenItemNames = "";
            for (SaleDetail2 saleDetail : listItems) {
                SaleDetail2 findSale = (SaleDetail2) hashMapSale.get(saleDetail.getIdSaleDetailOrEmpty());
                if (findSale != null) {
                    response.setError(setErrorLocalserver(responseInfo, "duplicate requets data o2o"));
                    return;
                }
                // Restricted items are skipped rather than refused. Their names are joined with a
                // trailing comma, for example "Tea,Cake,", and returned in the response extra.
                if (SalePosUtil.isItemRestricted(sale, saleDetail)) {
                    hiddenItemNames += saleDetail.getItemName() + ",";
                } else {
                    // Each accepted row is retagged to the sale, refilled with item defaults, and
                    // priced for the sale's source delivery code before it enters the cart.
                    saleDetail.setTranId(sale.getTranId());
                    // refill defaults mỗi item O2O
                    SalePosUtil.applyItemDefaults(saleDetail, false);
                    SalePosUtil.applyPriceLevel(saleDetail, sale.getSourceDeliveryCode());

                    // The block reason is checked for every accepted item. A blocked cart rejects
                    // the whole request with the localized message and logs the reason.
                    String blockReason = cartManager.getBlockReason();
                    if (blockReason != null) {
                        // O2O không được ghi vào sale đang bị chặn
                        AnalyticsLogger.logReasonEvent("POS_O2O_WRITE_REJECT", blockReason);
                        response.setError(setErrorLocalserver(responseInfo, App.getInstance().getStringRes(R.string.o2o_reject_cart_not_accept)));
                        return;
                    }
                    cartManager.addItemChecked(saleDetail);
                    addingItems.add(saleDetail);
                }
            }

            // The PDA network info from the payload is applied after all items are in place.
            SalePosUtil.applyPdaNetInfo(saleData, sale);

            // Update SQL DB local
            sale.setRevLocal(UniqueTimestampGenerator.nextTimestamp());

            // insert || update
            long row = n == 0 ? saleDataSource.insertSaleServer(sale)
                    : saleDataSource.updateOpenSaleServer(sale, "o2o_rest");
            if (row == -1) {
                response.setError(setErrorLocalserver(responseInfo, App.getInstance().getStringRes(R.string.message_update_sale)));
                return;
            } else {
                // cache sale lan truơc
                saleMemCache.cacheStore(deviceId, sessionOrder, "O2O");
            }
            // Only the items added by this request are printed, not the rows the sale already had.
            SaleChangeUtil.printTableOrder(addingItems, sale, saleData.isPrintLabelEnabled(), saleData.getPrinterList(), deviceUser);
            // save cache on localserver
            saleMemCache.putSale(sale, true);
            response.setData(sale);
            // tra ve danh sach san pham bi block
            response.setExtra(hiddenItemNames);
            // unlock when finish
            TableLockUtil.releaseLockIfNotSelf(deviceUser.getDeviceCode());

        } else if (!listSale.isEmpty()) {
            response.setData(listSale.get(0));
        } else {
            // A repeated session whose table has no valid sale left gets this error.
            response.setError(setErrorLocalserver(responseInfo, "sale not found"));
        }
    }


    /**
     * Kiểm tra đơn đặt món vào bàn ăn này đã có từ buffet hay chưa
     */
    @RequiresAuthentication
    @GET
    @Produces("application/json")
    public StringResponse checkO2oBuffet(ResponseInfo responseInfo, RequestInfo requestInfo) {
        StringResponse response = new StringResponse();
        List<String> listTableIdTemp = (List<String>) requestInfo.getParameters().get("table_id");
        List<String> listTableNameTemp = (List<String>) requestInfo.getParameters().get("table_name");
        String tableId = null;
        if (listTableIdTemp != null && !listTableIdTemp.isEmpty()) {
            tableId = listTableIdTemp.get(0);
        }
        String tableName = null;
        if (listTableNameTemp != null && !listTableNameTemp.isEmpty()) {
            tableName = listTableNameTemp.get(0);
        }

        ArrayList<DiningTable> listTableTemp = TableResolver.resolve(tableId, tableName);
        if (listTableTemp.isEmpty()) {
            String err = TextJoiner.concat("table not found (id=", tableId, ", name=", tableName, ")");
            response.setError(setErrorLocalserver(responseInfo, err));
            return response;
        }

        DiningTable tableGroup_ = listTableTemp.get(0);
        String keyTable = tableGroup_.getTableId();

        SaleMemCache saleMemCache = LocalServerManager.getServerState();
        ArrayList<Sale> listSale = saleMemCache.getFirstSaleOfTable(keyTable);
        if (listSale.isEmpty()) {
            String mess = App.getInstance().getStringRes(R.string.table_not_buffet);
            response.setError(setErrorLocalserver(responseInfo, mess));
        } else {
            String compamyId = listSale.get(0).getExtraDataTag();
            if (compamyId == null) {
                compamyId = "";
            }
            response.setData(compamyId);
        }
        return response;
    }


    @RequiresAuthentication
    @POST
    @Produces("application/json")
    public DmSaleResponse updateSale(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData saleData) {
        DmSaleResponse response = new DmSaleResponse();
        updateSale(saleData, responseInfo, response);
        // broadcast đến các máy trong LAN khác
        broadToALl();
        return response;
    }

}
