/*
 * Writes an O2O order into the sale of a dining table. It takes the table's open sale, from the
 * local server's sale cache when that is available and otherwise from the database, or builds a
 * new sale. The items then go through a SaleCartManager, and the sale is saved under a table lock.
 * An OrderChangeTracker2 built before the items are added is finished after the save, and then a
 * sync of the sale is started. refreshSaleCache and getVoucherStatus are small helpers around the
 * same sale lookup.
 */
package com.norrevik.fabi.bussiness.o2o;

import android.text.TextUtils;

import app.account.UserSession;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.UniqueTimestampGenerator;

import app.config.SessionInfo;
import app.model.order.OrderDocument;

import java.util.ArrayList;
import java.util.Calendar;

public class OrderSync {
    // Tells the local server's sale cache that this sale has changed
    public static void refreshSaleCache(Sale sale) {
        // Runs only while the local server exists and exposes a sale cache; otherwise it does
        // nothing.
        if (LocalServerManager.getInstance() != null) {
            SaleMemCache cache = PosHelper.serverSaleCache();
            if (cache != null) {
                cache.loadSaleById(0, sale.getTranId());
            }
        }
    }

    /**
     * A list from the cache is used even when it is empty. The database is queried only when there
     * is no cache. Returns the first open sale, or null.
     */
    public static Sale findSaleByTableId(String tableId) {
        SaleMemCache cache = LocalServerManager.getInstance() != null ? PosHelper.serverSaleCache() : null;
        ArrayList<Sale> saleList = null;
        if (cache != null) {
            saleList = cache.getSalesOfTable(tableId);
            saleList = SaleMemCache.filterValidSales(saleList);
        }

        if (saleList == null) {
            saleList = SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable(tableId);
        }
        if (!saleList.isEmpty()) {
            return saleList.get(0);
        }
        return null;
    }

    /**
     * Returns "HAVE_VOUCHER" only when the table's open sale has a voucher code. A missing sale, a
     * sale without a voucher and any exception all give null.
     */
    public static String getVoucherStatus(String tableId) {
        try {
            Sale s = findSaleByTableId(tableId);
            if (s == null){
                return null;
            } else {
                if (s.hasVoucherCode()) {
                    return "HAVE_VOUCHER";
                }
            }
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return null;
    }

    public static Sale createO2oOrder(DiningTable table, ArrayList<SaleDetail2> items, OrderDocument doc, boolean hasList) {
        SaleDataSource saleDataSource = SaleDataSource.getInstance(App.getInstance());
        Sale sale = findSaleByTableId(table.getTableId());
        boolean hasSaleOpen = sale != null;
        SessionInfo sessionInfo = App.getInstance().getPosConfig();

        if (hasSaleOpen) {
            // The stored detail lines are loaded before items are added, so the cart works on the
            // sale's full contents.
            sale.setSaleItems(saleDataSource.getSaleDetails(sale.getTranId()));
            sale.setSourceDeli("10000216");
        } else {
            Floor floor = AreaDao.getInstance(App.getInstance()).findAreaById(table.getAreaId());
            sale = Sale.create();
            sale.setTableId(table.getTableId());
            sale.setAreaId(table.getAreaId());
            sale.setSaleType("OTS");
            sale.setSourceDeli("10000216");
            UserSession user = App.getInstance().getLocalDataStore();
            sale.setEmployeeName(user.getDisplayName());
            sale.setEmployeeId(user.getId());
            // The display name joins the table and area names, for example "T1 - Floor A".
            String bt = table.getTableName() + " - " + floor.getAreaName();
            sale.setTableName(bt);
            Calendar calendar = Calendar.getInstance();
            // A new sale starts and ends at the same current hour and minute.
            sale.setStartHour(calendar.get(Calendar.HOUR_OF_DAY));
            sale.setStartMinute(calendar.get(Calendar.MINUTE));
            sale.setEndHour(calendar.get(Calendar.HOUR_OF_DAY));
            sale.setEndMinute(calendar.get(Calendar.MINUTE));
            sale.setDeviceCode(sessionInfo.getDeviceCode());
            SaleIdUtil.assignSaleCode(sale, false);
        }
        // The tracker is built from the sale before any item is added. hasList turns printing on
        // or off for the change it records.
        OrderChangeTracker2 orderChangeTracker2 = new OrderChangeTracker2(sale);
        orderChangeTracker2.setPrintEnabled(hasList);
        SaleCartManager saleOrder = new SaleCartManager(sale);
        String blockReason = saleOrder.getBlockReason();
        // A blocked cart rejects the whole order: the reason is logged, a toast is shown, and null
        // is returned before any item is added, locked or saved.
        if (blockReason != null) {
            AnalyticsLogger.logReasonEvent("POS_O2O_WRITE_REJECT", blockReason);
            ToastUtil.showToastResId(R.string.o2o_reject_cart_not_accept);
            return null;
        }
        // Restricted items are skipped silently. The others are tied to this sale, given defaults
        // and priced for the sale's delivery source code.
        for (SaleDetail2 item : items) {
            if (SalePosUtil.isItemRestricted(sale, item)) {
                continue;
            }
            item.setTranId(sale.getTranId());
            SalePosUtil.applyItemDefaults(item, false);
            SalePosUtil.applyPriceLevel(item, sale.getSourceDeliveryCode());
            saleOrder.addItemChecked(item);
        }
        SaleData data = sale.getExtraData();
        // Customer details from the document are applied only when the sale has no customer phone
        // yet, so an existing customer is kept.
        if (TextUtils.isEmpty(data.getCustomerPhone())) {
            data.setCustomerName(doc.getMembershipName());
            data.setCustomerPhoneAndId(doc.getMembershipPhoneNumber());
        }
        // The lock is taken before the save and released on both the failure and the success
        // paths.
        TableLockUtil.createTableLock(sale, DeviceUser.fromCurrentSession(), false);
        sale.setRevLocal(UniqueTimestampGenerator.nextTimestamp());
        // An open sale is updated with the "o2o_pos" tag and a new one is inserted; any result
        // other than "OK" counts as failure.
        String intostatus = hasSaleOpen
                ? saleDataSource.updateOpenSale(sale, "o2o_pos") : saleDataSource.insertSale(sale);
        if (!"OK".equals(intostatus)) {
            ToastUtil.showToastResId(R.string.save_sale_fail_message);
            TableLockUtil.releaseLock(sale.getTranId());
            return null;
        }

        boolean includedPayment = false;
        orderChangeTracker2.finishChange(sale, includedPayment);
        TableLockUtil.releaseLock(sale.getTranId());
        // The sync starts only after the sale is saved and the lock released.
        SynService.startSyncAction(0, 1, sale.getTranId());
        return sale;
    }
}
