package com.norrevik.fabi.bussiness.orderchange;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Giữ bản chụp phiếu; khi phiếu được sửa mà có thay đổi thì lưu log. */
public class OrderChangeTracker {
    private static final String LOG_TAG = "com.norrevik.fabi.bussiness.orderchange.a";

    private static final int CHANGE_NOTE = 1;
    private static final int CHANGE_QTY = 2;

    private Sale order;     // phiếu gốc, giữ để log thay đổi
    private double total = 0;                       // tổng gốc; khác tổng mới thì log luôn, bằng nhau mới so từng món
    private final boolean printed;                  // printed when the snapshot was taken
    private final Map<String, SaleDetail2> itemsByKey = new HashMap<>();   // items gốc, key = id sale detail



    public OrderChangeTracker(Sale o) {
        this.order = o;

        itemsByKey.clear();
        this.total = o.getTotalAmount();
        this.printed = o.isPrinted();

        ArrayList<SaleDetail2> saleDetail2s = order.getSaleDetails();
        for (SaleDetail2 it : saleDetail2s) {
            SaleDetail2 copyItem = ConverUtil.copyDetailWithToppings(it); // Bản copy để giữ snapshot
            // Lines sharing a key, such as several with an empty id, collapse into the last one
            // read, so the snapshot holds one entry per key.
            itemsByKey.put(it.getIdSaleDetailOrEmpty() + "", copyItem);
        }
    }

    public final void recordEdit(Sale data) {
        // Returns without logging unless the order was printed, when the snapshot was taken or
        // now. Edits before the first print are not recorded. The snapshot's flag counts because a
        // printed table order has the flag cleared just before it is saved (OrderPosminiFragment).
        if(order == null || !(printed || order.isPrinted()))
        {
            return;
        }
        // Exact double comparison: any difference in total, however small, skips the per-item
        // check and goes straight to logging.
        if (total == data.getTotalAmount()) {
            boolean changed = false;
            // This is a working copy, so matched entries can be removed without consuming
            // itemsByKey. Whatever is left afterwards was removed from the order.
            Map<String, SaleDetail2> map = new HashMap<>();
            for (SaleDetail2 saleGroup : itemsByKey.values()) {
                SaleDetail2 saleGroupCopy = saleGroup;
                map.put(saleGroup.getIdSaleDetailOrEmpty()+"", saleGroupCopy);
            }

            for (SaleDetail2 item : data.getSaleDetails()) {
                // A key absent from the snapshot means a line was added or its id changed.
                SaleDetail2 g = map.remove(item.getIdSaleDetailOrEmpty()+"");
                if (g == null) {
                    changed = true;
                    break;
                }


                int changeType = 0;

                // Kiểm tra nếu ghi chú thay đổi
                if (!item.getNote().equals(g.getNote())) {
                    changeType = CHANGE_NOTE; // Đặt mã thay đổi nếu ghi chú không giống
                }
                // Kiểm tra nếu số lượng thay đổi
                else if (item.getQuantity() != g.getQuantity()) {
                    changeType = CHANGE_QTY; // Đặt mã thay đổi nếu số lượng không giống
                }


                if (changeType == CHANGE_QTY
                        || changeType == CHANGE_NOTE) {
                    changed = true;
                    break;
                }
            }

            if (!changed) {
                // Leftover snapshot entries mean lines were deleted, so the unchanged total still
                // counts as an edit.
                if (map.values().size() > 0) {
                    changed = true;
                }
            }

            if (!changed) {
                return;
            }
        }

        // Ghi log phiếu đã sửa
        App.getInstance();
        // Logs the edited data, not the snapshot, then starts the sync service.
        DataLogDataSource.getInstance().insertSaleChangeAfterPrint(data, "EDITED", "EDITED");
        AppEvents.startSyncService();
    }

}
