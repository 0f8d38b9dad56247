/*
 * Applies a kitchen display's accepted quantity change to a stored open sale. Both public methods
 * find the sale by the response's transaction id and act only on status ACCEPT. They reload its
 * lines, snapshot them in a change tracker, add the response quantity to the matching line and
 * drop lines at or below zero, then recalculate, restamp and save. After a successful save,
 * handleAcceptWithTable starts a sync and prints the changed lines for the table, while
 * handleAcceptServer finishes the tracked change and starts a sync. A failed save is logged under
 * a reason and stops either path.
 */
package com.norrevik.fabi.bussiness;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.SaleDetailDataSource;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.UniqueTimestampGenerator;

import java.util.ArrayList;

public class KdsAcceptHandler {

    private static final String TAG = "com.norrevik.fabi.bussiness.c";

    public final void handleAcceptWithTable(final OrderSaleDetail response, final ArrayList stickers, final DeviceUser table) {
        String tranId = response.getTranId();
        Sale order = saleRepo.findSale(tranId);
        if (order != null && "ACCEPT".equals(response.getStatus())) {
            // Lines are reloaded from the detail store before the tracker is built, so the
            // snapshot and the later diff start from stored state.
            final ArrayList items = listRepo.getAllByTranId(order.getTranId());
            order.setSaleItems(items);
            order.getSaleDetails().size();
            changeSet = new OrderChangeTracker2(order);
            int i = 0;

            // a removed line moves the next one into the same index
            while (i < order.getSaleDetails().size()) {
                SaleDetail2 saleItem = order.getSaleDetails().get(i);
                // Matching uses the line id, and the response quantity is added, so 3 + (-1)
                // leaves 2, while 2 + (-2) leaves 0 and the line is removed just below.
                if (saleItem.getIdSaleDetailOrEmpty().equals(response.getIdSaleDetail())) {
                    double quantity = saleItem.getQuantity();
                    saleItem.setQuantity(quantity + response.getQuantity());
                    saleItem.recalcToppingsQty();
                    saleItem.onLoad();
                }

                // Any line at or below zero is removed here, not only the matched one.
                if (saleItem.getQuantity() <= 0.0) {
                    order.getSaleDetails().remove(saleItem);
                    continue;
                }
                i++;
            }
            order.recalculateAll();
            // The revision is stamped before the write so the saved row carries it.
            order.setRevLocal(UniqueTimestampGenerator.nextTimestamp());
            String result = saleRepo.updateOpenSale(order, "kds_req_del_client");
            if (!"OK".equals(result)) {
                AnalyticsLogger.logReasonEvent("POS_SAVE_SALE_FAIL", "kds_req_del_client");
                return;
            }
            SynService.startSyncAction(0, 1, order.getTranId());
            // The diff compares the tracker's pre-edit snapshot with the saved order; printing
            // gets those changed lines together with the stickers and table passed in.
            ArrayList changedItems = changeSet.buildItemDiff(order);

            SaleChangeUtil.printTableOrder(changedItems, order, false, stickers, table);
            Sale saleCopy = new Sale(order);

            if (changedItems.size() != 0) {
                saleCopy.setSaleItems(changedItems);
            }

        }
    }

    public final void handleAcceptServer(final OrderSaleDetail response) {
        String tranId = response.getTranId();
        Sale order = saleRepo.findSale(tranId);
        if (order != null && "ACCEPT".equals(response.getStatus())) {
            final ArrayList items = listRepo.getAllByTranId(order.getTranId());
            order.setSaleItems(items);
            changeSet = new OrderChangeTracker2(order);
            int i = 0;

            // a removed line moves the next one into the same index
            while (i < order.getSaleDetails().size()) {
                SaleDetail2 saleItem = order.getSaleDetails().get(i);
                if (saleItem.getIdSaleDetailOrEmpty().equals(response.getIdSaleDetail())) {
                    double quantity = saleItem.getQuantity();
                    saleItem.setQuantity(quantity + response.getQuantity());
                    saleItem.recalcToppingsQty();
                    saleItem.onLoad();
                }

                if (saleItem.getQuantity() <= 0.0) {
                    order.getSaleDetails().remove(saleItem);
                    continue;
                }
                i++;
            }
            order.recalculateAll();
            order.setRevLocal(UniqueTimestampGenerator.nextTimestamp());
            String result = saleRepo.updateOpenSale(order, "kds_req_del_server");
            if (!"OK".equals(result)) {
                AnalyticsLogger.logReasonEvent("POS_SAVE_SALE_FAIL", "kds_req_del_server");
                return;
            }

            // Reached only after updateOpenSale returned OK, and it runs before the sync is
            // started.
            changeSet.finishChange(order, true);
            SynService.startSyncAction(0, 1, order.getTranId());
        }
    }

    private final SaleDataSource saleRepo;
    /**
     * Replaced at the start of each accepted response and read after the save, so one instance
     * tracks one response at a time.
     */
    private OrderChangeTracker2 changeSet;

    private final SaleDetailDataSource listRepo;

    public KdsAcceptHandler() {
        super();
        this.saleRepo = SaleDataSource.getInstance(App.getInstance());
        this.listRepo = SaleDetailDataSource.getInstance(App.getInstance());
    }
}
